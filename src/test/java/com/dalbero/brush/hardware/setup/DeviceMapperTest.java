/*
 * Calls the shared DeviceMapper directly, with no Android runtime. It hand-builds advertisement
 * bytes to check how hubs and tags are told apart, checks the bytes of the Wi-Fi set-up request
 * and the parsing of the hub's reply, and checks how scan errors and signal strengths are mapped.
 */
package com.dalbero.brush.hardware.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbero.brush.hardware.ble.TagRange;
import com.dalbero.brush.hardware.data.protocol.SetupHubResponse;
import com.dalbero.brush.hardware.data.protocol.SetupHubResponseType;
import com.dalbero.brush.hardware.data.protocol.WifiErrorResponseType;
import com.dalbero.brush.hardware.exception.ScanBleExceptionType;
import com.dalbero.brush.hardware.service.mapper.DeviceMapper;
import com.polidea.rxandroidble2.exceptions.BleScanException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The rules of what hubs and tags say over BLE and of what the app says to the hub. */
public class DeviceMapperTest {
    private static final DeviceMapper MAPPER = DeviceMapper.INSTANCE;

    /**
     * The packet starts with a flags structure (length 2, type 1, value 6). A
     * manufacturer-specific structure (type 0xFF) follows, with a length byte covering the rest of
     * the packet. The company bytes sit at 5 and 6 and the protocol byte at 9; all other bytes are
     * zero.
     */
    private static byte[] advertisement(int length, int protocol, int companyHigh) {
        byte[] b = new byte[length];
        b[0] = 2; b[1] = 1; b[2] = 6; b[3] = (byte) (length - 4); b[4] = (byte) 0xFF;
        b[5] = (byte) companyHigh; b[6] = 0;
        b[9] = (byte) protocol;
        return b;
    }

    @Test
    public void hubsAndTagsAreToldApartByCompanyAndProtocol() {
        // 25 bytes with protocol 0x10 is a hub and not a tag. 31 bytes with protocol 0x00 or 0x01
        // is a tag and not a hub, and 0x02 is neither.
        assertTrue(MAPPER.isDalberoHub(advertisement(25, 0x10, 0xBF)));
        assertFalse(MAPPER.isDalberoTag(advertisement(25, 0x10, 0xBF)));
        assertTrue(MAPPER.isDalberoTag(advertisement(31, 0x00, 0xBF)));
        assertTrue(MAPPER.isDalberoTag(advertisement(31, 0x01, 0xBF)));
        assertFalse(MAPPER.isDalberoHub(advertisement(31, 0x01, 0xBF)));
        assertFalse(MAPPER.isDalberoTag(advertisement(31, 0x02, 0xBF)));
        assertFalse(MAPPER.isDalberoHub(advertisement(25, 0x10, 0x4C)));
        // a packet too short to carry the product fields is no device of ours, and no crash
        assertFalse(MAPPER.isDalberoTag(advertisement(12, 0x01, 0xBF)));
        // An empty array must return false rather than raise an index error.
        assertFalse(MAPPER.isDalberoHub(new byte[0]));
    }

    @Test
    public void theF2RequestCarriesItsLengthThenEachField() {
        // The request is 0xF2, a zero, then the body length as two bytes, then each field as its
        // byte count followed by its bytes: 1+4 + 1+2 + 1+3 = 12.
        byte[] request = MAPPER.prepareSetupHubRequest("Home", "pw", "a@b");
        byte[] expected = {(byte) 0xF2, 0, 0, 12, 4, 'H', 'o', 'm', 'e', 2, 'p', 'w', 3, 'a', '@', 'b'};
        assertArrayEquals(expected, request);

        char[] longMail = new char[250];
        Arrays.fill(longMail, 'm');
        // Lengths count UTF-8 bytes, so é and ä take two bytes each: 1+5 + 1+9 + 1+250 = 267. That
        // spills into the high length byte, giving big[2] = 1 and big[3] = 11, for 271 bytes in
        // all.
        byte[] big = MAPPER.prepareSetupHubRequest("Café", "pässword", new String(longMail));
        int length = 1 + "Café".getBytes(StandardCharsets.UTF_8).length + 1 + "pässword".getBytes(StandardCharsets.UTF_8).length + 1 + 250;
        assertEquals(length >> 8, big[2]);
        assertEquals((byte) length, big[3]);
        assertEquals(4 + length, big.length);
    }

    @Test
    public void theHubsReplyTellsSuccessWifiFailuresAndNonsense() {
        // In an 0xF2 reply, a third byte of 0 means OK; with a third byte of 1, the fourth byte
        // picks the Wi-Fi error kind.
        SetupHubResponse ok = MAPPER.getSetupHubResponse(new byte[] {(byte) 0xF2, 0, 0, 0});
        assertEquals(SetupHubResponseType.OK, ok.getResponseType());
        SetupHubResponse password = MAPPER.getSetupHubResponse(new byte[] {(byte) 0xF2, 0, 1, 1});
        assertEquals(SetupHubResponseType.WIFI_ERROR, password.getResponseType());
        assertTrue(MAPPER.isWifiErrorDueToAuthFail(password.getWifiErrorResponseType()));
        assertTrue(MAPPER.isWifiErrorDueToAuthFail(WifiErrorResponseType.HANDSHAKE_TIMEOUT));
        SetupHubResponse noNetwork = MAPPER.getSetupHubResponse(new byte[] {(byte) 0xF2, 0, 1, 3});
        assertFalse(MAPPER.isWifiErrorDueToAuthFail(noNetwork.getWifiErrorResponseType()));
        // A reply with another first byte, or one shorter than four bytes, maps to UNKNOWN instead
        // of throwing.
        assertEquals(SetupHubResponseType.UNKNOWN, MAPPER.getSetupHubResponse(new byte[] {(byte) 0xF1, 0, 0, 0}).getResponseType());
        assertEquals(SetupHubResponseType.UNKNOWN, MAPPER.getSetupHubResponse(new byte[] {(byte) 0xF2, 0}).getResponseType());
    }

    @Test
    public void scanErrorsThatNoScreenHandlesMapToTheirKinds() {
        assertEquals(ScanBleExceptionType.LOCATION_PERMISSION_NOT_GRANTED, MAPPER.mapBleScanExceptionToError(BleScanException.LOCATION_PERMISSION_MISSING));
        assertEquals(ScanBleExceptionType.SCAN_FAILED, MAPPER.mapBleScanExceptionToError(BleScanException.UNDOCUMENTED_SCAN_THROTTLE));
        assertEquals(ScanBleExceptionType.UNKNOWN, MAPPER.mapBleScanExceptionToError(BleScanException.UNKNOWN_ERROR_CODE));
    }

    @Test
    public void theSignalAHubHearsGivesTheTagsRange() {
        // The signal strength text is read as a number: the weaker the signal, the farther the
        // band.
        assertEquals(TagRange.RANGE_METER_0_TO_3, MAPPER.getTagRange("-60"));
        assertEquals(TagRange.RANGE_METER_3_TO_5, MAPPER.getTagRange("-70"));
        assertEquals(TagRange.RANGE_METER_5_TO_7, MAPPER.getTagRange("-74"));
        assertEquals(TagRange.RANGE_METER_7_TO_INFINITY, MAPPER.getTagRange("-80"));
        // An empty string lands in the farthest band instead of throwing.
        assertEquals(TagRange.RANGE_METER_7_TO_INFINITY, MAPPER.getTagRange(""));
    }
}
