/*
 * Fetches the cameras of one device by int id and returns them as a DeviceCameraBean list on
 * success or an error string on failure.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.DeviceCameraBean;

public class VideoMonitorContract {


    public interface VideoMonitorView {
        //获取视频ip
        void camerasSuccessInfo(List<DeviceCameraBean> deviceCameraBeans);
        void camerasFailInfo(String error);
    }


    public interface VideoMonitorPresenter {
        void getVideos(
                int deviceId
        );
    }
}
