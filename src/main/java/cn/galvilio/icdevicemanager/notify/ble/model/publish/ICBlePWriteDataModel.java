/*
 * Write kinds for ICBleLink.writeData; only write-with-response is defined.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ICBlePWriteDataModel {
    public enum ICBlePWriteDataType {
        ICBlePWriteDataTypeWriteWithResponse
    }
}
