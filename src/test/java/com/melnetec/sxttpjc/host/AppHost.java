/*
 * Runs the app as a command-line session. main joins its arguments with ';' into the host.steps
 * property and runs the single test through JUnitCore, because the Robolectric runner is what sets
 * up the Android environment. The test starts the backend and the loopback Wi-Fi and opens
 * SplashActivity. It then plays each step through AppDriver and after every step prints the
 * dialogs that closed, the screen text and a PNG path. The process exits with 1 when the test
 * failed and 0 otherwise.
 */
package com.melnetec.sxttpjc.host;

import com.melnetec.sxttpjc.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from SplashActivity with the backend stand-in up, plays the steps given on the
 * command line and prints the screen after each. Steps are separated by ';':
 * {@code tap <id name or text>}, {@code type <id name> <text>}, {@code back}, {@code wait <ms>}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("host.steps", String.join(";", args));
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        stub.server.BackendServer server = AppDriver.startBackend();
        try {
            AppDriver.useLoopbackWifi();
            AppDriver driver = new AppDriver();
            driver.start(SplashActivity.class, null);
            show(driver, 0, "start");
            int n = 0;
            // No arguments give an empty property, which splits into one empty step that is
            // skipped.
            for (String step : System.getProperty("host.steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                // The limit of 3 keeps the text of a type step whole. For example "type et_name a
                // b" gives et_name and "a b".
                String[] words = step.split("\\s+", 3);
                switch (words[0]) {
                    case "tap":
                        // The target is taken from the step text after "tap " rather than from
                        // words[1], so a text target with spaces such as "tap Log in" stays "Log
                        // in".
                        driver.tap(step.substring(4).trim());
                        break;
                    case "type":
                        // A type step with no text clears the field.
                        driver.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "wait":
                        // A wait step with no number, or with a word that is not a number, throws
                        // and fails the run.
                        driver.settle(Long.parseLong(words[1]));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step: " + step);
                }
                // Steps are numbered from 1. Step 0 is the screen right after start.
                show(driver, ++n, step);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * closedDialogs comes before screen so that dialogs closed by the step are reported too.
     */
    private static void show(AppDriver driver, int n, String step) {
        System.out.println("\n### step " + n + ": " + step);
        System.out.print(driver.closedDialogs());
        System.out.print(driver.screen());
        File png = new File("target/screens/step-" + n + ".png");
        try {
            driver.screenshot(png);
            System.out.println("(screenshot: " + png + ")");
        } catch (Exception | LinkageError e) {
            System.out.println("(no screenshot: " + e + ")");
        }
    }
}
