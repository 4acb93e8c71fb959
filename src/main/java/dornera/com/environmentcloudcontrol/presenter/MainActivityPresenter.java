/*
 * Requests the user's device totals for MainActivity from MainActivityModel and returns the result
 * through a callback. The model is fetched under the key "mainActivity" from a map that
 * getModelMap() rebuilds with a new model each time. The callback passes the result to the view
 * only when getIView() is non-null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;

import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.environmentcloudcontrol.contract.MainActivityContract;
import dornera.com.environmentcloudcontrol.model.MainActivityModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class MainActivityPresenter extends BasePresenter<MainActivity> implements MainActivityContract.MainActivityPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new MainActivityModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String,IModel>modelHashMap=new HashMap<>();
        // This key must match the lookup in getDeviceTotal, or the cast value is null and the call
        // throws.
        modelHashMap.put("mainActivity",models[0]);
        return modelHashMap;
    }

    /**
     * Takes no arguments. The callback methods here are named totalSuccessInfo and totalFailInfo,
     * and they pass DeviceTotalStatusData to deviceTotalSuccess or an error text to
     * deviceTotalFail.
     */
    @Override
    public void getDeviceTotal() {
        ((MainActivityModel)getModelMap().get("mainActivity")).getUserDeviceTotal(new MainActivityModel.DevicesTotalInfoHint() {
            @Override
            public void totalSuccessInfo(DeviceTotalStatusData deviceTotalStatusData) {

                if (getIView()!=null)
                getIView().deviceTotalSuccess(deviceTotalStatusData);
            }

            @Override
            public void totalFailInfo(String failInfo) {
                if (getIView()!=null)
                getIView().deviceTotalFail(failInfo);
            }
        });
    }
}
