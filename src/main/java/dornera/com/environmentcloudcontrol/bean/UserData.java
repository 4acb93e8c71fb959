/*
 * Login result for the older platform: the user's id and name, both read-only.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 旧版平台登录结果。
 */
public class UserData {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

}
