package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleCharacteristicModel extends ICBleUBaseModel {
    /** The characteristic's UUID. */
    public String characteristic;
    /** ICBleCharacteristicProperty bits. */
    public int property;
}
