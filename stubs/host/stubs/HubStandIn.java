/*
 * Stand-in, not app code: the hub (the Wi-Fi base station; a device, not rebuilt) for Robolectric's
 * Bluetooth shadows. It advertises in the hub layout that the app's DeviceMapper reads (company id
 * BF00 at [5..6], protocol id 10 at [9], product id at [18], yyww at [19..20], additional info at
 * [21..24] in the 0x15-long format); it accepts a GATT connection and serves service B0F50200 with
 * the write characteristic B0F50201 and the notify characteristic B0F50202; it reassembles the F2
 * request written in pieces (F2 00, length of the rest in 2 bytes, then SSID, password and e-mail,
 * each a length byte and UTF-8) and joins that network of the WifiStandIn it is given, then
 * notifies F2 00 <result> <Wi-Fi reason>: 00 00 when joined (it then stops advertising, being set
 * up), 01 01 for a wrong password, 01 03 for a network it cannot find, 02 00 for a request it
 * cannot read. A hub that is not reachable fails the connection. Once on Wi-Fi it relays the
 * tags' brushing sessions to the backend stand-in.
 * Use: new HubStandIn(mac, wifi), then Device.on(hub, ...).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class HubStandIn extends Device {
    private static final UUID SERVICE = UUID.fromString("B0F50200-C788-5791-8533-0D22318D5C56");
    private static final UUID WRITE = UUID.fromString("B0F50201-C788-5791-8533-0D22318D5C56");
    private static final UUID NOTIFY = UUID.fromString("B0F50202-C788-5791-8533-0D22318D5C56");
    /** The status Android reports when a connection attempt fails (GATT_ERROR). */
    private static final int GATT_ERROR = 133;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final WifiStandIn wifi;
    /** Product id (00 standard, 01 travel), yyww of manufacture and the additional info it sends. */
    public byte productId = 0x00, year = 0x21, week = 0x12;
    public byte[] additionalInfo = {0x01, 0x02, 0x00, 0x00};
    /** False: the hub is heard but out of reach, and a connection to it fails. */
    public volatile boolean reachable = true;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private String ssid, email;

    public HubStandIn(String mac, WifiStandIn wifi) {
        super(mac);
        this.wifi = wifi;
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(this::accept);
    }

    @Override
    protected byte[] advertisement() {
        byte[] b = new byte[25];
        b[0] = 2; b[1] = 0x01; b[2] = 0x06;            // flags
        b[3] = 0x15; b[4] = (byte) 0xFF;               // manufacturer data, format 0x15
        b[5] = (byte) 0xBF; b[6] = 0x00;               // company id
        b[9] = 0x10;                                   // protocol: hub
        b[18] = productId; b[19] = year; b[20] = week;
        System.arraycopy(additionalInfo, 0, b, 21, 4);
        return b;
    }

    /** The network the hub joined and the e-mail of the user who set it up; null before. */
    public synchronized String ssid() { return ssid; }

    public synchronized String email() { return email; }

    /** The hub relays a session that one of its tags measured, as the real hub posts it. */
    public String relay(BackendStandIn backend, TagStandIn tag, BackendStandIn.Session session) {
        if (ssid() == null) throw new IllegalStateException("the hub is not on Wi-Fi");
        session.hubId = deviceId();
        session.rssi = tag.rssi;
        return backend.postSession(session);
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback phone = shadow.getGattCallback();
        if (!reachable) {
            later(() -> phone.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED), 20);
            return;
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // The phone's callbacks pass through, and the hub reads what the phone writes.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                phone.onConnectionStateChange(g, status, state);
            }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                phone.onMtuChanged(g, mtu, status);
            }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] piece = c.getValue().clone();
                phone.onCharacteristicWrite(g, c, status);
                byte[] reply = received(piece);
                if (reply != null) later(() -> {
                    notify.setValue(reply);
                    phone.onCharacteristicChanged(g, notify, reply);
                }, 20);
            }
        });
        synchronized (this) {
            request.reset();
        }
        later(() -> shadow.notifyConnection(mac), 20);
    }

    /** Adds a written piece to the request; answers once the request is whole. */
    private synchronized byte[] received(byte[] piece) {
        request.write(piece, 0, piece.length);
        byte[] r = request.toByteArray();
        if (r.length < 4) return null;
        if ((r[0] & 0xFF) != 0xF2 || r[1] != 0) return answer(2, 0);
        int length = (r[2] & 0xFF) << 8 | (r[3] & 0xFF);
        if (r.length < 4 + length) return null;
        String[] fields = new String[3];
        int at = 4;
        for (int i = 0; i < 3; i++) {
            int n = at < r.length ? r[at] & 0xFF : Integer.MAX_VALUE;
            if (at + 1 + n > 4 + length) return answer(2, 0);
            fields[i] = new String(r, at + 1, n, StandardCharsets.UTF_8);
            at += 1 + n;
        }
        int joined = wifi.join(fields[0], fields[1]);
        if (joined != WifiStandIn.JOINED) return answer(1, joined);
        ssid = fields[0];
        email = fields[2];
        advertising = false;
        return answer(0, 0);
    }

    private byte[] answer(int result, int reason) {
        request.reset();
        return new byte[] {(byte) 0xF2, 0, (byte) result, (byte) reason};
    }
}
