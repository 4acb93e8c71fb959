/*
 * Fetches the aggregate device status summary, which takes no parameters, and hands the decoded
 * DeviceTotalStatusData to totalSuccessInfo; on an ApiException the subscriber's own error
 * handling runs first and the message then goes to totalFailInfo.
 */
package dornera.com.environmentcloudcontrol.newmodel;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class NEWMainActivityModel extends BaseModel {
    /**
     * The callback names carry a total prefix, unlike the successInfo and failInfo used by the
     * other models' hints, so an implementing class must use these names.
     */
    public interface  DevicesTotalInfoHint {
        void totalSuccessInfo(DeviceTotalStatusData status);
        void totalFailInfo(String errString);
    }
    public void getUserDeviceTotal(final DevicesTotalInfoHint devicesTotalInfoHint){
        httpService.getnewDeviceTotalStatusData()
                .compose(new CommonTransformer<DeviceTotalStatusData>())
                .subscribe(new CommonSubscriber<DeviceTotalStatusData>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(DeviceTotalStatusData status) {
                        devicesTotalInfoHint.totalSuccessInfo(status);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        devicesTotalInfoHint.totalFailInfo(ex.message);
                    }
                });
    }
}
