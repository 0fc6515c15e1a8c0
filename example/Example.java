// The README's example: a caller's part, through the real classes, on the stand-in rope in stubs/.

import cn.galvilio.icdevicemanager.manager.algorithms.ICBodyFatAlgorithmsImpl;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.base.ICWorkerListener;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICSkipWorker;
import cn.galvilio.icdevicemanager.model.data.ICSkipData;
import cn.galvilio.icdevicemanager.model.data.ICSkipFreqData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant.*;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType;
import cn.galvilio.icdevicemanager.stub.ICSkipRopeStub;

import java.util.List;
import java.util.Map;

import static cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent.ICSettingPublishCode.*;

/**
 * Runs both halves of the library: body composition from a user and two scale readings, then a
 * jump-rope worker driven through the rope object below.
 */
public class Example {
    public static void main(String[] args) {
        ICUserInfo user = new ICUserInfo();
        user.height = 172;
        user.age = 34;
        user.weight = 68.4;
        user.sex = ICSexType.ICSexTypeMale;
        user.bfaType = ICBFAType.ICBFATypeWLA04;
        user.peopleType = ICPeopleType.ICPeopleTypeNormal;

        System.out.println("== Body composition");
        // Four electrodes set only imp and imp2; the implementation's unit test shows only imp
        // counts then, so 520 ohm drives every result and 505 does not.
        ICWeightData four = reading(4, 520, 505, 0, 0, 0);
        print("4 electrodes", ICBodyFatAlgorithmsImpl.shared().reCalcBodyFatWithWeightData(four, user));
        // Eight electrodes: by the rule the unit test checks (mean arm, plus trunk, plus mean
        // leg), these give (310 + 318) / 2 + 24 + (262 + 270) / 2 = 314 + 24 + 266 = 604 ohm.
        ICWeightData eight = reading(8, 310, 318, 24, 262, 270);
        print("8 electrodes", ICBodyFatAlgorithmsImpl.shared().reCalcBodyFatWithWeightData(eight, user));
        // The score takes the 4-electrode impedance directly; the tests show it falls as impedance
        // rises.
        System.out.printf("body score: %.1f%n", ICBodyFatAlgorithmsImpl.shared().getBodyScore(user.weight,
                user.height, user.age, 520, user.sex, user.bfaType, user.peopleType));

        System.out.println("== Jump rope");
        ICSkipRopeStub rope = new ICSkipRopeStub();
        ICSkipWorker worker = new ICSkipWorker();
        // The worker reads device, scanInfo, userInfo, bleLink and listener, so all five are set
        // before initWorker.
        worker.device = new ICDevice();
        worker.device.macAddr = "C8:47:8C:10:20:30";
        worker.scanInfo = new ICScanDeviceInfo();
        worker.scanInfo.communication_type = ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect;
        worker.userInfo = user;
        // Requests the worker makes go to the rope, which answers on the worker's callbacks.
        worker.bleLink = rope;
        worker.listener = new ICWorkerListener() {
            public void onWorkerEvent(ICBaseWorker w, ICWUploadEventType type, Object data) {
                // Events with no data print only their type; skip records are spelled out by
                // describe.
                System.out.println("event " + type + (data == null ? "" : ": " + describe(data)));
            }

            public void onWorkerOver(ICBaseWorker w) {
                System.out.println("worker over");
            }

            // Prints the id and code the worker passes to postFeedBackSettingEvent.
            public void onSettingFeedBack(ICBaseWorker w, Integer eventId, ICSettingCallBackCode code) {
                System.out.println("setting " + eventId + ": " + code);
            }
        };
        worker.initWorker();
        // Timing mode with a 60-second target; the rope's mode code is the ordinal plus one, so
        // ICSkipModeTiming becomes 2, the mode the rope's messages below carry with 60.
        worker.onSettingCmdEvent(1, ICSettingPublishCodeSetSkipMode, Map.of("mode", ICSkipMode.ICSkipModeTiming, "setting", 60));
        // The last entry of the rope's command list is the one just sent.
        System.out.println("rope got: " + rope.commands.get(rope.commands.size() - 1));
        // Three progress messages at 10, 20 and 30 seconds, with counts 2 × second + 1: 21, 41 and
        // 61.
        for (int second = 10; second <= 30; second += 10) {
            rope.send(0xa0, Map.of("mode", 2, "param", 60, "count_time", second, "count", second * 2 + 1, "battery", 90));
        }
        rope.send(0xa1, Map.of("mode", 2, "setting", 60, "time", 1765950000, "jumptime", 60, "jump", 128,
                "avg", 128, "fast", 141, "durations", List.of(25, 55, 35, 73)));
        // Mode 3 is count mode, so setting 500 is a skip target, which the 500 jumps reach.
        rope.send(0xa3, Map.of("mode", 3, "setting", 500, "time", 1765860000, "jumptime", 245, "jump", 500,
                "avg", 122, "fast", 150, "durations", List.of(245, 500)));
        rope.send(0xa2, Map.of("battery", 85));
        // Stop carries no object, so null is passed; id 2 tells its feedback apart from the mode
        // request's 1.
        worker.onSettingCmdEvent(2, ICSettingPublishCodeSetSkipStop, null);
        System.out.println("rope got: " + rope.commands.get(rope.commands.size() - 1));
        // Sets bStop and asks the rope to disconnect the worker.
        worker.stop();
    }

    private static ICWeightData reading(int electrode, double imp, double imp2, double imp3, double imp4, double imp5) {
        ICWeightData data = new ICWeightData();
        data.weight_kg = 68.4;
        data.electrode = electrode;
        data.bfa_type = ICBFAType.ICBFATypeWLA04;
        data.imp = imp;
        data.imp2 = imp2;
        data.imp3 = imp3;
        data.imp4 = imp4;
        data.imp5 = imp5;
        return data;
    }

    private static void print(String title, ICWeightData d) {
        System.out.printf("%s: BMI %.1f, body fat %.1f %%, subcutaneous fat %.1f %%, visceral fat %.1f, muscle %.1f %%,"
                        + " BMR %d kcal, bone %.2f kg, water %.1f %%, physical age %d, protein %.1f %%, skeletal muscle %.1f %%%n",
                title, d.bmi, d.bodyFatPercent, d.subcutaneousFatPercent, d.visceralFat, d.musclePercent, d.bmr,
                d.boneMass, d.moisturePercent, d.physicalAge, d.proteinPercent, d.smPercent);
    }

    /**
     * Non-skip data falls back to toString; stabilized skip records print as results with average,
     * fastest rate and stretches, others as live progress.
     */
    private static String describe(Object data) {
        if (!(data instanceof ICSkipData)) {
            return data.toString();
        }
        ICSkipData s = (ICSkipData) data;
        StringBuilder sb = new StringBuilder(String.format("%s, %s %d, %d skips in %d s, %.1f kcal, fat burn %.1f",
                s.isStabilized ? "result" : "live", s.mode, s.setting, s.skip_count, s.elapsed_time,
                s.calories_burned, s.fat_burn_efficiency));
        if (s.isStabilized) {
            sb.append(String.format(", avg %d/min, fastest %d/min, stretches:", s.avg_freq, s.fastest_freq));
            for (ICSkipFreqData f : s.freqs) {
                sb.append(String.format(" %d s %d skips;", f.duration, f.skip_count));
            }
        }
        return sb.toString();
    }
}
