/*
 * Plain holder for a node id, a node position and two boolean flags, read and written only through
 * getters and setters, with no Realm base class.
 */
package dornera.com.environmentcloudcontrol.bean;

public class ShowNodeType {
    /**
     * Until their setters run, both flags are false and both ints are 0.
     */
    private boolean isShowTem;
    private boolean isShowHum;
    private int nodePos;
    private int nodeid;

    public int getNodePos() {
        return nodePos;
    }

    public void setNodePos(int nodePos) {
        this.nodePos = nodePos;
    }

    public boolean isShowTem() {
        return isShowTem;
    }

    public void setShowTem(boolean showTem) {
        isShowTem = showTem;
    }

    public boolean isShowHum() {
        return isShowHum;
    }

    public void setShowHum(boolean showHum) {
        isShowHum = showHum;
    }

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }
}
