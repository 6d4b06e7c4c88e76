/*
 * Stand-in, not app code: a Bluetooth LE device near the phone (the hub and the tags are devices,
 * not rebuilt), played through Robolectric's Bluetooth shadows. While a device advertises, the air
 * (one daemon thread, started by on() and ended by off()) hands its advertisement, every 100 ms,
 * to each scan that the phone's BluetoothLeScanner has running, as a radio would. on() also turns
 * the phone's Bluetooth on.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class Device {
    private static final List<Device> NEAR = new CopyOnWriteArrayList<>();
    private static ScheduledExecutorService air;

    public final String mac;
    /** The signal the phone receives from this device, in dBm. */
    public volatile int rssi = -60;
    public volatile boolean advertising = true;

    protected Device(String mac) {
        this.mac = mac;
    }

    /** The bytes this device advertises (advertising data, then the scan response). */
    protected abstract byte[] advertisement();

    /** The device id that the backend knows this device by: its MAC without colons. */
    public String deviceId() {
        return mac.replace(":", "").toUpperCase();
    }

    /** Turns the phone's Bluetooth on and starts the air with these devices in it. */
    public static synchronized void on(Device... devices) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (Device d : devices) NEAR.add(d);
        if (air == null) {
            air = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "device-air");
                t.setDaemon(true);
                return t;
            });
            air.scheduleWithFixedDelay(Device::broadcast, 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    /** Ends the air; the devices are gone. */
    public static synchronized void off() {
        if (air != null) air.shutdownNow();
        air = null;
        NEAR.clear();
    }

    /** Runs a device's own work on the air's thread, after the given delay. */
    protected static synchronized void later(Runnable work, long millis) {
        if (air != null) air.schedule(work, millis, TimeUnit.MILLISECONDS);
    }

    private static void broadcast() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (scanner == null) return;
            List<ScanCallback> scans = new ArrayList<>(shadowOf(scanner).getScanCallbacks());
            for (Device d : NEAR) {
                if (!d.advertising) continue;
                ScanResult result = new ScanResult(adapter.getRemoteDevice(d.mac),
                        ScanRecord.parseFromBytes(d.advertisement()), d.rssi, System.nanoTime());
                for (ScanCallback scan : scans) scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        } catch (ConcurrentModificationException e) {
            // a scan started or stopped while the list was read: the next round reaches it
        }
    }
}
