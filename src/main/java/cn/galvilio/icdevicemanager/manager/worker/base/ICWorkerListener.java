package cn.galvilio.icdevicemanager.manager.worker.base;

import cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType;

/**
 * Receives what a worker posts.
 */
public interface ICWorkerListener {
    void onWorkerEvent(ICBaseWorker worker, ICWUploadEventType type, Object data);

    /** The worker is done with its device. */
    void onWorkerOver(ICBaseWorker worker);

    void onSettingFeedBack(ICBaseWorker worker, Integer eventId, ICSettingCallBackCode code);
}
