// Stand-in for the maker's BLE protocol library, which no registry serves. Its frame format is its
// own: 0xA5, packet type, payload length, payload, then the low byte of the sum of type, length
// and payload. Numbers in the payload are big-endian.
package cn.galvilio.icbleprotocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static cn.galvilio.icbleprotocol.ICBleProtocolPacketData.ICBlePacketStatus.*;

public class ICBleProtocol {
    public enum ICBleProtocolVer {
        ICBleProtocolVerJumpRope
    }

    private static final int HEADER = 0xA5;
    private static final int CHUNK = 20;
    private static final String RESULT = "mode:1 setting:2 time:4 jumptime:2 jump:2 avg:2 fast:2 durations:*";
    /**
     * The payload of each packet type, in order: key and width in bytes. Widths of 1 and 2 are
     * unsigned, 4 is signed; * takes the rest of the payload as 2-byte numbers.
     */
    private static final Map<Integer, String> FIELDS = Map.of(
            0xa0, "mode:1 param:2 count_time:2 count:2 battery:1",
            0xa1, RESULT,
            0xa2, "battery:1",
            0xa3, RESULT,
            0xc0, "device_type:1 time:4 mode:1 param:2 utc_offset:4",
            0xc1, "device_type:1 ota_flag:1",
            0xc2, "device_type:1 type:1 cmd:1");

    private byte[] buffer = new byte[0];

    public static ICBleProtocol create(ICBleProtocolVer ver) {
        return new ICBleProtocol();
    }

    /**
     * Gathers chunks until a frame is whole. Bytes after that frame stay for the next call.
     */
    public ICBleProtocolPacketData addData(byte[] chunk) {
        byte[] all = Arrays.copyOf(buffer, buffer.length + chunk.length);
        System.arraycopy(chunk, 0, all, buffer.length, chunk.length);
        buffer = new byte[0];
        if (all.length == 0 || (all[0] & 0xff) != HEADER) {
            return new ICBleProtocolPacketData(ICBlePacketStatusError, all);
        }
        if (all.length < 3 || all.length < (all[2] & 0xff) + 4) {
            buffer = all;
            return new ICBleProtocolPacketData(ICBlePacketStatusImperfect, null);
        }
        byte[] frame = Arrays.copyOf(all, (all[2] & 0xff) + 4);
        buffer = Arrays.copyOfRange(all, frame.length, all.length);
        if (checksum(frame, frame.length - 1) != (frame[frame.length - 1] & 0xff)) {
            return new ICBleProtocolPacketData(ICBlePacketStatusVerifyError, frame);
        }
        return new ICBleProtocolPacketData(ICBlePacketStatusPerfect, frame);
    }

    /**
     * One map a frame, from offset on: package_type and the fields of its type. Frames of an
     * unknown type give nothing.
     */
    public List<Map<String, Object>> decodeData(byte[] data, int offset) {
        List<Map<String, Object>> list = new ArrayList<>();
        while (offset + 4 <= data.length && (data[offset] & 0xff) == HEADER) {
            int type = data[offset + 1] & 0xff;
            int pos = offset + 3;
            int end = pos + (data[offset + 2] & 0xff);
            offset = end + 1;
            if (!FIELDS.containsKey(type) || end > data.length) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("package_type", type);
            for (String field : FIELDS.get(type).split(" ")) {
                String[] f = field.split(":");
                if (f[1].equals("*")) {
                    List<Integer> values = new ArrayList<>();
                    for (; pos + 2 <= end; pos += 2) {
                        values.add((int) read(data, pos, 2));
                    }
                    map.put(f[0], values);
                    continue;
                }
                int width = Integer.parseInt(f[1]);
                map.put(f[0], (int) read(data, pos, width));
                pos += width;
            }
            list.add(map);
        }
        return list;
    }

    /**
     * The frame for map's fields of the given type, cut into chunks of at most 20 bytes. A missing
     * field is sent as 0; an unknown type gives an empty list.
     */
    public List<byte[]> encodeData(Map<String, Object> map, int type) {
        List<byte[]> chunks = new ArrayList<>();
        if (!FIELDS.containsKey(type)) {
            return chunks;
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (String field : FIELDS.get(type).split(" ")) {
            String[] f = field.split(":");
            Object value = map.getOrDefault(f[0], 0);
            if (f[1].equals("*")) {
                for (Object v : (List<?>) value) {
                    write(payload, (Integer) v, 2);
                }
            } else {
                write(payload, (Integer) value, Integer.parseInt(f[1]));
            }
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(HEADER);
        frame.write(type);
        frame.write(payload.size());
        frame.writeBytes(payload.toByteArray());
        byte[] bytes = frame.toByteArray();
        frame.write(checksum(bytes, bytes.length));
        bytes = frame.toByteArray();
        for (int i = 0; i < bytes.length; i += CHUNK) {
            chunks.add(Arrays.copyOfRange(bytes, i, Math.min(i + CHUNK, bytes.length)));
        }
        return chunks;
    }

    /** Sum of the bytes after the header, up to end, low byte. */
    private static int checksum(byte[] frame, int end) {
        int sum = 0;
        for (int i = 1; i < end; i++) {
            sum += frame[i] & 0xff;
        }
        return sum & 0xff;
    }

    private static long read(byte[] data, int pos, int width) {
        long v = 0;
        for (int i = 0; i < width; i++) {
            v = (v << 8) | (data[pos + i] & 0xff);
        }
        return v;
    }

    private static void write(ByteArrayOutputStream out, int value, int width) {
        for (int i = width - 1; i >= 0; i--) {
            out.write(value >> (8 * i));
        }
    }
}
