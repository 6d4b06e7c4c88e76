/*
 * Stand-in, not app code: a tag (the tracker on a toothbrush; a device, not rebuilt) for
 * Robolectric's Bluetooth shadows. It advertises in the tag layout that the app's DeviceMapper
 * reads: company id BF00 at [5..6], protocol id at [9], product id at [23], yyww at [24..25], its
 * colour at [30], and its name ("PRO" for a Pro tag, else "TAG") in the scan response.
 * Use: new TagStandIn(mac, pro), then Device.on(...).
 */
package stubs;

import java.nio.charset.StandardCharsets;

public final class TagStandIn extends Device {
    public final boolean pro;
    /** Product id (a tracker: 02, 03 or 04) and the yyww of manufacture, as the tag sends them. */
    public byte productId = 0x04, year = 0x21, week = 0x18, colour = 0;

    public TagStandIn(String mac, boolean pro) {
        super(mac);
        this.pro = pro;
    }

    @Override
    protected byte[] advertisement() {
        byte[] name = (pro ? "PRO" : "TAG").getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[31 + 2 + name.length];
        b[0] = 2; b[1] = 0x01; b[2] = 0x06;            // flags: LE general discoverable, no BR/EDR
        b[3] = 27; b[4] = (byte) 0xFF;                 // manufacturer data, to the end of the packet
        b[5] = (byte) 0xBF; b[6] = 0x00;               // company id
        b[9] = 0x01;                                   // protocol: tag v1
        b[23] = productId; b[24] = year; b[25] = week;
        b[30] = colour;
        b[31] = (byte) (name.length + 1); b[32] = 0x09; // scan response: complete local name
        System.arraycopy(name, 0, b, 33, name.length);
        return b;
    }
}
