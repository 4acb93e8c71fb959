/*
 * Sends a new or edited history record to the server as a JSON body and reports the server's reply
 * text. Both methods wrap the caller's JSON string unchanged in a request body marked as UTF-8
 * JSON. The caller must therefore build the JSON in the form the server expects, and nothing here
 * checks it.
 */
package dornera.com.environmentcloudcontrol.model;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EditDeviceNodeHisDataModel extends BaseModel {

    /**
     * successInfo receives the server's reply text, and failInfo receives the ApiException message
     * after base error handling.
     */
    public interface AddHistoryHint{
        void successInfo(String msg);
        void failInfo(String msg);
    }
    public void addNodeHisData(String json, final AddHistoryHint addHistoryHint) {
        // The string is sent as is, with content type application/json and charset utf-8.
        // Malformed JSON is not detected at this point.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        httpService.addHisData(body)
                    .compose(new CommonTransformer<String>())
                    .subscribe(new CommonSubscriber<String>(SampleApplication.getmContext()) {
                        @Override
                        public void onNext(String msg) {
                            addHistoryHint.successInfo(msg);
                        }
                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            addHistoryHint.failInfo(e.message);
                        }
                    });
    }

    public interface ChangeHistoryHint{
        void successInfo(String msg);
        void failInfo(String msg);
    }
    public void changeNodeHisData(String json, final ChangeHistoryHint changeHistoryHint) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Body building is the same as in addNodeHisData; only the service endpoint differs.
        httpService.changeHisData(body)
                .compose(new CommonTransformer<String>())
                .subscribe(new CommonSubscriber<String>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(String msg) {
                        changeHistoryHint.successInfo(msg);
                    }
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        changeHistoryHint.failInfo(e.message);
                    }
                });
    }
}
