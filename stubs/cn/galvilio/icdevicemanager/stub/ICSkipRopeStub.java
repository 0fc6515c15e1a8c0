// Stand-in for a jump rope on the phone's Bluetooth LE link: both are devices, not rebuilt. It
// speaks through the protocol stand-in in stubs/cn/galvilio/icbleprotocol.
package cn.galvilio.icdevicemanager.stub;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBleLink;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel.ICBlePWriteDataType;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
import static cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel.ICBleCharacteristicProperty.*;

public class ICSkipRopeStub implements ICBleLink {
    public static final String SERVICE = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String WRITE = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String NOTIFY = "0000FFB2-0000-1000-8000-00805F9B34FB";

    /** The commands written to the rope, decoded, in order. */
    public final List<Map<String, Object>> commands = new ArrayList<>();
    public boolean connected;
    /** As the worker last set it. */
    public boolean notifying;
    public boolean scanning;
    private final ICBleProtocol protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerJumpRope);
    private ICBaseWorker worker;
    private boolean holdAcks;
    private int heldAcks;

    @Override
    public void connect(ICBaseWorker worker) {
        this.worker = worker;
        connected = true;
        // The connected state is reported inside connect itself, whereas a real Bluetooth LE
        // connection reports it later, once the device answers.
        worker.onLinkConnectState(ICDeviceConnectStateConnected, null);
    }

    @Override
    public void disconnect(ICBaseWorker worker) {
        connected = false;
        worker.onLinkConnectState(ICDeviceConnectStateDisconnected, null);
    }

    @Override
    public void discoverServices(ICBaseWorker worker) {
        worker.onDiscoverServices(List.of(SERVICE), null);
    }

    @Override
    public void discoverCharacteristics(ICBaseWorker worker, String service) {
        worker.onDiscoverCharacteristics(service, List.of(model(WRITE, ICBleCharacteristicPropertyWrite.getValue()
                | ICBleCharacteristicPropertyWriteWithoutResponse.getValue()),
                model(NOTIFY, ICBleCharacteristicPropertyNotify.getValue())), null);
    }

    @Override
    public void setNotify(ICBaseWorker worker, boolean on, String service, String characteristic) {
        notifying = on;
    }

    @Override
    public void writeData(ICBaseWorker worker, byte[] data, String service, String characteristic, ICBlePWriteDataType type) {
        ICBleProtocolPacketData packet = protocol.addData(data);
        if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            commands.addAll(protocol.decodeData(packet.data, 0));
        }
        if (holdAcks) {
            heldAcks++;
        } else {
            // The write result reaches the worker inside writeData, before it returns, unlike a
            // real Bluetooth LE write, whose result comes back later from the device; holdAcks
            // delays it instead.
            worker.onWriteResult(service, model(characteristic, ICBleCharacteristicPropertyWrite.getValue()), null);
        }
    }

    @Override
    public void startScan(ICBaseWorker worker) {
        this.worker = worker;
        scanning = true;
    }

    @Override
    public void stopScan(ICBaseWorker worker) {
        scanning = false;
    }

    /**
     * While on, writes wait for their acknowledgement; turning it off acknowledges them in order.
     */
    public void holdAcks(boolean on) {
        holdAcks = on;
        while (!on && heldAcks > 0) {
            heldAcks--;
            worker.onWriteResult(SERVICE, model(WRITE, ICBleCharacteristicPropertyWrite.getValue()), null);
        }
    }

    /**
     * Notifies the worker of a packet: type 0xa0 live progress, 0xa1 result, 0xa2 battery, 0xa3
     * history, with the fields the protocol names for it.
     */
    public void send(int type, Map<String, Object> fields) {
        for (byte[] chunk : protocol.encodeData(fields, type)) {
            sendChunk(chunk);
        }
    }

    /** Nothing reaches the worker while notifications are off. */
    public void sendChunk(byte[] chunk) {
        if (notifying) {
            worker.onUploadData(chunk, SERVICE, model(NOTIFY, ICBleCharacteristicPropertyNotify.getValue()), null);
        }
    }

    private static ICBleCharacteristicModel model(String uuid, int property) {
        ICBleCharacteristicModel model = new ICBleCharacteristicModel();
        model.characteristic = uuid;
        model.property = property;
        return model;
    }
}
