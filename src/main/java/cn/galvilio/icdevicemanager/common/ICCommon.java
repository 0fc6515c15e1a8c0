/*
 * Static helpers used across the device code: MAC address comparison and formatting, byte-order
 * swaps, bit tests, rounding and unit conversion, random identifiers, and turning org.json trees
 * or nested Java maps and lists into plain collections or compact strings. The methods keep no
 * state. json2map and json2list call each other, as do convertArrayToString and
 * convertDictToString, so nesting of any depth is handled by mutual recursion.
 */
package cn.galvilio.icdevicemanager.common;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICCommon {
    /**
     * Colons are stripped and case is ignored, so "aa:bb:cc:dd:ee:ff" equals "AABBCCDDEEFF";
     * anything that is not exactly 12 characters after stripping never matches.
     */
    public static boolean isEqualMac(String mac1, String mac2){
        String newMac1 = mac1.replaceAll(":","").toUpperCase();
        String newMac2 = mac2.replaceAll(":","").toUpperCase();
        if (newMac1.length() != 12 || newMac2.length() != 12)
            return false;
        if (newMac1.equalsIgnoreCase(newMac2))
            return true;
        // also accept the address with its bytes in reverse order
        for (int i = 0; i < 6; i ++){
            // Pair i of the first address is compared with pair 5-i of the second, so
            // "112233445566" matches "665544332211".
            String one = newMac1.substring(i*2,i*2+2);
            String two = newMac2.substring((5-i)*2,(5-i)*2+2);
            if (!one.equalsIgnoreCase(two)){
                return false;
            }
        }
        return true;
    }
    /**
     * Swaps each 16-bit half and then the halves themselves, reversing all four bytes: 0x12345678
     * becomes 0x78563412.
     */
    public static int ConvertIntEndian(int i) {
        int a = ConvertShortEndian((i & 0xffff0000) >> 16);
        int b = ConvertShortEndian(i & 0xFFFF);
        return b<<16 | a;
    }
    public static int ConvertShortEndian(int i) {
        // Masking first keeps higher bits out of the result, so 0x1234 becomes 0x3412.
        i = (i & 0x0000ffff);
        int a = (i & 0x000000ff)<< 8;
        int b = (i & 0x0000ff00)>> 8;
        return a | b;
    }
    /**
     * Elements are written with their own toString and no quoting, and nested maps and lists are
     * expanded recursively: a list of 1 and a map {a=2} becomes "[1,{a:2}]".
     */
    public static String convertArrayToString(List a) {
        if (a == null) {
            return "[]";
        }
        StringBuffer sb = new StringBuffer(32);
        sb.append("[");
        Integer counter = 0;
        Integer lenPre = a.size();
        for (Object val: a) {
            Object obj = val;
            if (val instanceof Map) {
                obj = convertDictToString((Map) val);
            } else if (val instanceof List) {
                obj = convertArrayToString((List) val);
            }
            sb.append(obj);
            if (counter != lenPre-1) {
                sb.append(",");
            }
            counter += 1;
        }
        sb.append("]");
        return sb.toString();
    }

    public static String convertDictToString(Map a) {
        if (a == null) {
            return "{}";
        }
        StringBuffer sb = new StringBuffer(32);
        sb.append("{");
        Integer counter = 0;
        Integer lenPre = a.size();
        // Keys must be Strings, since each one is assigned to a String variable; entries come out
        // in the map's own iteration order as key:value.
        for (String key : (Set<String>) a.keySet()) {
            Object val = a.get(key);
            if (val instanceof Map) {
                val = convertDictToString((Map) val);
            } else if (val instanceof List) {
                val = convertArrayToString((List) val);
            }
            sb.append(key+":"+val);
            if (counter != lenPre-1) {
                sb.append(",");
            }
            counter += 1;
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Regroups the hex digits into colon-separated pairs, e.g. "aabbccddeeff" gives
     * "AA:BB:CC:DD:EE:FF"; an odd trailing digit is dropped.
     */
    public static String prettyMacAddr(String mac) {
        String macDig = mac.replaceAll(":","").toUpperCase();
        StringBuffer sb = new StringBuffer(16);
        for (int i=0;i<macDig.length()/2;i++) {
            sb.append(macDig.substring(2*i,2*(i+1)));
            sb.append(":");
        }
        // Removes the trailing colon; with an empty or one-digit input there is none, and this
        // call throws StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    public static String generateUUID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        return str.replace("-","").toUpperCase();
    }

    /**
     * Writes two uppercase hex digits per byte with a space after every fourth byte, so bytes 1..5
     * give "01020304 05"; a multiple of four bytes ends with a space.
     */
    public static String byte2hex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer sb = new StringBuffer(2*bytes.length);
        for (int i =0;i<bytes.length;) {
            int value = bytes[i] & 0xff;
            sb.append(String.format("%02X", value));
            i++;
            if (i % 4 == 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * A null object gives an empty map. Nested objects and arrays become maps and lists
     * recursively; a key whose read throws JSONException is logged and left out.
     */
    public static Map<String, Object> json2map(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = null;
                try {
                    value = json.get(key);
                    if (value instanceof JSONObject){
                        value = json2map((JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        value = json2list((JSONArray)value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    map.put(key, value);
                }
            }
        }

        return map;
    }

    /**
     * Counterpart of json2map for arrays: element order is kept, and elements whose read fails are
     * skipped, so later indexes shift down.
     */
    public static List<Object> json2list(JSONArray json) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i=0;i<json.length();i++) {
            Object value = null;
            try {
                value = json.get(i);
                if (value instanceof JSONObject){
                    value = json2map((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    value = json2list((JSONArray)value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }
    public static Integer GetBit(Integer var, Integer bit) {
        Integer val = var & (1 << bit);
        if (val > 0) {
            return 1;
        }
        return 0;
    }
    public static Integer SetBit(Integer var, Integer bit) {
        return var | (1 << bit);
    }
    public static Integer ClearBit(Integer var, Integer bit) {
        return var & ~(1 << bit);
    }
    /**
     * Scales by 10^precision, truncates, and rounds up when the dropped fraction is at least 0.49:
     * with precision 2, 1.236 gives 124 and so 1.24, while 1.234 gives 1.23.
     */
    public static double prettyFloatPrecision(double var, int precision) {
        int m = (int)Math.pow(10, precision);
        int res = (int)(var*m);
        double tmp = var*m - res;
        if(tmp >= 0.49f) {
            res += 1;
        }
        return (res*1.0/(m*1.0));
    }

    /**
     * Draws l characters from the 62 letters and digits; l of zero or less gives an empty string.
     */
    public static String randomString(int l) {
        String symbol="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rd=new Random();
        StringBuffer s=new StringBuffer();
        for (int i=0; i<l; i++) {
            int index=rd.nextInt(symbol.length());
            s.append(symbol.charAt(index));
        }
        return s.toString();
    }

    /**
     * Converts to pounds and rounds with prettyFloatPrecision: 50 kg at precision 1 is 110.23...,
     * scaled to 1102.3 and kept as 110.2.
     */
    public static double kg2lb(double var, int precision) {
        return prettyFloatPrecision(var*2.204622507095337, precision);
    }

    public static ICConstant.ICBFAType getDefaultBFAType() {
        return ICConstant.ICBFAType.ICBFATypeWLA04;
    }

    /**
     * Only 4 is listed, and the default is the same WLA04 type, so every input yields WLA04.
     */
    public static ICConstant.ICBFAType getBFAType(int a) {
        switch (a) {
            case 4:
                return ICConstant.ICBFAType.ICBFATypeWLA04;
        }
        return getDefaultBFAType();
    }
    /**
     * Keeps one decimal by truncating toward zero: 12.37 gives 12.3 and -1.25 gives -1.2.
     */
    public static double ceil(double data) {
        int x = (int)(data * 10);
        return x / 10.0;
    }

    /**
     * Doubles the input, moves the low byte of the result up to bits 16-23 and keeps bits 8-15 in
     * place, dropping the rest: 0x0123 doubles to 0x0246 and becomes 0x460200.
     */
    public static int convertHTADC(int i) {
        int a = (i * 2) & 0x00ff;
        int b = (i * 2) & 0xff00;
        return (a << 16) | b;
    }
}
