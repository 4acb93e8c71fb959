/*
 * Fetches the device status totals in one asynchronous request and hands the single result object
 * to a DevicesTotalInfoHint. The request goes through httpService and CommonTransformer, with a
 * CommonSubscriber on the application context.
 */
package dornera.com.environmentcloudcontrol.model;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class MainActivityModel extends BaseModel {
    /**
     * The callback names carry a total prefix, so a class can implement this interface alongside
     * other hints without a clashing failInfo(String).
     */
    public interface DevicesTotalInfoHint{
        void totalSuccessInfo(DeviceTotalStatusData dataBean);
        void totalFailInfo(String msg);
    }

    public void getUserDeviceTotal(final DevicesTotalInfoHint devicesTotalInfoHint){
        httpService.getDeviceTotalStatusData()
                   .compose(new CommonTransformer<DeviceTotalStatusData>())
                   .subscribe(new CommonSubscriber<DeviceTotalStatusData>(SampleApplication.getmContext()) {
                        @Override
                        public void onNext(DeviceTotalStatusData dataBean) {
                            devicesTotalInfoHint.totalSuccessInfo(dataBean);
                        }
                        @Override
                        protected void onError(ApiException e) {
                            // Base error handling runs first, then totalFailInfo receives only the
                            // message text.
                            super.onError(e);
                            devicesTotalInfoHint.totalFailInfo(e.message);
                        }
                   });
    }
}
