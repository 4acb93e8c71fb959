/*
 * Read-only camera settings for a device: placement text, HTTP address and an enabled flag; the
 * class has getters only.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 摄像头配置。
 */
public class DeviceCameraBean {
    private String cameraPostion;
    private String httpUrl;
    private boolean enabled;

    public String getCameraPostion() {
        return cameraPostion;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
