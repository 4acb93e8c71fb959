/*
 * Holds one cell of the print table: the text shown, the numeric reading, and a flag telling
 * whether the cell carries a reading at all.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 打印表格的一格：显示的文字、数值，以及是否有值。
 */
public class CellChildBean {
    private String stringValue;
    /**
     * Kept apart from doubleValue so that an empty cell can be told apart from one whose reading
     * is 0.
     */
    private boolean hasValue;
    private double doubleValue;

    public CellChildBean() {
    }

    public CellChildBean(String stringValue, boolean hasValue, double doubleValue) {
        this.stringValue = stringValue;
        this.hasValue = hasValue;
        this.doubleValue = doubleValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }
}
