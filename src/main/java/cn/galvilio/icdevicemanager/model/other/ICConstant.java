package cn.galvilio.icdevicemanager.model.other;

public class ICConstant {
    /**
     * Body-fat algorithm type. getValue() is the number that ICCommon.getBFAType maps back.
     */
    public enum ICBFAType {
        ICBFATypeWLA04(4);

        private final int value;

        ICBFAType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The algorithms take the ordinal: 0 male, 1 female.
     */
    public enum ICSexType {
        ICSexTypeMale,
        ICSexTypeFemale
    }

    /**
     * The algorithms take the ordinal: 0 ordinary, 1 athletic.
     */
    public enum ICPeopleType {
        ICPeopleTypeNormal,
        ICPeopleTypeAthlete
    }

    /**
     * ordinal() + 1 is the rope's mode code: 1 freedom, 2 timing, 3 count.
     */
    public enum ICSkipMode {
        ICSkipModeFreedom,
        ICSkipModeTiming,
        ICSkipModeCount
    }

    public enum ICBleState {
        ICBleStatePoweredOff,
        ICBleStatePoweredOn
    }

    public enum ICDeviceConnectState {
        ICDeviceConnectStateConnected,
        ICDeviceConnectStateDisconnected
    }

    public enum ICDeviceCommunicationType {
        ICDeviceCommunicationTypeConnect,
        ICDeviceCommunicationTypeBroadcast
    }

    public enum ICSettingCallBackCode {
        ICSettingCallBackCodeSuccess,
        ICSettingCallBackCodeFunctionIsNotSupport
    }
}
