/*
 * Drives three sign-in paths for LoginActivity through LoginModel. The first is a user name and
 * password login that yields UserData, the second is a visitor login that yields a VisitorBean,
 * and the third is a usercode and password login that yields a NewUserBean. Each path fetches the
 * model under the key "login" from a map that getModelMap() rebuilds with a new LoginModel on
 * every call. Each callback reports to the view only when getIView() is non-null.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;

import dornera.com.environmentcloudcontrol.activity.LoginActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.UserData;
import dornera.com.environmentcloudcontrol.bean.VisitorBean;
import dornera.com.environmentcloudcontrol.contract.LoginContract;
import dornera.com.environmentcloudcontrol.model.LoginModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;
import dornera.com.environmentcloudcontrol.newbean.NewUserBean;
import dornera.com.environmentcloudcontrol.util.LogUtils;

public class LoginPresenter extends BasePresenter<LoginActivity> implements LoginContract.LoginPresenter {
    /**
     * Credentials are forwarded as given, with no empty check here. UserData goes to loginSuccess,
     * and an error text to loginFail.
     */
    @Override
    public void login(String userName, String password) {
        ((LoginModel) getModelMap().get("login")).login(userName, password, new LoginModel.InfoHint() {
            @Override
            public void successInfo(UserData userData) {
                if (getIView()!=null)
                getIView().loginSuccess(userData);
            }

            @Override
            public void failInfo(String failInfo) {
                // This logging runs before the null check, so a failed login is logged even when
                // getIView() returns null. The visitor and newlogin paths log nothing.
                LogUtils.e("LoginPresenter.failInfo", failInfo);
                if (getIView()!=null)
                getIView().loginFail(failInfo);
            }
        });
    }

    /**
     * Needs no credentials. The returned VisitorBean goes to visitorSuccess, and an error text to
     * visitorFail.
     */
    @Override
    public void visitor() {
        ((LoginModel) getModelMap().get("login")).visitorlogin(new LoginModel.VisitorInfoHint() {
            @Override
            public void successInfo(VisitorBean visitorBean) {
                if (getIView()!=null)
                getIView().visitorSuccess(visitorBean);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView()!=null)
                getIView().visitorFail(failInfo);
            }
        });
    }

    /**
     * Uses a separate model method and callback type from login, so the result is a NewUserBean
     * delivered to newloginSuccess rather than UserData to loginSuccess.
     */
    @Override
    public void newlogin(String usercode, String password) {
        ((LoginModel) getModelMap().get("login")).newlogin(usercode, password, new LoginModel.NEWInfoHint() {
            @Override
            public void successInfo(NewUserBean userData) {
                if (getIView()!=null)
                getIView().newloginSuccess(userData);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView()!=null)
                getIView().newloginFail(failInfo);
            }
        });
    }

    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new LoginModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel>modelHashMap=new HashMap<>();
        // All three login paths look up this key, so it must match their strings exactly.
        modelHashMap.put("login",models[0]);
        return modelHashMap;
    }
}
