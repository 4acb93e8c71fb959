/*
 * Supplies area data: the full device tree and the area list returned for the tree id "-1".
 * getDeviceTree takes the typed path through CommonTransformer. getDeviceAreaParent takes the raw
 * ResponseBody through CustomTransformer and parses the JSON itself with Gson into a list of
 * AreaBean. Results and errors reach the caller through the matching hint interface.
 */
package dornera.com.environmentcloudcontrol.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.AreaBean;
import dornera.com.environmentcloudcontrol.bean.DeviceAreaTreeData;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;
import dornera.com.environmentcloudcontrol.transformer.CustomTransformer;

import okhttp3.ResponseBody;

public class DrawLeftModel extends BaseModel {
    public interface DeviceTreeInfoHint{
        void successInfo(List<DeviceAreaTreeData> treeData);
        void failInfo(String msg);
    }
    public void getDeviceTree(String treeid, final DeviceTreeInfoHint deviceTreeInfoHint) {
        // The service call takes no argument, and the tree comes back as one list.
        httpService.getAllDeviceTree()
                .compose(new CommonTransformer<List<DeviceAreaTreeData>>()).subscribe(
                new CommonSubscriber<List<DeviceAreaTreeData>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<DeviceAreaTreeData> treeBeen) {
                        deviceTreeInfoHint.successInfo(treeBeen);
                    }
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceTreeInfoHint.failInfo(e.message);
                    }
                }
        );
    }

    public interface DeviceParentTreeInfoHint{
        void successInfo(List<AreaBean> treeData);
        void failInfo(String msg);
    }
    public void getDeviceAreaParent(final DeviceParentTreeInfoHint deviceParentTreeInfoHint) {
        // Here the raw body is requested instead of a typed result, so decoding happens in onNext
        // below.
        httpService.getDeviceTree("-1").compose(new CustomTransformer<>())
                .subscribe(new CommonSubscriber<ResponseBody>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(ResponseBody body) {
                        // When the body is null, neither hint method is called, so the caller gets
                        // no answer at all.
                        if (body!=null){
                            try {
                                // string() reads the whole body into memory and closes it, so the
                                // body can be read only once.
                                String response = body.string();
                                Gson gson = new Gson();
                                // An anonymous TypeToken subclass keeps the generic element type.
                                // Gson needs that type to build a List of AreaBean rather than a
                                // list of maps.
                                Type listType = new TypeToken<List<AreaBean>>(){}.getType();
                                List<AreaBean> collection = gson.fromJson(response,listType);
                                deviceParentTreeInfoHint.successInfo(collection);
                            } catch (IOException e) {
                                e.printStackTrace();
                                deviceParentTreeInfoHint.failInfo(e.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceParentTreeInfoHint.failInfo(e.message);
                    }
                });
    }
}
