/*
 * Drives ICSkipWorker against the scripted rope in ICSkipRopeStub and checks what it posts and
 * what it writes back. start fills in the worker's device, scan info, user and link, records every
 * listener callback into events and runs initWorker. Each test then makes the rope send packets or
 * chunks and reads the recorded events and the rope's decoded commands. The rope calls the worker
 * back before returning, so each assertion can directly follow the call that caused it.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.base.ICWorkerListener;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICSkipWorker;
import cn.galvilio.icdevicemanager.model.data.ICSkipData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType;
import cn.galvilio.icdevicemanager.stub.ICSkipRopeStub;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSkipMode.ICSkipModeTiming;
import static cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent.ICSettingPublishCode.*;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.*;
import static org.junit.Assert.*;

public class ICSkipWorkerTest {
    private final ICSkipRopeStub rope = new ICSkipRopeStub();
    private final ICSkipWorker worker = new ICSkipWorker();
    /** What the worker posted: the event type, "over" or the setting feedback code, and its data. */
    private final List<Object[]> events = new ArrayList<>();

    /** Starts the worker on the rope and gives what it posted while starting. */
    private List<Object[]> start(ICDeviceCommunicationType type) {
        worker.device = new ICDevice();
        worker.device.macAddr = "AA:BB:CC:DD:EE:FF";
        worker.scanInfo = new ICScanDeviceInfo();
        worker.scanInfo.communication_type = type;
        worker.userInfo = new ICUserInfo();
        worker.userInfo.weight = 60.5;
        worker.bleLink = rope;
        worker.listener = new ICWorkerListener() {
            public void onWorkerEvent(ICBaseWorker w, ICWUploadEventType t, Object data) {
                events.add(new Object[]{t, data});
            }

            public void onWorkerOver(ICBaseWorker w) {
                events.add(new Object[]{"over", null});
            }

            public void onSettingFeedBack(ICBaseWorker w, Integer eventId, ICSettingCallBackCode code) {
                events.add(new Object[]{code, eventId});
            }
        };
        worker.initWorker();
        // Copied before clearing, so the caller sees the start events while events holds only what
        // comes later.
        List<Object[]> posted = new ArrayList<>(events);
        events.clear();
        return posted;
    }

    private Object[] last() {
        return events.get(events.size() - 1);
    }

    private ICSkipData lastData() {
        return (ICSkipData) last()[1];
    }

    private Map<String, Object> lastCommand() {
        return rope.commands.get(rope.commands.size() - 1);
    }

    private static Map<String, Object> live(int count, int time, int battery) {
        // A 0xa0 progress packet: mode 2 with param 60 reads back as timing mode with a setting of
        // 60.
        return Map.of("mode", 2, "param", 60, "count_time", time, "count", count, "battery", battery);
    }

    /**
     * A result packet for 0xa1 or 0xa3. durations pair up into freqs: here 30 s with 60 jumps and
     * 25 s with 50.
     */
    private static Map<String, Object> result(int jumptime, int jump) {
        return Map.of("mode", 2, "setting", 60, "time", 1700000000, "jumptime", jumptime, "jump", jump,
                "avg", 110, "fast", 130, "durations", List.of(30, 60, 25, 50));
    }

    @Test
    public void connecting() {
        List<Object[]> posted = start(ICDeviceCommunicationTypeConnect);
        assertTrue(rope.connected && rope.notifying);
        assertEquals(1, rope.commands.size());
        Map<String, Object> info = lastCommand();
        // On connecting, the worker writes exactly one command: a 0xc0 packet with device_type
        // 0x60 and mode and param 0.
        assertEquals(List.of(0xc0, 0x60, 0, 0), List.of(info.get("package_type"), info.get("device_type"), info.get("mode"), info.get("param")));
        // time is in Unix seconds and may differ from now by up to 5.
        assertEquals(System.currentTimeMillis() / 1000, (int) info.get("time"), 5);
        assertEquals(1, posted.size());
        assertEquals(ICWUploadEventTypeConnected, posted.get(0)[0]);
    }

    @Test
    public void liveProgress() {
        start(ICDeviceCommunicationTypeConnect);
        rope.send(0xa0, live(200, 120, 80));
        assertEquals(2, events.size());
        // The first progress packet also posts the battery, as a map with type 4, before the
        // progress data.
        assertEquals(Map.of("battery", 80, "type", 4), events.get(0)[1]);
        ICSkipData data = lastData();
        assertEquals(List.of(200, 120, 60), List.of(data.skip_count, data.elapsed_time, data.setting));
        assertEquals(ICSkipModeTiming, data.mode);
        assertFalse(data.isStabilized);
        // 12 kcal per kg an hour: 12 * 60.5 * 120 / 3600; fat burn is that an hour
        assertEquals(24.2, data.calories_burned, 1e-9);
        assertEquals(726.0, data.fat_burn_efficiency, 1e-9);

        rope.send(0xa0, live(200, 120, 80));
        // A packet equal to the last one posts nothing at all.
        assertEquals(2, events.size());
        rope.send(0xa0, live(230, 135, 80));
        // A new count posts only the progress; the unchanged battery of 80 is not posted again.
        assertEquals(3, events.size());
        assertEquals(230, lastData().skip_count);
        // The earlier data object still holds 200, so each post carries a new ICSkipData.
        assertEquals(200, data.skip_count);
    }

    @Test
    public void resultIsStabilizedAcknowledgedAndEndsTheRecord() {
        start(ICDeviceCommunicationTypeConnect);
        rope.send(0xa0, live(200, 120, 80));
        ICUserInfo heavier = new ICUserInfo();
        heavier.weight = 100;
        // The new weight of 100 kg applies to the result below: 12 * 100 * 1800 / 3600 = 600.
        worker.onUpdateUserInfo(worker.userInfo, heavier);
        events.clear();

        List<byte[]> chunks = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerJumpRope).encodeData(result(1800, 3300), 0xa1);
        // The result payload is 15 bytes of fixed fields plus 8 for four durations, 23 in all.
        // With header, type, length and checksum, the frame is 27 bytes, cut into chunks of 20 and
        // 7.
        assertEquals(2, chunks.size());
        rope.sendChunk(chunks.get(0));
        // Half a frame posts nothing; the worker waits for the rest.
        assertTrue(events.isEmpty());
        rope.sendChunk(chunks.get(1));
        ICSkipData data = lastData();
        assertTrue(data.isStabilized);
        assertEquals(List.of(3300, 1800, 110, 130, 1700000000), List.of(data.skip_count, data.elapsed_time, data.avg_freq, data.fastest_freq, data.time));
        assertEquals(List.of(30, 60, 25, 50), List.of(data.freqs.get(0).duration, data.freqs.get(0).skip_count, data.freqs.get(1).duration, data.freqs.get(1).skip_count));
        // 12 * 100 kg * 1800 s / 3600 would overflow in int arithmetic
        assertEquals(600.0, data.calories_burned, 1e-9);
        // The worker acknowledges the result with a 0xc2 packet with type 0 and cmd 0xa1.
        assertEquals(Map.of("package_type", 0xc2, "device_type", 0x60, "type", 0, "cmd", 0xa1), lastCommand());

        rope.send(0xa0, live(3300, 1800, 80));
        assertFalse(lastData().isStabilized);
        // There are two events in all: the result and this progress, which starts afresh rather
        // than staying stabilized.
        assertEquals(2, events.size());
    }

    @Test
    public void historyAndBattery() {
        start(ICDeviceCommunicationTypeConnect);
        rope.send(0xa3, result(300, 500));
        // History comes in as 0xa3 and is acknowledged with cmd 0xa3, like a result.
        assertEquals(ICWUploadEventTypeUploadHistoryData, last()[0]);
        assertEquals(500, lastData().skip_count);
        assertEquals(2, lastData().freqs.size());
        assertEquals(0xa3, lastCommand().get("cmd"));

        rope.send(0xa2, Map.of("battery", 55));
        assertEquals(Map.of("battery", 55, "type", 4), last()[1]);
        rope.send(0xa2, Map.of("battery", 55));
        // There are two events: the history and the first battery; the repeated 55 posts nothing.
        assertEquals(2, events.size());
    }

    @Test
    public void settingsAreWrittenOneAtATimeInOrder() {
        start(ICDeviceCommunicationTypeConnect);
        // With acknowledgements held, the second setting has to wait behind the first write.
        rope.holdAcks(true);
        worker.onSettingCmdEvent(1, ICSettingPublishCodeSetSkipMode, Map.of("mode", ICSkipModeTiming, "setting", 90));
        worker.onSettingCmdEvent(2, ICSettingPublishCodeSetSkipStop, null);
        // Both settings report success at once, before either write is acknowledged.
        assertEquals(List.of(ICSettingCallBackCodeSuccess, 1, ICSettingCallBackCodeSuccess, 2), List.of(events.get(0)[0], events.get(0)[1], events.get(1)[0], events.get(1)[1]));
        assertEquals(2, rope.commands.size());
        // Only the mode command has been written: a 0xc0 packet where timing mode is 2 and the
        // setting of 90 goes in param.
        assertEquals(List.of(0xc0, 2, 90), List.of(lastCommand().get("package_type"), lastCommand().get("mode"), lastCommand().get("param")));
        // Releasing the held acknowledgement lets the worker write the queued stop, a 0xc2 packet
        // with type 1 and cmd 0.
        rope.holdAcks(false);
        assertEquals(3, rope.commands.size());
        assertEquals(Map.of("package_type", 0xc2, "device_type", 0x60, "type", 1, "cmd", 0), lastCommand());
    }

    @Test
    public void broadcastDevice() {
        // A broadcast device scans instead of connecting, yet start still posts Connected.
        assertEquals(ICWUploadEventTypeConnected, start(ICDeviceCommunicationTypeBroadcast).get(0)[0]);
        assertTrue(rope.scanning && !rope.connected);
        worker.onSettingCmdEvent(7, ICSettingPublishCodeSetSkipMode, Map.of("mode", ICSkipModeTiming, "setting", 90));
        // Settings are refused with FunctionIsNotSupport and the event id 7, and nothing is
        // written.
        assertArrayEquals(new Object[]{ICSettingCallBackCodeFunctionIsNotSupport, 7}, last());
        assertTrue(rope.commands.isEmpty());
        worker.stop();
        assertFalse(rope.scanning);
        assertTrue(worker.bStop);
        assertEquals("over", last()[0]);
    }

    @Test
    public void stop() {
        start(ICDeviceCommunicationTypeConnect);
        worker.stop();
        assertFalse(rope.notifying || rope.connected);
        // On a connection, stop turns notifications off and disconnects, and over is posted before
        // DisConnected.
        assertEquals(List.of("over", ICWUploadEventTypeDisConnected), List.of(events.get(0)[0], events.get(1)[0]));
    }

    @Test
    public void brokenFramesPostNothing() {
        start(ICDeviceCommunicationTypeConnect);
        byte[] frame = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerJumpRope).encodeData(Map.of("battery", 40), 0xa2).get(0);
        // Bumping the last byte breaks the checksum; the three bytes below start no frame.
        frame[frame.length - 1]++;
        rope.sendChunk(frame);
        rope.sendChunk(new byte[]{1, 2, 3});
        assertTrue(events.isEmpty());
        // A good frame is still read afterwards, so the bad bytes left nothing behind to block it.
        rope.send(0xa2, Map.of("battery", 40));
        assertEquals(40, ((Map<?, ?>) last()[1]).get("battery"));
    }
}
