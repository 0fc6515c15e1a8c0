/*
 * Checks fixed inputs against expected outputs of the ICCommon helpers: MAC comparison, byte swaps
 * and bits, compact text forms, JSON conversion, rounding, identifiers and body-fat type lookup.
 * The tests share no state.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBFAType;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class ICCommonTest {
    @Test
    public void macAddresses() {
        assertTrue(ICCommon.isEqualMac("aa:bb:cc:dd:ee:ff", "AABBCCDDEEFF"));
        // Reversed byte order also counts as equal, besides differences in case and colons.
        assertTrue(ICCommon.isEqualMac("aa:bb:cc:dd:ee:ff", "FF:EE:DD:CC:BB:AA"));
        assertFalse(ICCommon.isEqualMac("aa:bb:cc:dd:ee:ff", "AABBCCDDEE00"));
        // A five-byte address matches nothing, not even itself.
        assertFalse(ICCommon.isEqualMac("aa:bb:cc:dd:ee", "aa:bb:cc:dd:ee"));
        assertEquals("AA:BB:CC:DD:EE:FF", ICCommon.prettyMacAddr("aabbccddeeff"));
    }

    @Test
    public void byteOrderAndBits() {
        assertEquals(0x44332211, ICCommon.ConvertIntEndian(0x11223344));
        // No sign extension: 0x80000001 becomes 0x01000080.
        assertEquals(0x01000080, ICCommon.ConvertIntEndian(0x80000001));
        assertEquals(0x3412, ICCommon.ConvertShortEndian(0x1234));
        // 5 is 101 in binary: bit 2 is set and bit 1 clear; setting bit 1 gives 111 = 7, and
        // clearing bit 0 gives 100 = 4.
        assertEquals(1, (int) ICCommon.GetBit(5, 2));
        assertEquals(0, (int) ICCommon.GetBit(5, 1));
        assertEquals(7, (int) ICCommon.SetBit(5, 1));
        assertEquals(4, (int) ICCommon.ClearBit(5, 0));
        assertEquals(0x460200, ICCommon.convertHTADC(0x0123));
    }

    @Test
    public void textForms() {
        // Keys are written without quotes, and nested lists and maps are written recursively.
        assertEquals("[1,{a:[2,3]},[]]", ICCommon.convertArrayToString(List.of(1, Map.of("a", List.of(2, 3)), List.of())));
        assertEquals("[]", ICCommon.convertArrayToString(null));
        assertEquals("{b:{c:1}}", ICCommon.convertDictToString(Map.of("b", Map.of("c", 1))));
        assertEquals("01020304 FF", ICCommon.byte2hex(new byte[]{1, 2, 3, 4, (byte) 0xff}));
    }

    @Test
    public void jsonToMapAndList() {
        Map<String, Object> map = ICCommon.json2map(new JSONObject("{\"a\":{\"b\":[1,{\"c\":2},[3]]}}"));
        assertEquals(Map.of("a", Map.of("b", List.of(1, Map.of("c", 2), List.of(3)))), map);
        assertTrue(ICCommon.json2map(null).isEmpty());
    }

    @Test
    public void numbers() {
        // Rounds half up: 1.236 goes to 1.24 and 1.234 to 1.23.
        assertEquals(1.24, ICCommon.prettyFloatPrecision(1.236, 2), 1e-9);
        assertEquals(1.23, ICCommon.prettyFloatPrecision(1.234, 2), 1e-9);
        // ceil keeps one decimal and drops the rest toward zero for either sign.
        assertEquals(2.3, ICCommon.ceil(2.39), 1e-9);
        assertEquals(-2.3, ICCommon.ceil(-2.39), 1e-9);
        // 70 kg at about 2.2046 lb per kg is 154.32, kept to one decimal.
        assertEquals(154.3, ICCommon.kg2lb(70, 1), 1e-9);
    }

    @Test
    public void ids() {
        assertTrue(ICCommon.generateUUID().matches("[0-9A-F]{32}"));
        assertNotEquals(ICCommon.generateUUID(), ICCommon.generateUUID());
        assertTrue(ICCommon.randomString(40).matches("[a-zA-Z0-9]{40}"));
        assertEquals("", ICCommon.randomString(0));
    }

    @Test
    public void bfaType() {
        assertEquals(ICBFAType.ICBFATypeWLA04, ICCommon.getDefaultBFAType());
        assertEquals(ICBFAType.ICBFATypeWLA04, ICCommon.getBFAType(4));
        // A number naming no type falls back to the type of value 4.
        assertEquals(4, ICCommon.getBFAType(9).getValue());
    }
}
