/*
 * One argument-free request for an overall device status summary, answered by a success callback
 * with DeviceTotalStatusData or a fail callback with an error string.
 */
package dornera.com.environmentcloudcontrol.contract;

import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;

public class MainActivityContract {

    public interface MainActivityView {


        //查询运行状态总览
        void deviceTotalSuccess(DeviceTotalStatusData deviceTotalStatusData);

        void deviceTotalFail(String error);
    }


    public interface MainActivityPresenter {

        void getDeviceTotal();
    }
}
