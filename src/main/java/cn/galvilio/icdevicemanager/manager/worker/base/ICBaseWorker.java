/*
 * Base class for a worker that drives one Bluetooth LE device for a caller. Requests leave through
 * protected helpers that hand the worker itself to bleLink, and replies come back on the abstract
 * on... callbacks. Results go out to listener through the post... methods. Subclasses supply
 * initWorker and the callbacks, while the base itself updates state, bStop and userInfo.
 */
package cn.galvilio.icdevicemanager.manager.worker.base;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel.ICBlePWriteDataType;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent.ICSettingPublishCode;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType;

import java.util.List;

import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;

/**
 * Drives one device. Whoever creates a worker sets device, scanInfo, userInfo, bleLink and
 * listener, then calls initWorker(). Requests go to bleLink, which answers on the on... callbacks;
 * events go to listener.
 */
public abstract class ICBaseWorker {
    /**
     * Always the worker itself.
     */
    public ICBaseWorker self = this;
    public ICDevice device;
    public ICScanDeviceInfo scanInfo;
    public ICUserInfo userInfo;
    public ICBleLink bleLink;
    public ICWorkerListener listener;
    /** Kept up to date by onLinkConnectState. */
    public ICDeviceConnectState state = ICDeviceConnectStateDisconnected;
    /**
     * Set by stop() before the link is asked to disconnect; nothing here clears it.
     */
    public boolean bStop;

    /**
     * One command: its packets, written in order.
     */
    public static class ICBleWriteDataObject {
        public Integer eventId;
        public List<byte[]> datas;
    }

    /**
     * Called after the public fields are set; subclasses start their work here.
     */
    public abstract void initWorker();

    /**
     * An empty hook that subclasses may override.
     */
    public void dealloc() {
    }

    /**
     * bStop is set first, so a disconnect reported back during the call already sees it.
     */
    public void stop() {
        bStop = true;
        bleLink.disconnect(this);
    }

    // MARK: - Requests to the link
    protected void connect() {
        // Each request passes this worker, so the link knows whose callbacks to answer on.
        bleLink.connect(this);
    }

    protected void discoverServices() {
        bleLink.discoverServices(this);
    }

    protected void discoverCharacteristics(String service) {
        bleLink.discoverCharacteristics(this, service);
    }

    protected void setNotify(boolean on, String service, String characteristic) {
        bleLink.setNotify(this, on, service, characteristic);
    }

    protected void writeData(byte[] data, String service, String characteristic, ICBlePWriteDataType type) {
        bleLink.writeData(this, data, service, characteristic, type);
    }

    protected void startScan() {
        bleLink.startScan(this);
    }

    protected void stopScan() {
        bleLink.stopScan(this);
    }

    // MARK: - Callbacks from the link
    /**
     * The link reports connection changes here, so that state is kept before the worker hears
     * of them.
     */
    public final void onLinkConnectState(ICDeviceConnectState connectState, Exception error) {
        state = connectState;
        onConnectState(connectState, error);
    }

    public abstract void onBleStateChange(ICBleState state);

    public abstract void onConnectState(ICDeviceConnectState connectState, Exception error);

    public abstract void onDiscoverServices(List<String> list, Exception error);

    public abstract void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> list, Exception error);

    public abstract void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel model, Exception error);

    public abstract void onWriteResult(String serviceUUID, ICBleCharacteristicModel model, Exception error);

    /**
     * A caller's setting request; the object's shape depends on the code: a map for SetSkipMode,
     * null for SetSkipStop in the example.
     */
    public abstract void onSettingCmdEvent(Integer eventid, ICSettingPublishCode code, Object obj);

    /**
     * Only replaces userInfo; oldUserInfo is not read here.
     */
    public void onUpdateUserInfo(ICUserInfo oldUserInfo, ICUserInfo newUser) {
        userInfo = newUser;
    }

    // MARK: - Posting to the listener
    protected void postWorkerEvent(ICWUploadEventType type, Object data) {
        // listener must be set before any post, since each post calls it directly.
        listener.onWorkerEvent(this, type, data);
    }

    protected void postWorkerOver() {
        listener.onWorkerOver(this);
    }

    /**
     * Public, unlike the other posts, so it can be called from outside the worker.
     */
    public void postFeedBackSettingEvent(Integer eventId, ICSettingCallBackCode code) {
        listener.onSettingFeedBack(this, eventId, code);
    }
}
