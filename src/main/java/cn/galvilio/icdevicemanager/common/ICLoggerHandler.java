package cn.galvilio.icdevicemanager.common;

/**
 * One line a message, with its level and the device's address.
 */
public class ICLoggerHandler {
    public static void logInfo(String mac, String format, Object... args) {
        log("INFO", mac, format, args);
    }

    public static void logWarn(String mac, String format, Object... args) {
        log("WARN", mac, format, args);
    }

    private static void log(String level, String mac, String format, Object... args) {
        System.out.println("[" + level + "] " + mac + " " + String.format(format, args));
    }
}
