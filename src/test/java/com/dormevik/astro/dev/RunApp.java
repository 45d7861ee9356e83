package com.dormevik.astro.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command (mvn -q test-compile exec:java): runs LaunchApp under Robolectric, outside surefire. */
public class RunApp {
    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so LaunchApp still runs in a Robolectric sandbox.
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "APP STARTED OK" : "APP START FAILED");
        // Robolectric and the backend stand-in leave non-daemon threads behind
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
