/*
 * A node of a tree built from flat records: id and pid link the records, parent and children hold
 * the built links, and level, expanded and checked state are set by callers. Visibility comes from
 * isParentExpand, which walks up the parent chain.
 */
package dornera.com.environmentcloudcontrol.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点：id/pid 把平铺的数据连成树，level 由 RecyclerViewAdapter 建树时算出。
 */
public class Node {
    private String id;
    /**
     * 父节点 id；找不到对应父节点的是根节点
     */
    private String pid;
    private String name;
    /**
     * 调用方带进来的类型（区域树里是 dtype）
     */
    private int type;
    /**
     * 层级，根为 0
     */
    private int level;
    private boolean isExpand;
    private boolean isChecked;
    private Node parent;
    /**
     * Starts empty, so a node is a leaf until children are added to the list that getChildren
     * returns.
     */
    private List<Node> children = new ArrayList<>();

    public Node(String id, String pid, String name, int type) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 所有祖先都展开时才显示
     */
    public boolean isParentExpand() {
        // Recurses up to the root, and a node with no parent counts as visible; for example, a
        // node whose parent is expanded but whose grandparent is folded is hidden.
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }
}
