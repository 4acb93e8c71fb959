/*
 * Describes one print-table column header; all four values are fixed by the constructor, since the
 * class has only getters.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 打印表格的一列标题：节点名、列名、节点 ID 和第几路模拟量（1 或 2）。
 */
public class ColTitleBean {
    private String nodeName;
    private String titleName;
    private int nodeId;
    /**
     * nodeId and this number together identify which reading of which node belongs under the
     * header.
     */
    private int nodeAnalogNum;

    public ColTitleBean(String nodeName, String titleName, int nodeId, int nodeAnalogNum) {
        this.nodeName = nodeName;
        this.titleName = titleName;
        this.nodeId = nodeId;
        this.nodeAnalogNum = nodeAnalogNum;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getNodeAnalogNum() {
        return nodeAnalogNum;
    }
}
