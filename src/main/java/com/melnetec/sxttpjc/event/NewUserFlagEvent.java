/*
 * Event whose show flag says whether the new-user marker should appear.
 */
package com.melnetec.sxttpjc.event;

public class NewUserFlagEvent {
    public boolean show;

    public NewUserFlagEvent(boolean show) {
        this.show = show;
    }
}
