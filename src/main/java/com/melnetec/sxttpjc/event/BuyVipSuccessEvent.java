/*
 * Event signalling a successful VIP purchase; type is kept as given.
 */
package com.melnetec.sxttpjc.event;

public class BuyVipSuccessEvent {
    public int type;

    public BuyVipSuccessEvent(int type) {
        this.type = type;
    }
}
