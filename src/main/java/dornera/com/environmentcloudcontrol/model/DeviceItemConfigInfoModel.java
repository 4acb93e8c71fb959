/*
 * Sends one device's name and interval settings to the server and reports the server's reply
 * string, or the error message, through an UpdateHint.
 */
package dornera.com.environmentcloudcontrol.model;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class DeviceItemConfigInfoModel extends BaseModel {
    /**
     * successInfo receives the server's reply text as delivered, and failInfo receives only the
     * ApiException message.
     */
    public interface UpdateHint{
        void successInfo(String msg);
        void failInfo(String msg);
    }
    public void updateDeviceConfig(int deviceId, String deviceName, int dataInterval, int smsInterval, int emailInterval, int offlineInterval, int smsAlertMax, final UpdateHint updateHint) {
        // Arguments go out unchanged and in this order. No range checks are made here, so callers
        // must validate the intervals and smsAlertMax first.
        httpService.updateDeviceConfig(deviceId,deviceName,dataInterval,smsInterval,emailInterval,offlineInterval,smsAlertMax)
                .compose(new CommonTransformer<String>())
                .subscribe(new CommonSubscriber<String>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(String msg) {
                        updateHint.successInfo(msg);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Whatever the base CommonSubscriber does on error happens before the
                        // caller's failInfo, even if failInfo itself does nothing.
                        super.onError(e);
                        updateHint.failInfo(e.message);
                    }
                });
    }
}
