/*
 * Connects a SearchDeviceActivity view to SearchModel for two requests: real-time device data and
 * the device list. Each request builds a new model through getModelMap and passes it an anonymous
 * callback. The callback forwards the data or the error text to the view only while getIView() is
 * not null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.SearchDeviceActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.contract.SearchContract;
import dornera.com.environmentcloudcontrol.model.SearchModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class SearchDevicePresenter extends BasePresenter<SearchDeviceActivity> implements SearchContract.SearchPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        // A new SearchModel on every call, so nothing carries over between requests.
        return loadModelMap(new SearchModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String,IModel> modelHashMap=new HashMap<>();
        // Only the first argument is stored, under "search", the key both request methods read
        // back; an empty argument list throws ArrayIndexOutOfBoundsException.
        modelHashMap.put("search",models[0]);
        return modelHashMap;
    }

    @Override
    public void getDeviceRealTimeData() {
        // The cast relies on getModelMap storing a SearchModel under "search".
        SearchModel model = (SearchModel) getModelMap().get("search");
        model.getDeviceRealTimeData(new SearchModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<RealTimeDataBean> data) {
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
        SearchModel model = (SearchModel) getModelMap().get("search");
        model.getDevices(new SearchModel.DevicesInfoHint() {

            @Override
            public void successInfo(List<Device> list) {
                if (getIView() != null) {
                    getIView().devicesSuccess(list);
                }
            }

            // An error message reaches devicesFail only if the view is still returned by
            // getIView().
            @Override
            public void failInfo(String errMsg) {
                if (getIView() != null) {
                    getIView().devicesFail(errMsg);
                }

            }
        });
    }
}
