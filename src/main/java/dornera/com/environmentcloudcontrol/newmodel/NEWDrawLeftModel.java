/*
 * Loads two hierarchies: device groups, and areas requested with the literal id "-1".
 * getDeviceGroup receives a GroupBean list already decoded by CommonTransformer.
 * getDeviceAreaParent keeps the raw ResponseBody through CustomTransformer and decodes the JSON
 * array into AreaBean objects itself with Gson. Each method reports through its own hint, with the
 * list on success and a message on failure.
 */
package dornera.com.environmentcloudcontrol.newmodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.AreaBean;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.newbean.GroupBean;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;
import dornera.com.environmentcloudcontrol.transformer.CustomTransformer;

import okhttp3.ResponseBody;

public class NEWDrawLeftModel extends BaseModel {
    public interface DeviceTreeInfoHint {
        void successInfo(List<GroupBean> deviceTrees);
        void failInfo(String errString);
    }

    public void getDeviceGroup(String type, final DeviceTreeInfoHint deviceTreeInfoHint){
        httpService.getDeviceGroup()
                .compose(new CommonTransformer<List<GroupBean>>())
                .subscribe(new CommonSubscriber<List<GroupBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<GroupBean> deviceTrees) {
                        deviceTreeInfoHint.successInfo(deviceTrees);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceTreeInfoHint.failInfo(ex.message);
                    }
                });
    }

    public interface DeviceParentTreeInfoHint {
        void successInfo(List<AreaBean> deviceTrees);
        void failInfo(String errString);
    }
    public void getDeviceAreaParent(final DeviceParentTreeInfoHint deviceParentTreeInfoHint){
        httpService.getDeviceTree("-1")
                .compose(new CustomTransformer<ResponseBody>())
                .subscribe(new CommonSubscriber<ResponseBody>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // A null body ends here without calling either callback, so the caller
                        // gets no answer at all in that case.
                        if (null!=responseBody) {
                            try {
                                // string() reads the whole body into memory, and an OkHttp body
                                // can be consumed only once, so it is read a single time into
                                // json.
                                String json = responseBody.string();
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the element type
                                // List<AreaBean> at runtime, which Gson needs to build AreaBean
                                // objects instead of generic maps.
                                List<AreaBean> deviceTree = gson.fromJson(json, new TypeToken<List<AreaBean>>() {
                                }.getType());
                                deviceParentTreeInfoHint.successInfo(deviceTree);
                            } catch (IOException e) {
                                // Only an IOException while reading the body is turned into
                                // failInfo; an exception thrown by Gson while parsing is not
                                // caught by this block.
                                e.printStackTrace();
                                deviceParentTreeInfoHint.failInfo(e.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceParentTreeInfoHint.failInfo(ex.message);
                    }
                });
    }
}
