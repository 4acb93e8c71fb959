/*
 * Wraps one list of ToJsUpdateBean items; it is null until the setter runs, and the getter returns
 * the stored reference.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.util.List;

public class ToJsUpdateBaseBean {
    private List<ToJsUpdateBean> toJsUpdateBeans;

    public List<ToJsUpdateBean> getToJsUpdateBeans() {
        return toJsUpdateBeans;
    }

    public void setToJsUpdateBeans(List<ToJsUpdateBean> devices) {
        this.toJsUpdateBeans = devices;
    }
}
