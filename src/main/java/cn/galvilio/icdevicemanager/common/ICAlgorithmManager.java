package cn.galvilio.icdevicemanager.common;

/**
 * Body composition from one whole-body impedance (imp1, ohm). imp2 is taken but not used. Weight in
 * kg, height in cm; sex 0 male, 1 female; people type 0 ordinary, 1 athletic. bfaType is taken for
 * the one algorithm there is.
 */
public class ICAlgorithmManager {
    public static double getBMI(double weight, int height, int bfaType, int peopleType) {
        double m = height / 100.0;
        return weight / (m * m);
    }

    /**
     * Fat-free mass, Deurenberg et al., Int J Obes 1991;15:17-25:
     * 0.340 H²/R + 15.34 H + 0.273 W - 0.127 A + 4.56 S - 12.44 (H²/R in cm²/ohm, H in m, S 1 for
     * men). Athletes keep their lean mass with age, so for them the age term is left out: that
     * choice is ours, not the paper's.
     */
    private static double getFatFreeMass(double imp1, int sex, int age, double weight, int height, int peopleType) {
        return 0.340 * height * height / imp1 + 15.34 * height / 100.0 + 0.273 * weight
                - 0.127 * (peopleType == 1 ? 0 : age) + 4.56 * (sex == 0 ? 1 : 0) - 12.44;
    }

    public static double getBodyFatPercent(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return (weight - getFatFreeMass(imp1, sex, age, weight, height, peopleType)) / weight * 100;
    }

    /**
     * Our own split of body fat: men keep more of it around the organs, so less under the skin.
     */
    public static double getSubcutaneousFatPercent(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return getBodyFatPercent(imp1, imp2, sex, age, weight, height, bfaType, peopleType) * (sex == 0 ? 0.85 : 0.9);
    }

    /**
     * Our own rating, healthy under about 10: the fat mass index, fat kg / m² (Schutz et al., Int J
     * Obes 2002;26:953-960), weighted by sex as above, plus a point for each 15 years of age.
     */
    public static double getVisceralFat(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        double fat = weight * getBodyFatPercent(imp1, imp2, sex, age, weight, height, bfaType, peopleType) / 100;
        double m = height / 100.0;
        return fat / (m * m) * (sex == 0 ? 1.4 : 0.9) + age / 15.0;
    }

    /**
     * Soft lean mass, the fat-free mass less its mineral (see getBoneMass), as a share of weight.
     */
    public static double getMusclePercent(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return getFatFreeMass(imp1, sex, age, weight, height, peopleType) * (1 - 0.068) / weight * 100;
    }

    /**
     * Katch-McArdle: 370 + 21.6 × fat-free mass, kcal a day.
     */
    public static int getBMR(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return (int) Math.round(370 + 21.6 * getFatFreeMass(imp1, sex, age, weight, height, peopleType));
    }

    /**
     * Bone, water and protein take the fractions of the fat-free mass in Brozek et al.'s reference
     * body (Ann N Y Acad Sci 1963;110:113-140): mineral 6.8 %, water 73.8 %, protein 19.4 %.
     */
    public static double getBoneMass(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return getFatFreeMass(imp1, sex, age, weight, height, peopleType) * 0.068;
    }

    public static double getMoisturePercent(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return getFatFreeMass(imp1, sex, age, weight, height, peopleType) * 0.738 / weight * 100;
    }

    /**
     * Our own rule: half a year older or younger for each point of body fat above or below the
     * middle of the healthy range of Gallagher et al. (Am J Clin Nutr 2000;72:694-701), 14 % for
     * men and 27 % for women.
     */
    public static int getPhysicalAge(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        double bf = getBodyFatPercent(imp1, imp2, sex, age, weight, height, bfaType, peopleType);
        return (int) Math.round(age + (bf - (sex == 0 ? 14 : 27)) / 2);
    }

    public static double getProtein(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return getFatFreeMass(imp1, sex, age, weight, height, peopleType) * 0.194 / weight * 100;
    }

    /**
     * Skeletal muscle, Janssen et al., J Appl Physiol 2000;89:465-471:
     * 0.401 H²/R + 3.825 S - 0.071 A + 5.102 kg (H²/R in cm²/ohm, S 1 for men), as a share of
     * weight.
     */
    public static double getSkeletalMuscle(double imp1, double imp2, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        double sm = 0.401 * height * height / imp1 + 3.825 * (sex == 0 ? 1 : 0) - 0.071 * age + 5.102;
        return sm / weight * 100;
    }
}
