/*
 * Holds a device camera's name, its stream address in httpUrl and whether it is enabled. All
 * values are read-only through getters.
 */
package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台设备摄像头。
 */
public class NEWDeviceCameraBean {
    private String cameraName;
    private String httpUrl;
    private boolean enabled;

    public String getCameraName() {
        return cameraName;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
