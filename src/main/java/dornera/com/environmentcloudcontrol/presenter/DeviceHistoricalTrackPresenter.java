/*
 * Presenter for the device historical track screen. It fetches node history for an address, node
 * and date range, and it fetches a device list by id, both through a DeviceHistoricalTrackModel.
 * Each call builds a new model through getModelMap and reads it back by key. History results go to
 * the view's track callbacks and device results go to its device callbacks, but only while a view
 * is attached.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.DeviceHistoricalTrackActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceHistoricalTrackContract;
import dornera.com.environmentcloudcontrol.model.DeviceHistoricalTrackModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceHistoricalTrackPresenter extends BasePresenter<DeviceHistoricalTrackActivity> implements DeviceHistoricalTrackContract.DeviceHistoricalTrackPresenter {




    @Override
    public HashMap<String, IModel> getModelMap() {
        // A new DeviceHistoricalTrackModel is made on every call.
        return loadModelMap(new DeviceHistoricalTrackModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... model) {
        HashMap<String, IModel> map = new HashMap<>();
        // Key shared with the two request methods; only the first model given is kept.
        map.put("deviceHistoricalTrack", model[0]);
        return map;
    }

    @Override
    public void getDeviceNodeHistoryData(String devAddress, int nodeId, String sDate, String eDate) {
        DeviceHistoricalTrackModel deviceHistoricalTrackModel = (DeviceHistoricalTrackModel) getModelMap().get("deviceHistoricalTrack");
        // The history callback type belongs to DeviceHistoricalTrackModel, not
        // DeviceNodeHisDataModel.
        deviceHistoricalTrackModel.getDeviceNodeHisData(devAddress, nodeId, sDate, eDate,new DeviceHistoricalTrackModel.DeviceNodeHisDataHint() {
            @Override
            public void successInfo(List<DeviceNodeHisData> newDeviceBeanList) {
                if (getIView() != null) {
                    // The history list is reported as a track to deviceHistoricalTrackSuccess.
                    getIView().deviceHistoricalTrackSuccess(newDeviceBeanList);
                }
            }

            @Override
            public void failInfo(String msg) {
                if (getIView() != null) {
                    // Failure text goes to deviceHistoricalTrackFail only while the view is
                    // attached.
                    getIView().deviceHistoricalTrackFail(msg);
                }
            }
        });
    }

    @Override
    public void getDeviceNodes(int id) {
        DeviceHistoricalTrackModel deviceHistoricalTrackModel = (DeviceHistoricalTrackModel) getModelMap().get("deviceHistoricalTrack");
        // Device lookup by id. Success calls devicesSuccess and failure calls devicesFail.
        deviceHistoricalTrackModel.getDevice(id, new DeviceHistoricalTrackModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<Device> deviceList) {
                if (getIView() != null) {
                    getIView().devicesSuccess(deviceList);
                }
            }

            @Override
            public void failInfo(String msg) {

                if (getIView() != null) {
                    getIView().devicesFail(msg);
                }
            }
        });
    }


}
