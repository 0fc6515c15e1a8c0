package cn.galvilio.icdevicemanager.manager.worker.base;

import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel.ICBlePWriteDataType;

/**
 * The Bluetooth LE link that workers talk through. Each request names its worker, and the link
 * answers on that worker's callbacks: connection changes on onLinkConnectState, then
 * onDiscoverServices, onDiscoverCharacteristics, onWriteResult and onUploadData.
 */
public interface ICBleLink {
    void connect(ICBaseWorker worker);

    void disconnect(ICBaseWorker worker);

    void discoverServices(ICBaseWorker worker);

    void discoverCharacteristics(ICBaseWorker worker, String service);

    void setNotify(ICBaseWorker worker, boolean on, String service, String characteristic);

    void writeData(ICBaseWorker worker, byte[] data, String service, String characteristic, ICBlePWriteDataType type);

    void startScan(ICBaseWorker worker);

    void stopScan(ICBaseWorker worker);
}
