/*
 * Holds a password string and a platform address string with plain accessors; both are null until
 * set and neither is validated.
 */
package dornera.com.environmentcloudcontrol.bean;

public class PassWordBean {

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPlatformAddress() {
        return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }

    private String passWord;
    private String platformAddress;
}
