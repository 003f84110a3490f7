/*
 * Empty event type with no fields, for signals that need no data.
 */
package com.melnetec.sxttpjc.event;

public class GenericEvent {
}
