// Stand-in for the maker's 8-electrode body-fat library, which no registry serves.
package com.galvilio.icbodyfatalgorithms;

import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;

public class ICBodyFatAlgorithms {
    /**
     * imp1 to imp5 are taken as right arm, left arm, trunk, right leg and left leg. A current from
     * hand to foot crosses one arm, the trunk and one leg, so the mean arm, the trunk and the mean
     * leg add up to a whole-body impedance, from which the project's algorithms compute the rest.
     */
    public static ICBodyFatAlgorithmsResult calc(ICBodyFatAlgorithmsParams p) {
        double imp = (p.imp1 + p.imp2) / 2 + p.imp3 + (p.imp4 + p.imp5) / 2;
        int sex = p.sex.ordinal();
        ICBodyFatAlgorithmsResult r = new ICBodyFatAlgorithmsResult();
        r.bfr = ICAlgorithmManager.getBodyFatPercent(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.subcutfat = ICAlgorithmManager.getSubcutaneousFatPercent(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.vfal = ICAlgorithmManager.getVisceralFat(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.muscle = ICAlgorithmManager.getMusclePercent(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.bmr = ICAlgorithmManager.getBMR(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.bone = ICAlgorithmManager.getBoneMass(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.water = ICAlgorithmManager.getMoisturePercent(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.age = ICAlgorithmManager.getPhysicalAge(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.protein = ICAlgorithmManager.getProtein(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        r.sm = ICAlgorithmManager.getSkeletalMuscle(imp, 0, sex, p.age, p.weight, p.height, p.algType.value, 0);
        return r;
    }
}
