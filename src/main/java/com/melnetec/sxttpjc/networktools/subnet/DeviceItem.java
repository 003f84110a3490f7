/*
 * A scanned network host with its ip, hostname, MAC and vendor data; AuthRequest counts it as
 * normal only when mMacDataItem is set.
 */
package com.melnetec.sxttpjc.networktools.subnet;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melnetec.sxttpjc.model.MacDataItem;

public class DeviceItem implements MultiItemEntity {

    public String ip;

    public String hostname;

    public String mac;

    public MacDataItem mMacDataItem;

    @Override
    public int getItemType() {
        return Integer.MAX_VALUE;
    }
}
