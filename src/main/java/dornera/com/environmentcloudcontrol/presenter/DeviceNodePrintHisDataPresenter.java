/*
 * Connects BluetoothPrintForNodeActivity to DeviceNodeHisDataModel for two requests: fetching a
 * node's history records for a start and end time, and deleting history data given as one string.
 * Each request gets its model from a map that getModelMap() rebuilds, with a new model, on every
 * call, under the key "deviceNodeHisDataPrint". The results return through model callbacks, which
 * pass them to the view only when getIView() is non-null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.BluetoothPrintForNodeActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceNodeHisDataPrintContract;
import dornera.com.environmentcloudcontrol.model.DeviceNodeHisDataModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceNodePrintHisDataPresenter extends BasePresenter<BluetoothPrintForNodeActivity> implements DeviceNodeHisDataPrintContract.DeviceNodeHisDataPrintPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new DeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelHashMap = new HashMap<>();
        // This key must equal the one used in both lookups below, or the lookup yields null and
        // the model call throws NullPointerException.
        modelHashMap.put("deviceNodeHisDataPrint", models[0]);
        return modelHashMap;
    }
    /**
     * The address, node id and time strings are forwarded unchanged, with no range or format
     * check here.
     */
    @Override
    public void getDeviceNodeHistoryData(String devAddress, int nodeId, String startTime, String endTime) {
        ((DeviceNodeHisDataModel) getModelMap().get("deviceNodeHisDataPrint")).getDeviceNodeHisData(devAddress, nodeId, startTime, endTime, new DeviceNodeHisDataModel.DeviceNodeHisDataHint() {
            @Override
            public void successInfo(List<DeviceNodeHisData> deviceNodeHisData) {
                // Without braces, this null check guards only the single view call that follows.
                // Any second statement meant to run under the check needs braces.
                if (getIView()!=null)
                getIView().devicesNodeHisSuccess(deviceNodeHisData);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView()!=null)
                getIView().devicesNodeHisFail(failInfo);
            }
        });
    }

    /**
     * hisArray reaches the model as one unparsed string, with no empty or null check here. Success
     * and failure messages go to delHisDataSuccess and delHisDataFail.
     */
    @Override
    public void delHistoryData(String hisArray) {
        ((DeviceNodeHisDataModel) getModelMap().get("deviceNodeHisDataPrint")).delHistoryData(hisArray, new DeviceNodeHisDataModel.DelHistoryHint() {
            @Override
            public void successInfo(String info) {
                if (getIView()!=null)
                getIView().delHisDataSuccess(info);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView()!=null)
                getIView().delHisDataFail(failInfo);
            }
        });
    }
}
