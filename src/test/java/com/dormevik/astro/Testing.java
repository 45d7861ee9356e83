package com.dormevik.astro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helpers: Retrofit's Android callbacks on this JVM host, and waiting for them. */
public class Testing {

    /**
     * Retrofit picks its platform once, from the VM name: as "Dalvik" it delivers callbacks on the
     * main looper, as on a device. Call before the first request of a sandbox.
     */
    public static void androidCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Testing.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
