/*
 * One print-table row: its cells in column order, plus a selection flag.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.util.List;

/**
 * 打印表格的一行。
 */
public class CellsBean {
    private List<CellChildBean> values;
    /**
     * A row-level flag, independent of the cells; false until set.
     */
    private boolean selected;

    public List<CellChildBean> getValues() {
        return values;
    }

    public void setValues(List<CellChildBean> values) {
        this.values = values;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
