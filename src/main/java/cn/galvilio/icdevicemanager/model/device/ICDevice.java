/*
 * Holds a device's MAC address, which getMacAddr returns unchanged.
 */
package cn.galvilio.icdevicemanager.model.device;

public class ICDevice {
    public String macAddr;

    public String getMacAddr() {
        return macAddr;
    }
}
