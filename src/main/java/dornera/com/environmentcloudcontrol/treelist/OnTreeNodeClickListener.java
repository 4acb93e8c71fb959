/*
 * Callback receiving a clicked tree node and its list position.
 */
package dornera.com.environmentcloudcontrol.treelist;

public interface OnTreeNodeClickListener
{
	public void onClick(Node node, int position);
}
