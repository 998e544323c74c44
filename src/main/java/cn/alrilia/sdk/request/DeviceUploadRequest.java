/*
 * Posts the device record to /cia/device on the task executor. Only when that succeeds does it
 * store the current time under last_upload_device_time; failures are logged and leave the stored
 * time unchanged.
 */
package cn.alrilia.sdk.request;

import cn.alrilia.sdk.CIAService;
import cn.alrilia.sdk.ConfigStore;
import cn.alrilia.sdk.TaskExecutor;
import cn.alrilia.util.CiaLog;

/**
 * Uploads the device's record; on success stores the time, which CIAService.onCreate reads to
 * upload at most once a week.
 */
public final class DeviceUploadRequest {

    public void send() {
        // Fetched on the calling thread; CIAService.context must be non-null on the first call,
        // since the collector takes its application context.
        final DeviceInfoCollector collector = DeviceInfoCollector.getInstance(CIAService.context);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CiaHttp.post("/cia/device", collector.getRecord());
                    ConfigStore.putLongPref("last_upload_device_time", System.currentTimeMillis());
                } catch (Exception e) {
                    CiaLog.log("device upload failed: " + CiaLog.stackTraceToString(e));
                }
            }
        });
    }
}
