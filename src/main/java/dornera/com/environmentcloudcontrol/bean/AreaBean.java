/*
 * Maps one node of the area tree parsed from the server. parent points to the parent's id.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 地区树的一项。顶层地区的 parent 为 "-1"。
 */
public class AreaBean {
    private String id;
    private String parent;
    private String text;

    public String getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    public String getText() {
        return text;
    }

}
