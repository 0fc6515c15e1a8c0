package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * Base of what the BLE link uploads to a worker.
 */
public class ICBleUBaseModel {
    /**
     * Characteristic property bits as Bluetooth LE defines them.
     */
    public enum ICBleCharacteristicProperty {
        ICBleCharacteristicPropertyWriteWithoutResponse(0x04),
        ICBleCharacteristicPropertyWrite(0x08),
        ICBleCharacteristicPropertyNotify(0x10);

        private final int value;

        ICBleCharacteristicProperty(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
