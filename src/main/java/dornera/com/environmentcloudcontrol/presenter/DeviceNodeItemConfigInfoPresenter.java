/*
 * Relays two requests from DeviceNodeItemConfigInfoActivity to DeviceNodeItemConfigInfoModel: one
 * loads a node's configuration and one saves it. Each outcome comes back through a callback. Every
 * request first calls getModelMap(), which builds a new model and a one-entry map keyed
 * "upDateDeviceNode", so no model instance is shared between requests. Each success and failure
 * callback checks getIView() for null and drops the result when it is null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;

import dornera.com.environmentcloudcontrol.activity.DeviceNodeItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.contract.DeviceNodeItemConfigInfoContract;
import dornera.com.environmentcloudcontrol.model.DeviceNodeItemConfigInfoModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceNodeItemConfigInfoPresenter extends BasePresenter<DeviceNodeItemConfigInfoActivity> implements DeviceNodeItemConfigInfoContract.DeviceNodeItemConfigInfoPresenter {


    @Override
    public HashMap<String, IModel> getModelMap() {
        // Passes the model as the single vararg, because loadModelMap reads only models[0];
        // calling it with no models would throw ArrayIndexOutOfBoundsException.
        return loadModelMap(new DeviceNodeItemConfigInfoModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelHashMap = new HashMap<>();
        // This key must match the string used by both lookups below. If they differ, get returns
        // null and the chained model call throws NullPointerException.
        modelHashMap.put("upDateDeviceNode", models[0]);
        return modelHashMap;
    }


    /**
     * The method returns nothing; the loaded DeviceNode reaches the view only through
     * deviceNodeConfigSuccess, and an error text only through deviceNodeConfigFail.
     */
    @Override
    public void getDeviceNodeConfig(int deviceId) {
        ((DeviceNodeItemConfigInfoModel) getModelMap().get("upDateDeviceNode")).getDeviceNodeConfig(deviceId, new DeviceNodeItemConfigInfoModel.DeviceNodeConfigInfoHint() {
            @Override
            public void successInfo(DeviceNode deviceNode) {
                if (getIView() != null) {
                    getIView().deviceNodeConfigSuccess(deviceNode);
                }
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView() != null) {
                    getIView().deviceNodeConfigFail(failInfo);
                }
            }
        });
    }


    /**
     * All twelve values go to the model in the same order, with no checks here. A swapped pair
     * such as tempMax and tempMin, or a tempMin above tempMax, is passed on as given. Reordering
     * parameters means changing this signature and the model call together.
     */
    @Override
    public void updateDeviceNodeConfig(int id, int nodeType, String nodeName, int digits, String tempName, String tag1, float tempMax, float tempMin, String humName, String tag2, float humMax, float humMin) {
        ((DeviceNodeItemConfigInfoModel) getModelMap().get("upDateDeviceNode")).updateDeviceNodeConfig(id, nodeType, nodeName, digits, tempName, tag1, tempMax, tempMin, humName, tag2, humMax, humMin, new DeviceNodeItemConfigInfoModel.UpdateDeviceNodeConfigInfoHint() {
            @Override
            public void successInfo(String info) {
                if (getIView() != null) {
                    getIView().upDeviceNodeConfigSuccess(info);
                }
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView() != null) {
                    getIView().upDeviceNodeConfigFail(failInfo);
                }
            }
        });
    }
}
