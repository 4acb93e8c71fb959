/*
 * Connects a MonitorFragment view to MonitorModel for four requests: real-time device data, the
 * device list, camera device ids and the devices of one area. Each request method gets a new model
 * from getModelMap and passes it an anonymous callback. The callback forwards either the result or
 * the error text to the matching view method. A result that arrives while getIView() returns null
 * is dropped.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.contract.MonitorContract;
import dornera.com.environmentcloudcontrol.fragment.MonitorFragment;
import dornera.com.environmentcloudcontrol.model.MonitorModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class MonitirPresenter extends BasePresenter<MonitorFragment> implements MonitorContract.MonitorPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        // Each call returns a new map holding a new MonitorModel, so the request methods never
        // share a model instance or any state a model keeps between calls.
        return loadModelMap(new MonitorModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelHashMap = new HashMap<>();
        // Only the first model is kept, under the key "monitor" that every request method looks
        // up; further arguments are ignored, and an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        modelHashMap.put("monitor", models[0]);
        return modelHashMap;
    }

    @Override
    public void getDeviceRealTimeData() {
        // The cast holds because getModelMap stores a MonitorModel under this key.
        MonitorModel model = (MonitorModel) getModelMap().get("monitor");
        model.getDeviceRealTimeData(new MonitorModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<RealTimeDataBean> data) {
                // When getIView() returns null the data is discarded rather than delivered.
                if (getIView() != null) {
                    getIView().devicesRealTimeDataSuccess(data);
                }
            }

            @Override
            public void failInfo(String err) {
                if (getIView() != null) {
                    getIView().devicesRealTimeDataFail(err);
                }
            }


        });
    }

    @Override
    public void getDevices() {
        MonitorModel model = (MonitorModel) getModelMap().get("monitor");
        model.getDevices(new MonitorModel.DevicesInfoHint() {

            @Override
            public void successInfo(List<Device> list) {
                if (getIView() != null) {
                    getIView().devicesSuccess(list);
                }
            }

            @Override
            public void failInfo(String errMsg) {
                if (getIView() != null) {
                    getIView().devicesFail(errMsg);
                }

            }
        });
    }

    @Override
    public void getCameraDeviceIds() {
        MonitorModel model = (MonitorModel) getModelMap().get("monitor");
        model.getCameraDeviceIds(new MonitorModel.CameraDevideIdsInfoHint() {
            @Override
            public void successInfo(int[] data) {
                if (getIView() != null) {
                    // Camera ids arrive as a raw int array and go to the view as the same array.
                    getIView().cameraSuccessInfo(data);
                }
            }

            @Override
            public void failInfo(String err) {
                if (getIView() != null) {
                    getIView().cameraFailInfo(err);
                }
            }
        });
    }

    @Override
    public void getDevicesForArea(int areaId) {
        MonitorModel model = (MonitorModel) getModelMap().get("monitor");
        // The area id goes to the model as given; its results go to the area-specific view
        // methods, not to those used by getDevices.
        model.getDevicesForArea(areaId, new MonitorModel.DevicesForAreaInfoHint() {
            @Override
            public void successInfo(List<Device> list) {
                if (getIView() != null) {
                    getIView().areaDevicesSuccess(list);
                }
            }

            @Override
            public void failInfo(String errMsg) {
                if (getIView() != null) {
                    getIView().areaDevicesFail(errMsg);
                }
            }
        });
    }
}
