/*
 * Fetches the camera list of one device for a VideoMonitorActivity. getVideos gets a new
 * VideoMonitorModel from getModelMap and passes it the device id and a callback. The callback
 * hands the camera list or the error text to the view whenever getIView() is not null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.VideoMonitorActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceCameraBean;
import dornera.com.environmentcloudcontrol.contract.VideoMonitorContract;
import dornera.com.environmentcloudcontrol.model.VideoMonitorModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class VideoMonitorPresenter extends BasePresenter<VideoMonitorActivity> implements VideoMonitorContract.VideoMonitorPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new VideoMonitorModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String,IModel> modelMap=new HashMap<>();
        // The key "VideoMonitor" is case-sensitive and must match the lookup in getVideos; only
        // the first model argument is kept.
        modelMap.put("VideoMonitor",models[0]);
        return modelMap;
    }

    @Override
    public void getVideos(int deviceId) {
        VideoMonitorModel model= (VideoMonitorModel) getModelMap().get("VideoMonitor");
        model.getVideos(deviceId,new VideoMonitorModel.DeviceCamerasInfoHint() {
            @Override
            public void successInfo(List<DeviceCameraBean> list) {
                // A null view drops the result without error.
                if(getIView()!=null){
                    getIView().camerasSuccessInfo(list);
                }
            }

            @Override
            public void failInfo(String err) {
                if(getIView()!=null){
                    getIView().camerasFailInfo(err);
                }
            }
        });
    }
}
