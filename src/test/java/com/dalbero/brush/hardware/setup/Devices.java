package com.dalbero.brush.hardware.setup;

import java.util.concurrent.atomic.AtomicInteger;

/** MAC addresses for the device stand-ins: new ones on every call, as each test has a user of its own. */
final class Devices {
    private static final AtomicInteger COUNT = new AtomicInteger((int) (System.nanoTime() & 0xFFF) << 4);

    private Devices() {}

    static String newMac() {
        int n = COUNT.incrementAndGet();
        return String.format("C4:4F:33:%02X:%02X:%02X", (n >> 16) & 0xFF, (n >> 8) & 0xFF, n & 0xFF);
    }
}
