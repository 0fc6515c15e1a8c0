/*
 * Declares body-composition metrics computed from one weight, height, age and impedance, together
 * with sex, algorithm type and people type, one getter per metric. reCalcBodyFatWithWeightData
 * does the whole set at once, taking the weight and impedances from an ICWeightData and the rest
 * from an ICUserInfo. The batch method writes its results into the reading it is given. The
 * getters each return a single value for their arguments.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * Body composition from a scale reading. Weight in kg, height in cm, impedance in ohm.
 */
public interface ICBodyFatAlgorithmsManager {
    /**
     * Weight over height in metres squared: 70 kg at 170 cm gives 70 / 2.89 ≈ 24.2.
     */
    double getBMI(double weight, Integer height, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    /**
     * A share of weight; at equal inputs a woman gets a higher figure than a man, and it rises
     * with impedance.
     */
    double getBodyFatPercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    double getSubcutaneousFatPercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    double getVisceralFat(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    double getMusclePercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    /**
     * Whole kcal a day, as an Integer.
     */
    Integer getBMR(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    double getBoneMass(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    double getMoisturePercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    /**
     * Whole years, as an Integer.
     */
    Integer getPhysicalAge(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    double getProtein(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    double getSkeletalMuscle(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    /**
     * Falls as impedance rises; the tested cases stay between 0 and 100.
     */
    double getBodyScore(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType);

    /**
     * Fills the body fields of data from its weight and impedances and the user; see the
     * implementation for the rules.
     */
    ICWeightData reCalcBodyFatWithWeightData(ICWeightData data, ICUserInfo user);
}
