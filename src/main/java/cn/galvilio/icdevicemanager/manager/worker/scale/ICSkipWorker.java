/*
 * Drives a jump-rope device over BLE, either by scanning its broadcasts or through a connection:
 * it turns notified bytes into skip data, battery and history events, and writes commands back.
 * Connecting runs in a fixed chain, connect, discover services, discover characteristics, enable
 * notify, then send the clock and mode, before Connected is posted. Incoming fragments are joined
 * by the protocol handler and each complete packet is decoded into maps keyed by package type.
 * Every outgoing command passes through one FIFO queue that sends one packet at a time and moves
 * on only when the previous write's result arrives.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICSkipData;
import cn.galvilio.icdevicemanager.model.data.ICSkipFreqData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICSkipMode;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent.ICSettingPublishCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static cn.galvilio.icbleprotocol.ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerJumpRope;
import static cn.galvilio.icbleprotocol.ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError;
import static cn.galvilio.icbleprotocol.ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect;
import static cn.galvilio.icbleprotocol.ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect;
import static cn.galvilio.icbleprotocol.ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
import static cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse;
import static cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse;
import static cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetSkipMode;
import static cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetSkipStop;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadHistoryData;

public class ICSkipWorker extends ICBaseWorker {
    /**
     * Commands are written to the FFB1 characteristic and device data arrives as notifications on
     * FFB2, both under service FFB0; data from any other service is dropped in onUploadData.
     */
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    boolean _bStabilized;   // 是否稳定
    boolean _isCall;
    /**
     * True while a packet has been written and its write result has not yet come back; it keeps
     * addWriteDatas from starting a second write while one is pending.
     */
    private boolean _isWriting;
    /**
     * Pending command groups in order; the head entry is the one being sent and is removed only
     * after its last packet has been written.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Position of the next packet to send inside the head entry's list, reset to 0 whenever a new
     * head entry starts.
     */
    private Integer _writeIndex;
    private ICTimer _delayTimer;
    private ICBleProtocol _protocolHandler;
    /**
     * Last battery level that was posted; -1 before any report, so the first real report is always
     * posted unless it is itself -1.
     */
    int _battery;
    /**
     * Live session being built from real-time packets; it is cleared after a final result so the
     * next session starts from a new object.
     */
    ICSkipData _skipData;

    /**
     * Resets all state and builds a jump-rope protocol handler before any data can arrive; a
     * broadcast device is reported connected at once and scanned, while any other device waits for
     * the connection chain.
     */
    @Override
    public void initWorker() {
        _bStabilized = false;
        _isCall = false;

        _isWriting = false;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;

        _battery = -1;

        _protocolHandler = ICBleProtocol.create(ICBleProtocolVerJumpRope);

        if (scanInfo.communication_type == ICDeviceCommunicationTypeBroadcast) {
            postWorkerEvent(ICWUploadEventTypeConnected, null);
            startScan();
        }
        else {
            connect();
        }
    }

    /**
     * Stops the delay timer before the base class cleanup so it cannot fire into a released
     * worker.
     */
    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }

        super.dealloc();
    }

    /**
     * 添加写数据数组，不需要响应结果
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject obj = new ICBleWriteDataObject();
        obj.eventId = 0;
        obj.datas = datas;
        addWriteDatas(obj);
    }
    /**
     * Enqueues a command group and starts sending only if the queue was empty and nothing is in
     * flight; otherwise writeNext picks it up after the current writes finish. A null or empty
     * group is logged and dropped.
     */
    private void addWriteDatas(ICBleWriteDataObject obj) {
        if (obj == null || obj.datas.size() == 0) {
            ICLoggerHandler.logWarn(device.macAddr, "write data is empty");
            return;
        }

        // The size is read before adding, so count == 0 means the new object is now the only entry
        // and must be started here.
        final Integer count = _writeDatas.size();
        _writeDatas.add(obj);
        if (!_isWriting && count == 0) {
            _writeIndex = 0;
            List<byte[]> datas = _writeDatas.get(0).datas;
            _isWriting = true;
            this.writeData(datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Called after each write result; it steps to the next packet of the head group or, when that
     * group is used up, removes it and starts the next group. Example: groups A with 2 packets and
     * B with 1, sent A0, then index 1 sends A1, then index 2 >= 2 removes A and sends B0 at index
     * 0, then B is removed and sending stops.
     */
    private void writeNext() {
        if (_writeDatas.size() == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return;
        }

        // _isWriting is cleared first and set again only if another packet is really sent, so an
        // emptied queue leaves it false and the next addWriteDatas starts writing.
        _writeIndex++;
        _isWriting = false;

        List<byte[]> datas;
        datas = _writeDatas.get(0).datas;
        if (_writeIndex >= datas.size()) {
            _writeIndex = 0;
            _writeDatas.remove(0);
            if (_writeDatas.size() != 0) {
                datas = _writeDatas.get(0).datas;
            }
            else {
                datas = null;
            }
        }

        if (datas != null) {
            _isWriting = true;
            this.writeData(datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * 计算卡路里
     *
     * @param elapsedTime 耗时，单位：s
     * @param weight      体重
     */
    private double calcCalories(int elapsedTime, double weight) {
        if (elapsedTime < 1 && weight < 0) {
            return 0;
        }

        // Computed in double, so nothing is truncated or overflows before ceil keeps one decimal.
        // For example, 60.5 kg over 120 s gives 12*60.5*1000*120 / 3600 / 1000 = 24.2.
        double ret = 12 * weight * 1000 * elapsedTime / 3600 / 1000;

        return ICCommon.ceil(ret);
    }

    /**
     * Turns total calories into an hourly rate by dividing by the seconds and scaling by 3600; for
     * example 24.2 over 120 s gives 24.2 / 120 * 3600 = 726.
     */
    private double calcFatBurned(int elapsedTime, double calories) {
        if (elapsedTime < 1 && calories < 0) {
            return 0;
        }
        return ICCommon.ceil(calories / elapsedTime * 3600);
    }

    /**
     * Acts only on complete, verified packets; error and verify failures are logged, an imperfect
     * packet is silently ignored so more fragments can be joined, and any other status is ignored
     * too.
     */
    private void handlePacketData(ICBleProtocolPacketData data, String characteristicUUID) {
        if (data.status == ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
            return;
        }
        else if (data.status == ICBlePacketStatusImperfect) {
            return;
        }
        else if (data.status == ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
            return;
        }
        else if (data.status != ICBlePacketStatusPerfect) {
            return;
        }

        // ICBlePacketStatus.ICBlePacketStatusPerfect
        List<Map<String, Object>> list = _protocolHandler.decodeData(data.data, 0);

        for (Map<String, Object> dictData: list) {
            Integer packageType = (Integer) dictData.get("package_type");
            ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(list));

            // Live progress: battery changes are posted first, then the running session is updated
            // and posted as not stabilized.
            if (packageType == 0xa0) {
                int mode = (int)dictData.get("mode");
                int param = (int)dictData.get("param");
                int countTime = (int)dictData.get("count_time");
                int count = (int)dictData.get("count");
                int battery = (int)dictData.get("battery");

                // Battery is posted in a map with type 4 only when it differs from the last posted
                // level, so repeated packets do not flood listeners.
                if (_battery != battery) {
                    _battery = battery;
                    HashMap<String, Object> batteryData = new HashMap<>();
                    batteryData.put("battery", battery);
                    batteryData.put("type", 4);
                    postWorkerEvent(ICWUploadEventTypeUploadData, batteryData);
                }

                // A new session starts with skip_count -1 so the first live packet cannot match
                // the repeat check below unless it reports a count of -1.
                if (_skipData == null) {
                    _skipData = new ICSkipData();
                    _skipData.skip_count = -1;
                }

                // Same count and elapsed time as the last post means nothing changed; this return
                // leaves handlePacketData entirely, so any later maps in the same list are not
                // handled.
                if (_skipData.skip_count == count && _skipData.elapsed_time == countTime) {
                    return;
                }

                _skipData.time = (int)(System.currentTimeMillis() / 1000);
                // Device mode 1, 2 and 3 map to freedom, timing and count; any other value leaves
                // the mode already on the object unchanged.
                switch (mode) {
                    case 0x01:
                        _skipData.mode = ICConstant.ICSkipMode.ICSkipModeFreedom;
                        break;
                    case 0x02:
                        _skipData.mode = ICConstant.ICSkipMode.ICSkipModeTiming;
                        break;
                    case 0x03:
                        _skipData.mode = ICConstant.ICSkipMode.ICSkipModeCount;
                        break;
                }
                _skipData.elapsed_time = countTime;
                _skipData.skip_count = count;
                _skipData.setting = param;
                // Calories come from the current user's weight and the elapsed seconds, and the
                // fat-burn rate is derived from those calories, so both change whenever
                // elapsed_time does.
                _skipData.calories_burned = calcCalories(_skipData.elapsed_time, self.userInfo.weight);
                _skipData.fat_burn_efficiency = calcFatBurned(_skipData.elapsed_time, _skipData.calories_burned);
                _skipData.isStabilized = false;
                postWorkerEvent(ICWUploadEventTypeUploadData, _skipData.clone());
            }
            else if (packageType == 0xa1) {
                int mode = (int)dictData.get("mode");
                int setting = (int)dictData.get("setting");
                int jumptime = (int)dictData.get("jumptime");
                int time = (int)dictData.get("time");
                int jump = (int)dictData.get("jump");
                int avg = (int)dictData.get("avg");
                int fast = (int)dictData.get("fast");
                List<Integer> durations = (List<Integer>)dictData.get("durations");

                if (_skipData == null) {
                    _skipData = new ICSkipData();
                }

                _skipData.time = time;
                _skipData.isStabilized = true;
                switch (mode) {
                    case 0x01:
                        _skipData.mode = ICConstant.ICSkipMode.ICSkipModeFreedom;
                        break;
                    case 0x02:
                        _skipData.mode = ICConstant.ICSkipMode.ICSkipModeTiming;
                        break;
                    case 0x03:
                        _skipData.mode = ICConstant.ICSkipMode.ICSkipModeCount;
                        break;
                }

                // durations is a flat list of alternating duration and skip count; for example
                // [30, 80, 30, 85] yields two entries, (30 s, 80) and (30 s, 85).
                List<ICSkipFreqData> freqs = new ArrayList<>();
                int i = 0;
                while (i < durations.size()) {
                    ICSkipFreqData freq = new ICSkipFreqData();
                    freq.duration = durations.get(i);
                    freq.skip_count = durations.get(i + 1);
                    i += 2;
                    freqs.add(freq);
                }
                _skipData.freqs = freqs;

                _skipData.avg_freq = avg;
                _skipData.fastest_freq = fast;
                _skipData.elapsed_time = jumptime;
                _skipData.skip_count = jump;
                _skipData.setting = setting;
                _skipData.calories_burned = calcCalories(_skipData.elapsed_time, self.userInfo.weight);
                _skipData.fat_burn_efficiency = calcFatBurned(_skipData.elapsed_time, _skipData.calories_burned);
                postWorkerEvent(ICWUploadEventTypeUploadData, _skipData.clone());
                // Cleared after posting the clone so the next live packet begins a new session
                // with skip_count -1 instead of extending this one.
                _skipData = null;
                // The acknowledgement is queued after the data has been posted, carrying the
                // handled package type as cmd.
                writeResp(0xa1);
            }
            else if (packageType == 0xa3) {
                int mode = (int)dictData.get("mode");
                int setting = (int)dictData.get("setting");
                int jumptime = (int)dictData.get("jumptime");
                int time = (int)dictData.get("time");
                int jump = (int)dictData.get("jump");
                int avg = (int)dictData.get("avg");
                int fast = (int)dictData.get("fast");
                List<Integer> durations = (List<Integer>)dictData.get("durations");

                ICSkipData historyData = new ICSkipData();
                historyData.time = time;
                historyData.isStabilized = true;
                switch (mode) {
                    case 0x01:
                        historyData.mode = ICConstant.ICSkipMode.ICSkipModeFreedom;
                        break;
                    case 0x02:
                        historyData.mode = ICConstant.ICSkipMode.ICSkipModeTiming;
                        break;
                    case 0x03:
                        historyData.mode = ICConstant.ICSkipMode.ICSkipModeCount;
                        break;
                }

                List<ICSkipFreqData> freqs = new ArrayList<>();
                int i = 0;
                while (i < durations.size()) {
                    ICSkipFreqData freq = new ICSkipFreqData();
                    freq.duration = durations.get(i);
                    freq.skip_count = durations.get(i + 1);
                    i += 2;
                    freqs.add(freq);
                }
                historyData.freqs = freqs;

                historyData.avg_freq = avg;
                historyData.fastest_freq = fast;
                historyData.elapsed_time = jumptime;
                historyData.skip_count = jump;
                historyData.setting = setting;
                historyData.calories_burned = calcCalories(historyData.elapsed_time, self.userInfo.weight);
                historyData.fat_burn_efficiency = calcFatBurned(historyData.elapsed_time, historyData.calories_burned);
                postWorkerEvent(ICWUploadEventTypeUploadHistoryData, historyData.clone());

                writeResp(0xa3);
            }
            else if (packageType == 0xa2) {
                int battery = (int)dictData.get("battery");
                if (_battery != battery) {
                    _battery = battery;
                    HashMap<String, Object> batteryData = new HashMap<>();
                    batteryData.put("battery", battery);
                    batteryData.put("type", 4);
                    postWorkerEvent(ICWUploadEventTypeUploadData, batteryData);
                }
            }
        }

        // An empty decode result for a perfect packet is logged with the raw bytes in hex to help
        // trace unknown packets.
        if (list.size() == 0) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data.data));
        }
    }

    /**
     * Sends the current clock, the local offset and the chosen mode and parameter as command 0xc0;
     * it is called with (0, 0) right after connecting and with real values when a mode is set.
     */
    private void updateInfo(int mode, int param) {
        int time = (int)(System.currentTimeMillis() / 1000);
        // getRawOffset gives the zone's standard offset in milliseconds without daylight saving,
        // so UTC+8 is sent as 28800 seconds.
        int utc = TimeZone.getDefault().getRawOffset() / 1000;
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_type", 0x60);
        map.put("time", time);
        map.put("mode", mode);
        map.put("param", param);
        map.put("utc_offset", utc);

        List<byte[]> list = _protocolHandler.encodeData(map, 0xc0);
        if (list != null && list.size() > 0) {
            addWriteDatasNoEventId(list);
        }
    }

    /**
     * Queues command 0xc1 with ota_flag 1.
     */
    private void enterOTA() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_type", 0x60);
        map.put("ota_flag", 1);

        List<byte[]> list = _protocolHandler.encodeData(map, 0xc1);
        if (list != null && list.size() > 0) {
            addWriteDatasNoEventId(list);
        }
    }

    /**
     * Acknowledges a received packet with command 0xc2, type 0 and the packet type being confirmed
     * in cmd.
     */
    private void writeResp(int cmd) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_type", 0x60);
        map.put("type", 0);
        map.put("cmd", cmd);

        List<byte[]> list = _protocolHandler.encodeData(map, 0xc2);
        if (list != null && list.size() > 0) {
            addWriteDatasNoEventId(list);
        }
    }

    /**
     * Shares command 0xc2 with writeResp but uses type 1 and no cmd, which asks the device to stop
     * the current session.
     */
    private void stopSkip() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_type", 0x60);
        map.put("type", 1);

        List<byte[]> list = _protocolHandler.encodeData(map, 0xc2);
        if (list != null && list.size() > 0) {
            addWriteDatasNoEventId(list);
        }
    }

    // MARK: - Override
    @Override
    public void onBleStateChange(ICBleState state) {
        // Any Bluetooth adapter state change ends this worker.
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICDeviceConnectState connectState, Exception error) {
        // On connect the chain goes on with service discovery; any other state stops the timer,
        // clears stabilization and ends the worker before Disconnected is posted.
        if (connectState == ICDeviceConnectStateConnected) {
            discoverServices();
        }
        else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }

            _bStabilized = false;
            postWorkerOver();
            postWorkerEvent(ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> list, Exception error) {
        // Only the jump-rope service is asked for, so onDiscoverCharacteristics is reached for
        // that service alone.
        discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> list, Exception error) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            for(ICBleCharacteristicModel obj : list) {
                if (obj.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)
                        && (obj.property & ICBleCharacteristicPropertyWriteWithoutResponse.getValue()) == 1) {
                    break;
                }
            }

            // Notifications must be on before the first command is sent, or the device's reply to
            // the 0xc0 command could be missed.
            this.setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);

            try {
                // A short pause gives the notify setting time to take effect before the first
                // write is queued.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            // Sending mode 0 and parameter 0 syncs the device clock, and only after that is queued
            // is the worker reported connected.
            this.updateInfo(0, 0);
            postWorkerEvent(ICWUploadEventTypeConnected, null);
        }
    }

    // MARK: - BLE读写
    @Override
    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel model, Exception error) {
        if (serviceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            // addData buffers fragments across calls and returns the packet status, so partial
            // notifications are passed on as imperfect until the rest arrives.
            ICBleProtocolPacketData ret = _protocolHandler.addData(data);
            handlePacketData(ret, model.characteristic);
        }
    }

    @Override
    public void onUpdateUserInfo(ICUserInfo oldUserInfo, ICUserInfo newUser) {
        super.onUpdateUserInfo(oldUserInfo, newUser);
    }

    @Override
    public void onSettingCmdEvent(Integer eventid, ICSettingPublishCode code, Object obj) {
        // In broadcast mode there is no connection to write through, so every setting is answered
        // as not supported. Otherwise a setting is answered as a success once its command is queued.
        if (self.scanInfo.communication_type == ICDeviceCommunicationTypeBroadcast) {
            self.postFeedBackSettingEvent(eventid, ICSettingCallBackCodeFunctionIsNotSupport);
        }
        else if (code == ICSettingPublishCodeSetSkipMode) {
            Map<String, Object> map = (Map<String, Object>)obj;
            ICSkipMode mode = (ICSkipMode) map.get("mode");
            int setting = (int)map.get("setting");
            // The mode value sent is the enum's position plus one, so reordering the ICSkipMode
            // constants changes what the device receives. Success is posted once the command is
            // queued, not after the device confirms it.
            this.updateInfo(mode.ordinal() + 1, setting);
            self.postFeedBackSettingEvent(eventid, ICSettingCallBackCodeSuccess);
        }
        else if (code == ICSettingPublishCodeSetSkipStop) {
            this.stopSkip();
            self.postFeedBackSettingEvent(eventid, ICSettingCallBackCodeSuccess);
        }
    }

    @Override
    public void onWriteResult(String serviceUUID, ICBleCharacteristicModel model, Exception error) {
        // Each write result, success or failure alike, advances the queue, so a failed packet is
        // not retried.
        writeNext();
    }

    @Override
    public void stop() {
        // A broadcast device has no connection, so stopping means ending the scan; a connected
        // device first has notifications turned off before the base class tears down the link.
        if (scanInfo.communication_type == ICDeviceCommunicationTypeBroadcast) {
            bStop = true;
            stopScan();
            postWorkerOver();
        }
        else {
            if (state == ICDeviceConnectStateConnected) {
                this.setNotify(false, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            }
            super.stop();
        }
    }
}
