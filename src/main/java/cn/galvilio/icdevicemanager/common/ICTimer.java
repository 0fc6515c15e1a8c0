package cn.galvilio.icdevicemanager.common;

import java.util.Timer;

/**
 * A timer around java.util.Timer; stop() cancels what it has scheduled.
 */
public class ICTimer {
    private final Timer timer = new Timer(true);

    public void stop() {
        timer.cancel();
    }
}
