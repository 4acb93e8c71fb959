/*
 * One presenter request updates a device's settings and is answered by a success callback carrying
 * a String or a fail callback carrying an error.
 */
package dornera.com.environmentcloudcontrol.contract;

public class DeviceItemConfigInfoContract {


    public interface DeviceItemConfigInfoView {
        //更新设备配置
        void upDeviceConfigSuccess(String value);

        void upDeviceConfigFail(String error);
    }


    public interface DeviceItemConfigInfoPresenter {
        /**
         * The five int settings share a type, so swapped arguments still compile.
         */
        void updateDeviceConfig(
                int deviceId,
                String deviceName,
                int dataInterval,
                int smsInterval,
                int emailInterval,
                int offlineInterval,
                int smsAlertMax
        );
    }
}
