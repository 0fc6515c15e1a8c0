/*
 * Exposes body-composition metrics through a lazily created shared instance. Each single-metric
 * method forwards to ICAlgorithmManager, reordering its arguments into impedance, second
 * impedance, sex, age, weight, height, algorithm value and people type, with the second impedance
 * fixed at 0. getBodyScore calls four of those metrics and folds them into one weighted score
 * using polynomials. reCalcBodyFatWithWeightData rewrites the metric fields of a measured
 * ICWeightData in place, using ICAlgorithmManager for 4-electrode readings and the
 * ICBodyFatAlgorithms library for 8-electrode ones.
 */
package cn.galvilio.icdevicemanager.manager.algorithms;

import cn.galvilio.icdevicemanager.ICBodyFatAlgorithmsManager;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithms;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsParams;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsResult;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsSex;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsType;

public class ICBodyFatAlgorithmsImpl implements ICBodyFatAlgorithmsManager{
    /**
     * Created on the first call to shared() and reused by every later call.
     */
    private static ICBodyFatAlgorithmsImpl sharedInstance;
    private static final Integer sharedLock = 1;
    public static ICBodyFatAlgorithmsImpl shared()
    {
        // The null check and construction run under one lock, so concurrent first calls create a
        // single instance.
        synchronized (sharedLock) {
            if (sharedInstance == null)
            {
                sharedInstance = new ICBodyFatAlgorithmsImpl();
            }
        }
        return sharedInstance;
    }
    /**
     * bfaType and peopleType must be non-null because a method is called on each; the people type
     * is sent as its ordinal, so reordering that enum changes what the calculation receives.
     */
    @Override
    public double getBMI(double weight, Integer height, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getBMI(weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }
    /**
     * imp goes into the first impedance slot and the second is 0, the same pattern every
     * single-metric method below follows; sex is also passed by ordinal.
     */
    @Override
    public double getBodyFatPercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getBodyFatPercent(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }
    @Override
    public double getSubcutaneousFatPercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getSubcutaneousFatPercent(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }
    @Override
    public double getVisceralFat(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getVisceralFat(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }
    @Override
    public double getMusclePercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getMusclePercent(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }
    /**
     * Same forwarding as the percentage methods, but the result is an Integer.
     */
    @Override
    public Integer getBMR(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getBMR(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }

    @Override
    public double getBoneMass(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getBoneMass(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }

    @Override
    public double getMoisturePercent(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getMoisturePercent(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }

    @Override
    public Integer getPhysicalAge(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getPhysicalAge(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }

    @Override
    public double getProtein(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getProtein(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
    }

    @Override
    public double getSkeletalMuscle(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getSkeletalMuscle(imp, 0, sex.ordinal(), age,
                weight, height, bfaType.getValue(), peopleType.ordinal());
    }

    /**
     * Combines four sub-scores with weights 0.4 for BMI, 0.4 for body fat, 0.1 for muscle and 0.08
     * for visceral fat; the weights add to 0.98 and the total is not clamped.
     */
    @Override
    public double getBodyScore(double weight, Integer height, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        // bmi评分
        double bmi = ICAlgorithmManager.getBMI(weight, height, bfaType.getValue(), peopleType.ordinal());
        // Parabola in BMI, kept within 55..96: BMI 20 gives 4834 - 2274.4 - 2470 = 89.6, while BMI
        // 21 gives about 98.2 and is cut to 96.
        double fbmi = 241.7 * bmi + bmi * (-5.686 * bmi) + (-2470);
        if (fbmi < 55) {
            fbmi = 55;
        } else if (fbmi > 96) {
            fbmi = 96;
        }

        // 体脂评分
        double bf = ICAlgorithmManager.getBodyFatPercent(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal()) + 0.03 * age;
        // bf already includes 0.03 per year of age, and each sex has its own quartic curve.
        double tempFBF = 0;
        if (sex == ICConstant.ICSexType.ICSexTypeMale) {
            tempFBF = (10.85 * bf) + (0.0001085 * bf * bf * bf * bf) + (-0.003181 * bf * bf * bf) + ( bf * (-0.2952 * bf)) + 0.4248;
        } else {
            tempFBF = 0.9597 * bf * bf + 0.0002469 * bf * bf * bf * bf + (-0.02788 * bf * bf * bf) + (bf * (-10.02)) + 80.42;
        }

        // Only a floor of 55 applies; high body fat scores are not capped from above.
        if (tempFBF < 55) {
            tempFBF = 55;
        }

        // 内脏脂肪评分
        int vfal = (int) ICAlgorithmManager.getVisceralFat(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal());
        // 肌肉评分
        double muscleWeight = ICAlgorithmManager.getMusclePercent(imp, 0, sex.ordinal(),
                age, weight, height, bfaType.getValue(),
                peopleType.ordinal()) * weight / 100;
        // The muscle target grows with height squared: for a 175 cm male, 21.564 × 30625 / 10000 ×
        // 0.77 ≈ 50.85 kg, so 45 kg of muscle scores 45 + 90 - 50.85 ≈ 84.2.
        double standardMuscleFactors[] = {21.564, 20.917};
        double standardMuscle = standardMuscleFactors[sex == ICConstant.ICSexType.ICSexTypeMale ? 0:1] * height*height/1000/10*(sex == ICConstant.ICSexType.ICSexTypeMale ? 0.77:0.735);
        double fMuscle = muscleWeight + 90.0f - standardMuscle;
        // Capped at 100 with no lower bound.
        if (fMuscle > 100) {
            fMuscle = 100;
        }
        // Visceral fat levels of 15 or more keep this floor of -50; the level was truncated to an
        // int, so 14.9 still counts as 14.
        double fVFAL = -50.0f;
        if (vfal < 15) {
            // Fifth-degree polynomial: level 0 gives 89.35 and level 5 gives about 19.5; results
            // below -50 are raised to -50.
            fVFAL = (89.350 + ((30.38 * vfal) +
                    3.912 * vfal * vfal * vfal +
                    0.007212 * vfal * vfal * vfal * vfal * vfal +
                    -0.2825 * vfal * vfal * vfal * vfal +
                    vfal * (-22.27 * vfal)));
            if (fVFAL < -50) {
                fVFAL = -50;
            }
        }

        double score = fbmi * 0.4 +
                tempFBF * 0.4 +
                fMuscle * 0.1 +
                fVFAL * 0.08;
        return score;
    }

    @Override
    public ICWeightData reCalcBodyFatWithWeightData(ICWeightData data, ICUserInfo user) {
        // Returns null without touching anything when either argument is missing; otherwise the
        // same data object is updated and returned.
        if (data == null || user == null) {
            return null;
        }
        // Weight and the first two impedances are narrowed to float for ICAlgorithmManager; the
        // 8-electrode branch reads the impedances from data again at full precision.
        float weight = (float) data.weight_kg;
        int height = user.height;
        int age = user.age;
        float imp1 = (float) data.imp;
        float imp2 = (float) data.imp2;
        ICConstant.ICSexType sex = user.sex;
        ICConstant.ICBFAType bfaType = user.bfaType;
        ICConstant.ICPeopleType peopleType = user.peopleType;
        // Without a usable impedance, or with weight outside 10..160 kg, only BMI is refreshed and
        // the other fields keep their earlier values; exactly 160 kg still passes.
        if (data.imp < 0.01 || data.weight_kg < 10 || data.weight_kg > 160) {
            data.bmi = ICAlgorithmManager.getBMI(weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            return data;
        }
        // Any other electrode count leaves the data unchanged, BMI included.
        if (data.electrode != 4 && data.electrode != 8) {
            return data;
        }
        // BMI comes from the user's profile for both 4- and 8-electrode readings.
        data.bmi = ICAlgorithmManager.getBMI(weight, height, bfaType.getValue(),
                peopleType.ordinal());
        // Four-electrode readings call ICAlgorithmManager once per metric, with both impedances
        // and the user's algorithm and people type.
        if (data.electrode == 4) {
            data.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(imp1, imp2, sex.ordinal(),
                    age, weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(imp1, imp2,
                    sex.ordinal(), age, weight, height,
                    bfaType.getValue(), peopleType.ordinal());
            data.visceralFat = ICAlgorithmManager.getVisceralFat(imp1, imp2, sex.ordinal(),
                    age, weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.musclePercent = ICAlgorithmManager.getMusclePercent(imp1, imp2, sex.ordinal(),
                    age, weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.bmr = ICAlgorithmManager.getBMR(imp1, imp2, sex.ordinal(), age,
                    weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.boneMass = ICAlgorithmManager.getBoneMass(imp1, imp2, sex.ordinal(), age,
                    weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.moisturePercent = ICAlgorithmManager.getMoisturePercent(imp1, imp2, sex.ordinal(), age,
                    weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.physicalAge = ICAlgorithmManager.getPhysicalAge(imp1, imp2, sex.ordinal(),
                    age, weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.proteinPercent = ICAlgorithmManager.getProtein(imp1, imp2, sex.ordinal(),
                    age, weight, height, bfaType.getValue(),
                    peopleType.ordinal());
            data.smPercent = ICAlgorithmManager.getSkeletalMuscle(imp1, imp2, sex.ordinal(),
                    age, weight, height, bfaType.getValue(),
                    peopleType.ordinal());
        } else {
            // 8-electrode scales use the external body fat library
            ICBodyFatAlgorithmsParams param = new ICBodyFatAlgorithmsParams();
            param.weight = weight;
            param.height = height;
            // Sex is passed across by ordinal through ICBodyFatAlgorithmsSex.valueOf.
            param.sex = ICBodyFatAlgorithmsSex.valueOf(sex.ordinal());
            param.age = age;
            // The algorithm type comes from the reading's bfa_type rather than the user's bfaType,
            // and no people type is sent to the library.
            param.algType = ICBodyFatAlgorithmsType.valueOf(data.bfa_type.getValue());
            param.imp1 = data.imp;
            param.imp2 = data.imp2;
            param.imp3 = data.imp3;
            param.imp4 = data.imp4;
            param.imp5 = data.imp5;
            // One call returns all metrics at once, and they are copied field by field into data
            // below; BMI keeps the value set above.
            ICBodyFatAlgorithmsResult result = ICBodyFatAlgorithms.calc(param);
            data.bodyFatPercent = result.bfr;
            data.subcutaneousFatPercent = result.subcutfat;
            data.visceralFat = result.vfal;
            data.musclePercent = result.muscle;
            data.bmr = result.bmr;
            data.boneMass = result.bone;
            data.moisturePercent = result.water;
            data.physicalAge = result.age;
            data.proteinPercent = result.protein;
            data.smPercent = result.sm;
        }
        return data;
    }
}
