/*
 * Describes one selectable analog column for printing, with its node name, id and channel number,
 * and a mutable selected flag.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 打印时可选的一路模拟量（列）。
 */
public class AnalogBean {
    private String nodeName;
    private String name;
    private boolean select;
    private int nodeId;
    private int nodeAnalogNum;

    /**
     * This constructor leaves nodeName null and nodeId and nodeAnalogNum at 0.
     */
    public AnalogBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public AnalogBean(String nodeName, String name, boolean select, int nodeId, int nodeAnalogNum) {
        this.nodeName = nodeName;
        this.name = name;
        this.select = select;
        this.nodeId = nodeId;
        this.nodeAnalogNum = nodeAnalogNum;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
