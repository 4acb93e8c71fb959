/*
 * Signs a user in by one of three routes and reports through a hint. The routes are a JSON body
 * login, a login with name and password passed as separate service arguments, and a visitor login.
 * Each route is one asynchronous request through the service from getHttpService and
 * CommonTransformer. On a non-null result it writes to SpUtils first and only then calls
 * successInfo, so code inside successInfo can already read the new values. On failure the base
 * subscriber's handling runs before failInfo.
 */
package dornera.com.environmentcloudcontrol.model;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.UserData;
import dornera.com.environmentcloudcontrol.bean.VisitorBean;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.newbean.NewUserBean;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three login paths store the user key under "userID"; each result reaches the caller through
 * its hint.
 */
public class LoginModel extends BaseModel {
    /**
     * Result of login: successInfo receives the UserData whose user id was just stored.
     */
    public interface InfoHint{
        void successInfo(UserData dataBean);
        void failInfo(String msg);
    }
    public interface NEWInfoHint{
        void successInfo(NewUserBean user);
        void failInfo(String message);
    }
    public interface VisitorInfoHint{
        void successInfo(VisitorBean visitor);
        void failInfo(String msg);
    }
    /**
     * A null hint is rejected up front with a RuntimeException. Otherwise the callbacks below
     * would only fail once the response arrived.
     */
    public void login(String username, String password, final InfoHint infoHint) {
        if (infoHint==null){
            throw new RuntimeException("InfoHint不能为空");
        }
        // The stored "token" entry is removed before the request goes out, so it is gone even if
        // the login then fails.
        SpUtils.remove("token");
        // The body is a JSON object with the keys loginName and password, sent as application/json
        // in UTF-8.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", username);
            jsonObject.put("password", password);
            String jsonStr = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
            getHttpService().login(body)
                    .compose(new CommonTransformer<UserData>())
                    .subscribe(new CommonSubscriber<UserData>(SampleApplication.getmContext()) {
                        @Override
                        public void onNext(UserData userData) {
                            // A null user calls neither hint method.
                            if (userData!=null){
                                SpUtils.put("userID",userData.getUserId());
                                infoHint.successInfo(userData);
                            }
                        }
                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            infoHint.failInfo(e.message);
                        }
                    });
        } catch (JSONException e) {
            // If building the body throws, the stack trace is only printed: no request is sent and
            // neither hint method is called.
            e.printStackTrace();
        }
    }

    /**
     * Unlike login, the name and password go to the service as separate arguments, and no stored
     * entry is removed first.
     */
    public void newlogin(String username, String password, final NEWInfoHint newInfoHint){
        if (newInfoHint==null){
            throw new RuntimeException("InfoHint不能为空");
        }
        getHttpService().newlogin(username,password).compose(new CommonTransformer<NewUserBean>())
                .subscribe(new CommonSubscriber<NewUserBean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(NewUserBean userData) {
                        if (userData!=null){
                            // On this route the token is what gets stored under "userID", and the
                            // expiration is stored under "expired_date".
                            SpUtils.put("userID",userData.getToken());
                            SpUtils.put("expired_date",userData.getExpiration());
                            newInfoHint.successInfo(userData);
                        }
                    }
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        newInfoHint.failInfo(e.message);
                    }
                });
    }

    /**
     * No null check is made on visitorInfoHint. With null, a NullPointerException occurs when a
     * non-null result or an error arrives.
     */
    public void visitorlogin(final VisitorInfoHint visitorInfoHint){
        getHttpService().getVisitorUser().compose(new CommonTransformer<VisitorBean>())
                .subscribe(new CommonSubscriber<VisitorBean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(VisitorBean visitorBean) {
                        // A visitor login stores the numeric id as a string.
                        if (visitorBean!=null){
                            SpUtils.put("userID",String.valueOf(visitorBean.getId()));
                            visitorInfoHint.successInfo(visitorBean);
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        visitorInfoHint.failInfo(e.message);
                    }
                });
    }
}
