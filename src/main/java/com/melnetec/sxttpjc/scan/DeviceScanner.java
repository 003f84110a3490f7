/*
 * Probes the 254 host addresses of the gateway's subnet in parallel and reports each reachable
 * host as soon as it answers, then reports once more when the whole scan ends. scan blocks its
 * caller until every probe has finished, so it belongs off the UI thread; afterwards the results
 * are merged into DeviceCache and onFinished is called. Found devices collect in the public
 * devices list, which is never cleared, so a second scan on the same instance appends to it.
 */
package com.melnetec.sxttpjc.scan;

import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the hosts of the gateway's /24 that answer, with their MAC from the neighbour table
 * (System property "scan.arp.file", by default /proc/net/arp).
 */
public class DeviceScanner {

    public interface OnScanListener {
        void onDeviceFound(DeviceItem device);

        void onFinished();
    }

    /**
     * Filled by several probe threads at once; CopyOnWriteArrayList lets them add concurrently
     * without extra locking.
     */
    public List<DeviceItem> devices = new CopyOnWriteArrayList<>();

    private final String mGatewayIp;
    /**
     * Reachability timeout per address, in milliseconds.
     */
    private int mTimeout = 1000;
    /**
     * Pool size; with the defaults of 16 threads and 1000 ms, the 254 probes take about 16 rounds,
     * roughly 16 seconds when no host answers.
     */
    private int mThreadCount = 16;

    private DeviceScanner(String gatewayIp) {
        mGatewayIp = gatewayIp;
    }

    public static DeviceScanner create(String gatewayIp) {
        return new DeviceScanner(gatewayIp);
    }

    /**
     * Probes read the timeout when they run and the pool reads the thread count when scan starts,
     * so both setters belong before scan.
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setThreadCount(int threadCount) {
        mThreadCount = threadCount;
    }

    public void scan(OnScanListener listener) {
        int dot = mGatewayIp == null ? -1 : mGatewayIp.lastIndexOf('.');
        if (dot > 0) {
            String prefix = mGatewayIp.substring(0, dot + 1);
            ExecutorService pool = Executors.newFixedThreadPool(mThreadCount);
            // Hosts 1 to 254; 0 and 255 are the network and broadcast addresses of a /24.
            for (int i = 1; i < 255; i++) {
                String ip = prefix + i;
                pool.execute(() -> probe(ip, listener));
            }
            // shutdown lets queued probes finish; the wait lasts up to an hour, and on interrupt
            // the pending probes are cancelled and the interrupt flag is restored before the
            // merge.
            pool.shutdown();
            try {
                pool.awaitTermination(1, TimeUnit.HOURS);
            } catch (InterruptedException e) {
                pool.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        DeviceCache.putAll(devices);
        listener.onFinished();
    }

    private void probe(String ip, OnScanListener listener) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            // isReachable uses ICMP echo where it is permitted and otherwise tries a TCP
            // connection to port 7, so hosts that block both are not found.
            if (address.isReachable(mTimeout)) {
                DeviceItem device = new DeviceItem();
                device.ip = ip;
                // getHostName may perform a reverse lookup and falls back to the ip text, which
                // adds time for each host found.
                device.hostname = address.getHostName();
                // Null when the ip has no row in the table or the file cannot be read.
                device.mac = readMac(ip);
                devices.add(device);
                // Runs on a pool thread, so listeners must move UI work to their own thread.
                listener.onDeviceFound(device);
            }
        } catch (IOException e) {
            LogUtils.log(ip + " " + e.getMessage());
        }
    }

    private static String readMac(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("scan.arp.file", "/proc/net/arp")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length > 3 && parts[0].equals(ip)) {
                    return parts[3];
                }
            }
        } catch (IOException e) {
            LogUtils.log("" + e.getMessage());
        }
        return null;
    }
}
