/*
 * Empty interface with no methods; implementing it requires nothing.
 */
package com.melnetec.sxttpjc.share;

public interface ShareActionListener {
}
