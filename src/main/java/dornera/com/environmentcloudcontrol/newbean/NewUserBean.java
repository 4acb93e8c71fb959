/*
 * Holds a login result: the token, its expiration as a timestamp in seconds and the logged-in
 * user. The user carries an id, login name and real name. Every field has a setter, so the object
 * can be rebuilt or updated piece by piece.
 */
package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台登录结果：令牌、过期时间（秒级时间戳）和用户。
 */
public class NewUserBean {
    private String token;
    /**
     * A long, as a seconds timestamp.
     */
    private long expiration;
    /**
     * May be null until setUser is called.
     */
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 登录用户
     */
    public static class User {
        /**
         * Nested static class, so a User can exist without an enclosing NewUserBean.
         */
        private int userId;
        private String loginName;
        private String realName;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

    }

}
