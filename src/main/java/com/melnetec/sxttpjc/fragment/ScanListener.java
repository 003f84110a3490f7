/*
 * Bridges DeviceScanner callbacks, which can arrive on the scanner's worker threads, to the
 * fragment's handler so the fragment reacts on the handler's own thread.
 */
package com.melnetec.sxttpjc.fragment;

import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.scan.DeviceScanner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tells HomeFragment's handler that devices are coming in (0x111) and that the scan is over (0x333).
 */
public class ScanListener implements DeviceScanner.OnScanListener {

    private final HomeFragment mFragment;
    private final AtomicBoolean mFirst = new AtomicBoolean(true);

    public ScanListener(HomeFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onDeviceFound(DeviceItem device) {
        // getAndSet lets only the first found device send the message, even when several probe
        // threads report at the same moment; later devices send nothing.
        if (mFirst.getAndSet(false)) {
            mFragment.handler.sendEmptyMessage(0x111);
        }
    }

    @Override
    public void onFinished() {
        // Sent again at the end so 0x111 also arrives when no device was found, and it is queued
        // ahead of 0x333 on the same handler.
        mFragment.handler.sendEmptyMessage(0x111);
        mFragment.handler.sendEmptyMessage(0x333);
    }
}
