/*
 * Base for the app tests. Before each test it starts the backend on a free port, which sets
 * api.base.url, and fakes a Wi-Fi on loopback. After each test it clears scan.arp.file, finishes
 * every activity and stops the server. The helpers let tests write an ARP-style neighbour table,
 * read or change the server's private fields by reflection, and send JSON straight to the backend.
 */
package com.melnetec.sxttpjc.host;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.server.BackendServer;

/** The tests' common setup: the backend stand-in and a Wi-Fi on loopback, and the app driven by {@link AppDriver}. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver. Its constructor
     * installs the RxJava schedule handler globally.
     */
    protected final AppDriver driver = new AppDriver();

    @Before
    public void startBackendAndWifi() throws Exception {
        server = AppDriver.startBackend();
        AppDriver.useLoopbackWifi();
    }

    @After
    public void closeApp() {
        // Cleared so that the next test does not read this test's table.
        System.clearProperty("scan.arp.file");
        driver.close();
        server.stop();
    }

    /** Gives the scan its neighbour table: rows of "ip mac", read through the scanner's setting. */
    protected void useArpTable(String... rows) throws Exception {
        File arp = File.createTempFile("arp", ".txt");
        arp.deleteOnExit();
        StringBuilder table = new StringBuilder("IP address HW type Flags HW address Mask Device\n");
        for (String row : rows) {
            String[] ipMac = row.split(" ");
            table.append(ipMac[0]).append(" 0x1 0x2 ").append(ipMac[1]).append(" * wlan0\n");
        }
        Files.write(arp.toPath(), table.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("scan.arp.file", arp.getPath());
    }

    /**
     * The caller chooses T. A wrong type only fails, with ClassCastException, where the value is
     * used.
     */
    protected <T> T serverState(String name) {
        return ReflectionHelpers.getField(server, name);
    }

    /** Marks the user's order paid in the stand-in, as the payment provider's report would. */
    protected void notifyPaid(String orderNo) throws Exception {
        // The server object's lock is held while the order list is walked and the matching order
        // is changed.
        synchronized (server) {
            for (Object order : this.<List<?>>serverState("mOrders")) {
                if (orderNo.equals(ReflectionHelpers.getField(order, "orderNo"))) {
                    ReflectionHelpers.setField(order, "paid", true);
                    ReflectionHelpers.setField(order, "payTime", System.currentTimeMillis());
                    return;
                }
            }
        }
        // Reached when no order has this number. The lock has already been released.
        throw new AssertionError("no order " + orderNo);
    }

    protected JsonElement post(String path, String token, JsonObject body) throws Exception {
        // startBackend sets a base URL ending in '/', so paths are given without a leading slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("_token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        // The reply's "data" member is returned, or null when the reply has none.
        return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8),
                JsonObject.class).get("data");
    }
}
