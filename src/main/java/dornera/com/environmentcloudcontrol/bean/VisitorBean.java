/*
 * A visitor account reduced to its numeric id, which has no setter.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 访客账号。
 */
public class VisitorBean {
    private int id;

    public int getId() {
        return id;
    }

}
