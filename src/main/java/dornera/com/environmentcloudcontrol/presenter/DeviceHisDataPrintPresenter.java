/*
 * Presenter for the Bluetooth print screen that loads one device node's history for a date range.
 * getDeviceNodeHistoryData builds a new DeviceNodeHisDataModel through getModelMap, fetches the
 * data, and passes the list or the failure message to the attached view.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.BluetoothPrintForDeviceActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceHisDataContract;
import dornera.com.environmentcloudcontrol.model.DeviceNodeHisDataModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceHisDataPrintPresenter extends BasePresenter<BluetoothPrintForDeviceActivity> implements DeviceHisDataContract.DeviceNodeHisDataPresenter {




    @Override
    public HashMap<String, IModel> getModelMap() {
        // A new model is made for each request; nothing is cached between calls.
        return loadModelMap(new DeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... model) {
        HashMap<String, IModel> map = new HashMap<>();
        // Stores only the first model, under the key that getDeviceNodeHistoryData reads back.
        map.put("deviceHisData", model[0]);
        return map;
    }

    @Override
    public void getDeviceNodeHistoryData(String devAddress, int nodeId, String sDate, String eDate) {
        DeviceNodeHisDataModel deviceNodeHisDataModel = (DeviceNodeHisDataModel) getModelMap().get("deviceHisData");
        // The device address, node id and start and end dates are passed to the model unchanged.
        deviceNodeHisDataModel.getDeviceNodeHisData(devAddress, nodeId, sDate, eDate,new DeviceNodeHisDataModel.DeviceNodeHisDataHint() {
            @Override
            public void successInfo(List<DeviceNodeHisData> newDeviceBeanList) {
                // A result that arrives after the screen has gone is dropped.
                if (getIView() != null) {
                    getIView().devicesNodeHisSuccess(newDeviceBeanList);
                }
            }

            @Override
            public void failInfo(String msg) {
                // A failure message reaches the view only while it is still attached.
                if (getIView() != null) {
                    getIView().devicesNodeHisFail(msg);
                }
            }
        });
    }

    @Override
    public void getDeviceNodes(int id) {

    }


}
