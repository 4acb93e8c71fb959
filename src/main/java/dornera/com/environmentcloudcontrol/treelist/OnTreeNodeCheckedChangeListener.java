/*
 * Callback receiving a tree node, its list position and new checked state.
 */
package dornera.com.environmentcloudcontrol.treelist;

public interface OnTreeNodeCheckedChangeListener {
    public void onCheckChange(Node node, int position, boolean isChecked);
}
