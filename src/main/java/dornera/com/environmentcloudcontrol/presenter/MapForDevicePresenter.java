/*
 * Supplies MapFragment with device data from MapForDeviceModel through three requests: real-time
 * data, the full device list, and the devices of one area. Each request fetches a new model under
 * the key "mapDevice" through getModelMap(). Results go to separate view methods, so the fragment
 * can tell the full list from an area's list even though both are List<Device>. Every callback
 * skips the view when getIView() returns null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.contract.MapForDeviceContract;
import dornera.com.environmentcloudcontrol.fragment.MapFragment;
import dornera.com.environmentcloudcontrol.model.MapForDeviceModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class MapForDevicePresenter extends BasePresenter<MapFragment> implements MapForDeviceContract.MapForDevicePresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new MapForDeviceModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String,IModel>modelHashMap=new HashMap<>();
        // All three requests read this key, so a mismatch would make the lookup return null and
        // the call throw NullPointerException.
        modelHashMap.put("mapDevice",models[0]);
        return modelHashMap;
    }

    /**
     * Takes no device or area argument. The real-time list goes to devicesRealTimeDataSuccess, and
     * an error text to devicesRealTimeDataFail.
     */
    @Override
    public void getDeviceRealTimeData() {
        ((MapForDeviceModel) getModelMap().get("mapDevice")).getDeviceRealTimeData(new MapForDeviceModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<RealTimeDataBean> realTimeDataBeanList) {
                if(getIView()!=null)
                getIView().devicesRealTimeDataSuccess(realTimeDataBeanList);
            }

            @Override
            public void failInfo(String failInfo) {
                if(getIView()!=null)
                getIView().devicesRealTimeDataFail(failInfo);
            }
        });
    }

    /**
     * Delivers the full device list through devicesSuccess. The per-area list from
     * getDevicesForArea has the same element type but goes to areaDevicesSuccess instead.
     */
    @Override
    public void getDevices() {
        ((MapForDeviceModel) getModelMap().get("mapDevice")).getDevices(new MapForDeviceModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<Device> deviceList) {
                if(getIView()!=null)
   getIView().devicesSuccess(deviceList);
            }

            @Override
            public void failInfo(String failInfo) {
                if(getIView()!=null)
  getIView().devicesFail(failInfo);
            }
        });
    }

    /**
     * area_id is forwarded with no range check. The area's devices go to areaDevicesSuccess, and
     * errors go to areaDevicesFail.
     */
    @Override
    public void getDevicesForArea(int area_id) {
        ((MapForDeviceModel) getModelMap().get("mapDevice")).getDevicesForArea(area_id, new MapForDeviceModel.DevicesForAreaInfoHint() {
            @Override
            public void successInfo(List<Device> deviceList) {
                if(getIView()!=null)
                getIView().areaDevicesSuccess(deviceList);
            }

            @Override
            public void failInfo(String failInfo) {
                if(getIView()!=null)
                getIView().areaDevicesFail(failInfo);
            }
        });
    }
}
