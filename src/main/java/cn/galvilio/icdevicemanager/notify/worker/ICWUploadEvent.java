/*
 * Event types a worker posts, with their data, to its listener through onWorkerEvent.
 */
package cn.galvilio.icdevicemanager.notify.worker;

public class ICWUploadEvent {
    public enum ICWUploadEventType {
        ICWUploadEventTypeConnected,
        ICWUploadEventTypeDisConnected,
        ICWUploadEventTypeUploadData,
        ICWUploadEventTypeUploadHistoryData
    }
}
