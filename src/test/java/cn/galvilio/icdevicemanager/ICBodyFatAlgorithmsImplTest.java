/*
 * Checks ICBodyFatAlgorithmsImpl through its shared instance. The single getters stay in plausible
 * ranges and move the right way with impedance and sex, and the body score ranks lean above fat.
 * reCalcBodyFatWithWeightData fills a reading in place to match the getters. metrics and fields
 * list the same ten values in one order, so their arrays compare index by index.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.manager.algorithms.ICBodyFatAlgorithmsImpl;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import org.junit.Test;

import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICBFAType.ICBFATypeWLA04;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICPeopleType.ICPeopleTypeNormal;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSexType.ICSexTypeFemale;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSexType.ICSexTypeMale;
import static org.junit.Assert.*;

public class ICBodyFatAlgorithmsImplTest {
    /**
     * Every test uses the one instance shared() returns.
     */
    private final ICBodyFatAlgorithmsImpl algorithms = ICBodyFatAlgorithmsImpl.shared();

    /** A 70 kg, 170 cm, 30-year-old man's metrics at the given impedance, in getter order. */
    private double[] metrics(double imp, boolean male) {
        // Only sex changes with the flag; weight 70, height 170 and age 30 stay fixed.
        var sex = male ? ICSexTypeMale : ICSexTypeFemale;
        return new double[]{
                algorithms.getBodyFatPercent(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getSubcutaneousFatPercent(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getVisceralFat(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getPhysicalAge(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getMusclePercent(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getBMR(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getBoneMass(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getMoisturePercent(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getProtein(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal),
                algorithms.getSkeletalMuscle(70, 170, 30, imp, sex, ICBFATypeWLA04, ICPeopleTypeNormal)};
    }

    /**
     * Matches the person in metrics, so batch results can be compared with the getters.
     */
    private static ICUserInfo user() {
        ICUserInfo user = new ICUserInfo();
        user.height = 170;
        user.age = 30;
        user.weight = 70;
        user.sex = ICSexTypeMale;
        user.bfaType = ICBFATypeWLA04;
        user.peopleType = ICPeopleTypeNormal;
        return user;
    }

    /**
     * Needs at least two impedances; imp3 to imp5 are set only when five are given and stay 0
     * otherwise.
     */
    private static ICWeightData reading(int electrode, double... imps) {
        ICWeightData data = new ICWeightData();
        data.weight_kg = 70;
        data.electrode = electrode;
        data.bfa_type = ICBFATypeWLA04;
        data.imp = imps[0];
        data.imp2 = imps[1];
        if (imps.length == 5) {
            data.imp3 = imps[2];
            data.imp4 = imps[3];
            data.imp5 = imps[4];
        }
        return data;
    }

    /**
     * Same order as metrics; BMI is left out and checked on its own, and the int fields bmr and
     * physicalAge widen to double.
     */
    private static double[] fields(ICWeightData d) {
        return new double[]{d.bodyFatPercent, d.subcutaneousFatPercent, d.visceralFat, d.physicalAge,
                d.musclePercent, d.bmr, d.boneMass, d.moisturePercent, d.proteinPercent, d.smPercent};
    }

    @Test
    public void singleMetricsArePlausibleAndFollowImpedanceAndSex() {
        // 70 kg at 1.7 m: 70 / 2.89 ≈ 24.22.
        assertEquals(70 / (1.7 * 1.7), algorithms.getBMI(70, 170, ICBFATypeWLA04, ICPeopleTypeNormal), 1e-9);
        double[] low = metrics(450, true);
        double[] high = metrics(600, true);
        // Exclusive bounds per index: for example, body fat between 5 and 35 %, BMR between 1200
        // and 2000 kcal.
        double[] min = {5, 4, 1, 15, 50, 1200, 2, 45, 12, 30};
        double[] max = {35, 30, 15, 45, 80, 2000, 4.5, 65, 18, 50};
        for (int i = 0; i < low.length; i++) {
            // The signum of an unchanged value is 0, so a metric that ignores impedance fails the
            // direction check that follows.
            assertTrue("metric " + i + ": " + low[i], low[i] > min[i] && low[i] < max[i]);
            // the four fat measures rise with impedance, the lean ones fall
            assertEquals("metric " + i, i < 4 ? 1 : -1, (int) Math.signum(high[i] - low[i]));
        }
        // At 500 ohm the woman's body fat must exceed the man's.
        assertTrue(metrics(500, false)[0] > metrics(500, true)[0]);
    }

    @Test
    public void bodyScore() {
        // Same man at 450 and 650 ohm; the higher impedance means more fat and must score lower.
        double lean = algorithms.getBodyScore(70, 170, 30, 450, ICSexTypeMale, ICBFATypeWLA04, ICPeopleTypeNormal);
        double fat = algorithms.getBodyScore(70, 170, 30, 650, ICSexTypeMale, ICBFATypeWLA04, ICPeopleTypeNormal);
        assertTrue(lean + " " + fat, lean > fat && fat > 0 && lean < 100);
    }

    @Test
    public void fourElectrodeReadingFillsEveryField() {
        ICWeightData data = reading(4, 500, 480);
        // The batch method must return the very object it filled, not a copy.
        assertSame(data, algorithms.reCalcBodyFatWithWeightData(data, user()));
        assertEquals(70 / (1.7 * 1.7), data.bmi, 1e-5);
        // With 4 electrodes only imp counts: despite the 480 in imp2, every field equals the
        // getters at 500 ohm.
        assertArrayEquals(metrics(500, true), fields(data), 1e-3);
    }

    @Test
    public void eightElectrodeReadingGoesThroughTheLibrary() {
        ICWeightData data = algorithms.reCalcBodyFatWithWeightData(reading(8, 300, 310, 25, 250, 260), user());
        // BMI depends on weight and height alone, so the impedances leave it at about 24.22.
        assertEquals(70 / (1.7 * 1.7), data.bmi, 1e-5);
        // mean arm + trunk + mean leg: 305 + 25 + 255
        assertArrayEquals(metrics(585, true), fields(data), 1e-3);
    }

    @Test
    public void readingsOutsideTheRangesAreLeftMostlyAlone() {
        ICWeightData heavy = reading(4, 500, 480);
        // At 170 kg BMI is still computed (170 / 2.89 ≈ 58.82), but body fat stays 0.
        heavy.weight_kg = 170;
        algorithms.reCalcBodyFatWithWeightData(heavy, user());
        assertEquals(170 / (1.7 * 1.7), heavy.bmi, 1e-4);
        assertEquals(0, heavy.bodyFatPercent, 0);

        // Zero impedance still yields BMI, but not BMR.
        ICWeightData noImpedance = algorithms.reCalcBodyFatWithWeightData(reading(4, 0, 0), user());
        assertEquals(70 / (1.7 * 1.7), noImpedance.bmi, 1e-5);
        assertEquals(0, noImpedance.bmr);

        // Six electrodes is neither 4 nor 8, so nothing is filled, not even BMI.
        ICWeightData sixElectrodes = algorithms.reCalcBodyFatWithWeightData(reading(6, 500, 480), user());
        assertEquals(0, sixElectrodes.bmi, 0);
        assertEquals(0, sixElectrodes.bodyFatPercent, 0);

        // A null reading or a null user returns null.
        assertNull(algorithms.reCalcBodyFatWithWeightData(null, user()));
        assertNull(algorithms.reCalcBodyFatWithWeightData(reading(4, 500, 480), null));
    }
}
