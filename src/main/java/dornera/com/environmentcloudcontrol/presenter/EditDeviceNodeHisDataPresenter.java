/*
 * Sends add and change requests for node history data from EditDeviceNodeHisDataActivity to
 * EditDeviceNodeHisDataModel, each carrying its data as one string. Both requests obtain a new
 * model from getModelMap() under the key "editHisData". Each outcome message is handed to the view
 * only when getIView() is non-null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;

import dornera.com.environmentcloudcontrol.activity.EditDeviceNodeHisDataActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.contract.EditDeviceNodeHisDataContract;
import dornera.com.environmentcloudcontrol.model.EditDeviceNodeHisDataModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class EditDeviceNodeHisDataPresenter extends BasePresenter<EditDeviceNodeHisDataActivity> implements EditDeviceNodeHisDataContract.EditDeviceNodeHisDataPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new EditDeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelHashMap = new HashMap<>();
        // The add and change paths both read this key, so renaming it here requires renaming both
        // lookups.
        modelHashMap.put("editHisData", models[0]);
        return modelHashMap;
    }

    /**
     * The data string is forwarded unchanged to addNodeHisData. The reply message goes to
     * addSuccessInfo on success or addFailInfo on failure.
     */
    @Override
    public void addData(String data) {
        ((EditDeviceNodeHisDataModel) getModelMap().get("editHisData")).addNodeHisData(data, new EditDeviceNodeHisDataModel.AddHistoryHint() {
            @Override
            public void successInfo(String info) {
                if (getIView()!=null)
                getIView().addSuccessInfo(info);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView()!=null)
                getIView().addFailInfo(failInfo);
            }
        });
    }

    /**
     * Uses the same model key as addData but a separate callback type, so change outcomes land in
     * changeSuccessInfo and changeFailInfo, never in the add handlers.
     */
    @Override
    public void changeData(String data) {
        ((EditDeviceNodeHisDataModel) getModelMap().get("editHisData")).changeNodeHisData(data, new EditDeviceNodeHisDataModel.ChangeHistoryHint() {
            @Override
            public void successInfo(String info) {
                if (getIView()!=null)
                getIView().changeSuccessInfo(info);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView()!=null)
                getIView().changeFailInfo(failInfo);
            }
        });
    }
}
