package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * What scanning found out about a device.
 */
public class ICScanDeviceInfo {
    public ICConstant.ICDeviceCommunicationType communication_type;
}
