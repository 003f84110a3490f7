/*
 * Camera list entry whose identity is its id alone: two items with the same id are equal and hash
 * alike, so lists and sets treat them as one camera, and two null ids also match.
 */
package com.melnetec.sxttpjc.model;

import com.melnetec.sxttpjc.base.BaseItem;

import java.util.Objects;

public class CameraItem extends BaseItem {
    public String id;
    public String iconUrl;
    public String name;
    public String samplePictureUrl;
    public String status;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CameraItem.class != o.getClass()) {
            return false;
        }
        return Objects.equals(id, ((CameraItem) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
