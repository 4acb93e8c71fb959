/*
 * Presenter for the node history screen that fetches one node's history for a device address and
 * date range through a DeviceNodeHisDataModel. Each request builds a new model through getModelMap
 * and sends the list or the failure message to the attached view.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.DeviceNodeItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceNodeHisDataContract;
import dornera.com.environmentcloudcontrol.model.DeviceNodeHisDataModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceNodeHisDataPresenter extends BasePresenter<DeviceNodeItemHistoryDataActivity> implements DeviceNodeHisDataContract.DeviceNodeHisDataPresenter {




    @Override
    public HashMap<String, IModel> getModelMap() {
        // A new model is made on every call; no state is kept between requests.
        return loadModelMap(new DeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... model) {
        HashMap<String, IModel> map = new HashMap<>();
        // Key "deviceNodeHisData" must match the lookup in getDeviceNodeHistoryData; only the
        // first model is stored.
        map.put("deviceNodeHisData", model[0]);
        return map;
    }

    @Override
    public void getDeviceNodeHistoryData(String devAddress, int nodeId, String sDate, String eDate) {
        DeviceNodeHisDataModel deviceNodeHisDataModel = (DeviceNodeHisDataModel) getModelMap().get("deviceNodeHisData");
        // The address, node id and both dates go to the model unchanged.
        deviceNodeHisDataModel.getDeviceNodeHisData(devAddress, nodeId, sDate, eDate,new DeviceNodeHisDataModel.DeviceNodeHisDataHint() {
            @Override
            public void successInfo(List<DeviceNodeHisData> newDeviceBeanList) {
                // The result is dropped when no view is attached.
                if (getIView() != null) {
                    getIView().devicesNodeHisSuccess(newDeviceBeanList);
                }
            }

            @Override
            public void failInfo(String msg) {
                if (getIView() != null) {
                    getIView().devicesNodeHisFail(msg);
                }
            }
        });
    }


}
