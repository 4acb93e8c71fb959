package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台设备摄像头。
 */
public class NEWDeviceCameraBean {
    private int id;
    private int deviceAddr;
    private String cameraName;
    private String httpUrl;
    private boolean enabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(int deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
