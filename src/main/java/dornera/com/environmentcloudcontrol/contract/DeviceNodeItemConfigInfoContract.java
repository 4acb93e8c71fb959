package dornera.com.environmentcloudcontrol.contract;

import dornera.com.environmentcloudcontrol.bean.DeviceNode;

public class DeviceNodeItemConfigInfoContract {


    public interface DeviceNodeItemConfigInfoView {
        //获取设备节点配置信息
        void deviceNodeConfigSuccess(DeviceNode deviceNode);

        void deviceNodeConfigFail(String error);

        //更新设备节点配置
        void upDeviceNodeConfigSuccess(String value);

        void upDeviceNodeConfigFail(String error);
    }


    public interface DeviceNodeItemConfigInfoPresenter {
        void getDeviceNodeConfig(int nodeId);

        /**
         * Channel 1 (temperature) and channel 2 (humidity) each take name, unit, max, then min.
         * Same-typed arguments in the wrong place still compile.
         */
        void updateDeviceNodeConfig(
                int nodeId,
                int nodeType,
                String nodeName,
                int digits,
                String tempName,
                String tag1,
                float tempMax,
                float tempMin,
                String humName,
                String tag2,
                float humMax,
                float humMin);
    }
}
