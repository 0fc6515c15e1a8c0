package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * A scale reading: weight and impedances in, body composition out.
 */
public class ICWeightData {
    public double weight_kg;
    /** Impedances in ohm: imp and imp2 for 4 electrodes, imp to imp5 for 8. */
    public double imp;
    public double imp2;
    public double imp3;
    public double imp4;
    public double imp5;
    /** 4 or 8. */
    public int electrode;
    public ICConstant.ICBFAType bfa_type;

    public double bmi;
    public double bodyFatPercent;
    public double subcutaneousFatPercent;
    public double visceralFat;
    public double musclePercent;
    public int bmr;
    public double boneMass;
    public double moisturePercent;
    public int physicalAge;
    public double proteinPercent;
    public double smPercent;
}
