package cn.galvilio.icdevicemanager.notify.setting;

public class ICSettingPublishEvent {
    public enum ICSettingPublishCode {
        /** The object is a map with "mode" (ICSkipMode) and "setting" (int). */
        ICSettingPublishCodeSetSkipMode,
        ICSettingPublishCodeSetSkipStop
    }
}
