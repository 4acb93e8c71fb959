/*
 * Holds one chart curve for the chart page; the class has setters only, and data is kept as the
 * list reference passed in.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.util.List;

/**
 * 交给图表页面的一条曲线：名称、类型和 [时间戳, 值] 数据。
 */
public class ToJsUpdateBean {
    private String name;
    private String type;
    private List<Number[]> data;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(List<Number[]> data) {
        this.data = data;
    }

}
