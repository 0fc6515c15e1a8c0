package cn.galvilio.icdevicemanager.model.data;

/**
 * One stretch of a result: how long it lasted and how many skips it held.
 */
public class ICSkipFreqData {
    public int duration;
    public int skip_count;
}
