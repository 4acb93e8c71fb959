/*
 * Offers three sign-in paths (account login, phone-number login and visitor access), each with its
 * own success and fail callback on the view.
 */
package dornera.com.environmentcloudcontrol.contract;

import dornera.com.environmentcloudcontrol.bean.UserData;
import dornera.com.environmentcloudcontrol.bean.VisitorBean;
import dornera.com.environmentcloudcontrol.newbean.NewUserBean;

public class LoginContract {

    public interface LoginView {
        void loginSuccess(UserData userData);

        void loginFail(String error);

        /**
         * Delivers a NewUserBean, not UserData, so the two login paths return different types.
         */
        void newloginSuccess(NewUserBean userData);

        void newloginFail(String error);

        void visitorSuccess(VisitorBean data);

        void visitorFail(String error);
    }


    public interface LoginPresenter {
        void login(
                String account,
                String password
        );

        void newlogin(
                String phonenumber,
                String password
        );

        void visitor();
    }
}
