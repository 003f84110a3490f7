/*
 * Event carrying the camera item that was selected, stored exactly as given.
 */
package com.melnetec.sxttpjc.event;

import com.melnetec.sxttpjc.model.CameraItem;

public class CameraSelectedEvent {
    public CameraItem cameraItem;

    public CameraSelectedEvent(CameraItem cameraItem) {
        this.cameraItem = cameraItem;
    }
}
