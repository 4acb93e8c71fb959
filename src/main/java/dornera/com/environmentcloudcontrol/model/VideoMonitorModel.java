/*
 * Loads the camera entries attached to one device. getVideos sends the device id to httpService
 * and unwraps the reply with a CommonTransformer. A CommonSubscriber on the application context
 * then passes the list to successInfo, or, after the base error handler, the exception's message
 * to failInfo.
 */
package dornera.com.environmentcloudcontrol.model;

import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.DeviceCameraBean;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

/**
 * 视频监测Model
 */
public class VideoMonitorModel extends BaseModel {
    public interface DeviceCamerasInfoHint {
        void successInfo(List<DeviceCameraBean> info);
        void failInfo(String reason);
    }

    /**
     * 获取指定设备的摄像头
     */
    public void getVideos(int deviceId, final DeviceCamerasInfoHint deviceCamerasInfoHint) {
        // deviceId is passed on without checks. Whatever list arrives, including an empty one for
        // a device without cameras, is handed to successInfo unchanged.
        httpService.getDeviceCameras(deviceId)
                .compose(new CommonTransformer<List<DeviceCameraBean>>())
                .subscribe(new CommonSubscriber<List<DeviceCameraBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<DeviceCameraBean> deviceCameraBeanList) {
                        deviceCamerasInfoHint.successInfo(deviceCameraBeanList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceCamerasInfoHint.failInfo(ex.message);
                    }
                });
    }
}
