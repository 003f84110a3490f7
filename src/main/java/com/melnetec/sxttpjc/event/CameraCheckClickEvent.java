/*
 * Event carrying the camera item whose check entry was clicked, stored as given.
 */
package com.melnetec.sxttpjc.event;

import com.melnetec.sxttpjc.model.CameraItem;

public class CameraCheckClickEvent {
    public CameraItem cameraItem;

    public CameraCheckClickEvent(CameraItem cameraItem) {
        this.cameraItem = cameraItem;
    }
}
