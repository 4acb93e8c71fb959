/*
 * Reads and writes the configuration of one sensor node. getDeviceNodeConfig fetches a single
 * DeviceNode by sensor id. updateDeviceNodeConfig sends the edited fields back and reports the
 * server's reply text. Both use the shared httpService, CommonTransformer and a CommonSubscriber
 * on the application context, and neither keeps state between calls.
 */
package dornera.com.environmentcloudcontrol.model;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class DeviceNodeItemConfigInfoModel extends BaseModel {
    /**
     * successInfo receives a single DeviceNode, not a list as in the other model classes.
     */
    public interface DeviceNodeConfigInfoHint{
        void successInfo(DeviceNode dataBean);
        void failInfo(String msg);
    }
    public void getDeviceNodeConfig(int sensId, final DeviceNodeConfigInfoHint deviceNodeConfigInfoHint) {
        // sensId is passed unchanged to getTermConfigById.
        httpService.getTermConfigById(sensId)
                   .compose(new CommonTransformer<DeviceNode>())
                   .subscribe(new CommonSubscriber<DeviceNode>(SampleApplication.getmContext()) {
                        @Override
                        public void onNext(DeviceNode deviceNode) {
                            deviceNodeConfigInfoHint.successInfo(deviceNode);
                        }
                        @Override
                        protected void onError(ApiException e) {
                            // Base handling runs first, then the caller gets only the message
                            // text.
                            super.onError(e);
                            deviceNodeConfigInfoHint.failInfo(e.message);
                        }
                    });
    }

    /**
     * The reply text is passed on success and the ApiException message on failure. No parsed
     * result is offered.
     */
    public interface UpdateDeviceNodeConfigInfoHint{
        void successInfo(String msg);
        void failInfo(String msg);
    }

    /**
     * Twelve values are forwarded in exactly this order. Swapping two float or String arguments
     * still compiles but sends wrong data. Nothing here checks that tempMin is below tempMax or
     * that humMin is below humMax.
     */
    public void updateDeviceNodeConfig(int id,int nodeType,String termName,int digits,String tempName,String tag1,float tempMax,float tempMin,String humName,String tag2,float humMax,float humMin, final UpdateDeviceNodeConfigInfoHint updateDeviceNodeConfigInfoHint) {
        httpService.updateDeviceNodeConfig(id,nodeType,termName,digits,tempName,tag1,tempMax,tempMin,humName,tag2,humMax,humMin)
                   .compose(new CommonTransformer<String>())
                   .subscribe(new CommonSubscriber<String>(SampleApplication.getmContext()) {
                        @Override
                        public void onNext(String msg) {
                            updateDeviceNodeConfigInfoHint.successInfo(msg);
                        }
                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            updateDeviceNodeConfigInfoHint.failInfo(e.message);
                        }
                    });
    }
}
