package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

/**
 * A jump-rope record: live progress, a final result or a history entry.
 */
public class ICSkipData implements Cloneable {
    /** Seconds since 1970. */
    public int time;
    public ICConstant.ICSkipMode mode;
    /** The mode's target: seconds for timing, skips for count. */
    public int setting;
    /** Seconds. */
    public int elapsed_time;
    public int skip_count;
    public int avg_freq;
    public int fastest_freq;
    public double calories_burned;
    public double fat_burn_efficiency;
    public boolean isStabilized;
    public List<ICSkipFreqData> freqs;

    @Override
    public ICSkipData clone() {
        try {
            return (ICSkipData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
