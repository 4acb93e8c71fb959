package dornera.com.environmentcloudcontrol.contract;

import dornera.com.environmentcloudcontrol.bean.DeviceNode;

public class DeviceNodeItemConfigInfoContract {


    public interface DeviceNodeItemConfigInfoView {
        //获取设备节点配置信息
        void deviceNodeConfigSuccess(DeviceNode s);

        void deviceNodeConfigFail(String error);

        //更新设备节点配置
        void upDeviceNodeConfigSuccess(String value);

        void upDeviceNodeConfigFail(String error);
    }


    public interface DeviceNodeItemConfigInfoPresenter {
        void getDeviceNodeConfig(int nodeId);

        /**
         * The parameter order differs: temperature limits come before their unit, humidity limits
         * after theirs. Same-typed arguments in the wrong place still compile.
         */
        void updateDeviceNodeConfig(
                int nodeId,
                int deviceId,
                String nodeName,
                int nodeType,
                String sensorName,
                String nodeImage,
                float tempLowerLimit,
                float tempUpperLimit,
                String tempUnit,
                String humUnit,
                float humLowerLimit,
                float humUpperLimit);
    }
}
