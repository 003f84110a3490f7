/*
 * Event reporting a payment outcome; success is true when payment succeeded.
 */
package com.melnetec.sxttpjc.event;

public class PayResultEvent {
    public boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }
}
