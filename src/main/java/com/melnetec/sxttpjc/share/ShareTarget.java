/*
 * Empty marker interface; implementing it requires no methods at all.
 */
package com.melnetec.sxttpjc.share;

public interface ShareTarget {
}
