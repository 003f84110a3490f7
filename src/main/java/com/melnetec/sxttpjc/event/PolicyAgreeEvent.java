/*
 * Marker event with no data, signalling that the policy was agreed to.
 */
package com.melnetec.sxttpjc.event;

public class PolicyAgreeEvent {
}
