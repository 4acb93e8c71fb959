/*
 * Fetches the camera list of one device address and passes the decoded NEWDeviceCameraBean list to
 * successInfo; on an ApiException the subscriber's base error handling runs first and the message
 * then goes to failInfo.
 */
package dornera.com.environmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.newbean.NEWDeviceCameraBean;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class NEWVideoMonitorModel extends BaseModel {
    public interface  DeviceCamerasInfoHint {
        void successInfo(List<NEWDeviceCameraBean> deviceCameraBeanList);
        void failInfo(String errString);
    }
    public void getVideos(int deviceAddress, final DeviceCamerasInfoHint deviceCamerasInfoHint){
        // The address is the only value sent, and the list is forwarded unchanged, so an empty
        // list still arrives as success, not failure.
        httpService.getxinDeviceCameras(deviceAddress)
                .compose(new CommonTransformer<List<NEWDeviceCameraBean>>())
                .subscribe(new CommonSubscriber<List<NEWDeviceCameraBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NEWDeviceCameraBean> videos) {
                        deviceCamerasInfoHint.successInfo(videos);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceCamerasInfoHint.failInfo(ex.message);
                    }
                });
    }
}
