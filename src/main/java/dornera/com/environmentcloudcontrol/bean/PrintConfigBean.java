/*
 * Holds header and tail text; each getter turns null or empty into "" and stores it back, so
 * neither getter ever returns null.
 */
package dornera.com.environmentcloudcontrol.bean;

import android.text.TextUtils;

public class PrintConfigBean {
    private String headOther;
    private String tailOther;

    public PrintConfigBean(String header, String tail) {
        this.headOther = header;
        this.tailOther = tail;
    }

    public String getHeadOther() {
        // Given new PrintConfigBean(null, "x"), this writes "" into headOther and returns it; a
        // later setHeadOther(null) is replaced with "" again on the next read.
        if (TextUtils.isEmpty(headOther)) {
            headOther = "";
        }
        return headOther;
    }

    public void setHeadOther(String headOther) {
        this.headOther = headOther;
    }

    public String getTailOther() {
        if (TextUtils.isEmpty(tailOther)) {
            tailOther = "";
        }
        return tailOther;
    }

    public void setTailOther(String tailOther) {
        this.tailOther = tailOther;
    }
}
