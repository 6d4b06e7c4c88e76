/*
 * Stand-in, not app code: the Wi-Fi access points around the phone and the hub, played through
 * Robolectric's WifiManager shadow. install() makes them the phone's scan results; a hub joining
 * one (HubStandIn) is refused when the password is wrong, and finds no network that is not on
 * 2.4 GHz, as a 2.4 GHz radio would.
 * Use: new WifiStandIn().network("Home", 2437, -50, "pw").network("Fast", 5180, -45, "pw").install().
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

public final class WifiStandIn {
    /** Results of join, in the Wi-Fi reason codes that the hub's F2 reply carries. */
    static final int JOINED = 0, AUTH_REFUSED = 1, NOT_FOUND = 3;

    private final List<ScanResult> points = new ArrayList<>();
    private final List<String> passwords = new ArrayList<>();

    /** An access point: its name, its channel's frequency in MHz, its signal in dBm, its password. */
    public WifiStandIn network(String ssid, int frequencyMhz, int level, String password) {
        ScanResult point = new ScanResult();
        point.SSID = ssid;
        point.BSSID = String.format("02:00:00:00:%02x:%02x", points.size() / 256, points.size() % 256);
        point.frequency = frequencyMhz;
        point.level = level;
        point.capabilities = "[WPA2-PSK-CCMP][ESS]";
        points.add(point);
        passwords.add(password);
        return this;
    }

    /** The phone's Wi-Fi is on and its scans find these access points. */
    public WifiStandIn install() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        shadowOf(wifi).setScanResults(new ArrayList<>(points));
        return this;
    }

    /** What a 2.4 GHz station gets when it joins ssid with password. */
    synchronized int join(String ssid, String password) {
        boolean found = false;
        for (int i = 0; i < points.size(); i++) {
            ScanResult point = points.get(i);
            if (!point.SSID.equals(ssid) || point.frequency > 2500) continue;
            if (passwords.get(i).equals(password)) return JOINED;
            found = true;
        }
        return found ? AUTH_REFUSED : NOT_FOUND;
    }
}
