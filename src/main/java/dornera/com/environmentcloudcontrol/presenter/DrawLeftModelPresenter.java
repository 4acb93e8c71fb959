/*
 * Feeds DrawerAreaFragment with area data from DrawLeftModel: a device tree for a named area and
 * the list of parent areas. Both requests fetch the model under the key "drawleft" from a map that
 * getModelMap() rebuilds with a new DrawLeftModel each time. Results and error texts reach the
 * fragment through callbacks, which skip the view when getIView() returns null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.AreaBean;
import dornera.com.environmentcloudcontrol.bean.DeviceAreaTreeData;
import dornera.com.environmentcloudcontrol.contract.DrawLeftContract;
import dornera.com.environmentcloudcontrol.fragment.DrawerAreaFragment;
import dornera.com.environmentcloudcontrol.model.DrawLeftModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DrawLeftModelPresenter extends BasePresenter<DrawerAreaFragment> implements DrawLeftContract.DrawLeftPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new DrawLeftModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelHashMap = new HashMap<>();
        // The key stored here is the one both request methods look up; they must stay identical or
        // the lookup returns null.
        modelHashMap.put("drawleft", models[0]);
        return modelHashMap;
    }

    /**
     * areaName is passed on as given, with no empty or null check here. The resulting list of
     * DeviceAreaTreeData goes to devicesTreeSuccess.
     */
    @Override
    public void getDeviceTree(String areaName) {
        ((DrawLeftModel) getModelMap().get("drawleft")).getDeviceTree(areaName, new DrawLeftModel.DeviceTreeInfoHint() {
            @Override
            public void successInfo(List<DeviceAreaTreeData> deviceAreaTreeDataList) {
                if (getIView() != null) {
                    getIView().devicesTreeSuccess(deviceAreaTreeDataList);
                }
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView() != null) {
                    getIView().devicesTreeFail(failInfo);
                }
            }
        });
    }

    /**
     * Takes no arguments. The parent AreaBean list is delivered through areaParentSuccessInfo, and
     * errors through areaParentFailInfo.
     */
    @Override
    public void getDeviceAreaParent() {
        ((DrawLeftModel) getModelMap().get("drawleft")).getDeviceAreaParent(new DrawLeftModel.DeviceParentTreeInfoHint() {
            @Override
            public void successInfo(List<AreaBean> areaBeanList) {
                if (getIView() != null) {
                    getIView().areaParentSuccessInfo(areaBeanList);
                }
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView() != null) {
                    getIView().areaParentFailInfo(failInfo);
                }
            }
        });
    }

}
