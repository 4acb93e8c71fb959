/*
 * Shows a flat list of Node objects as a checkable, collapsible tree in a RecyclerView. buildTree
 * links each node to its parent through pid, reorders mAllNodes depth-first while setting levels,
 * then filterVisible copies into mNodes the nodes whose isParentExpand is true; binding reads only
 * mNodes. Tapping a non-leaf row flips its expand state and recomputes mNodes, while the checkbox
 * writes the node's checked flag, and both report to optional listeners. addData appends nodes and
 * rebuilds the whole tree.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.treelist.Node;
import dornera.com.environmentcloudcontrol.treelist.OnTreeNodeCheckedChangeListener;
import dornera.com.environmentcloudcontrol.treelist.OnTreeNodeClickListener;
import dornera.com.environmentcloudcontrol.util.SystemUtil;

/**
 * 可勾选的树形列表（区域树）。平铺的 Node 按 id/pid 连成树，只显示祖先都展开的节点；
 * 点一行展开/收起它的子节点，勾选框改变节点的选中状态。
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.NodeHolder> {

    private RecyclerView mTree;
    private Context mContext;
    /**
     * 全部节点，按树的顺序（父节点在前，子节点紧随其后）。调用方拿到的是这份列表本身
     */
    private List<Node> mAllNodes = new ArrayList<>();
    /**
     * 当前显示的节点
     */
    private List<Node> mNodes = new ArrayList<>();
    /**
     * 层级小于它的节点建树时默认展开
     */
    private int defaultExpandLevel;
    /**
     * Drawable ids for the icon of an expanded or a collapsed non-leaf row.
     */
    private int iconExpand;
    private int iconFold;

    private OnTreeNodeCheckedChangeListener checkedChangeListener;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * datas must not be null, since addAll throws on null.
     */
    public RecyclerViewAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconFold) {
        this.mTree = mTree;
        this.mContext = context;
        this.defaultExpandLevel = defaultExpandLevel;
        this.iconExpand = iconExpand;
        this.iconFold = iconFold;
        // 复制一份：调用方会先清空 getAllNodes() 再把自己的列表 addData 回来
        mAllNodes.addAll(datas);
        // The tree is built before any listener is set, so the first layout already has levels and
        // default expansion.
        buildTree();
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 勾选的节点，按树的顺序
     */
    public List<Node> getSelectedNode() {
        List<Node> selected = new ArrayList<>();
        // Only each node's own flag counts; checking a parent does not select its children here.
        for (Node node : mAllNodes) {
            if (node.isChecked()) {
                selected.add(node);
            }
        }
        return selected;
    }

    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /**
     * 追加节点，重新建树并刷新
     */
    public void addData(List<Node> datas) {
        // New nodes may point at existing ones by pid, so the whole tree is rebuilt, not just the
        // appended part.
        mAllNodes.addAll(datas);
        buildTree();
        notifyDataSetChanged();
    }

    /**
     * 按 pid 找父节点、算层级，把 mAllNodes 排成树的顺序，再算出显示的节点
     */
    private void buildTree() {
        // With duplicate ids the later node takes the map slot, so children attach to that one.
        Map<String, Node> byId = new HashMap<>();
        for (Node node : mAllNodes) {
            byId.put(node.getId(), node);
        }
        List<Node> roots = new ArrayList<>();
        // Children lists are cleared because buildTree runs again on addData; without this,
        // children would be added twice.
        for (Node node : mAllNodes) {
            node.getChildren().clear();
        }
        for (Node node : mAllNodes) {
            Node parent = byId.get(node.getPid());
            // A node whose pid matches no id, or its own id, becomes a root; e.g. A, and B with
            // pid A, give roots [A] and A's children [B].
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            } else {
                node.setParent(null);
                roots.add(node);
            }
        }
        List<Node> ordered = new ArrayList<>();
        for (Node root : roots) {
            addWithChildren(root, 0, ordered);
        }
        // Refilled in place rather than replaced, because getAllNodes hands out this same list.
        mAllNodes.clear();
        mAllNodes.addAll(ordered);
        filterVisible();
    }

    private void addWithChildren(Node node, int level, List<Node> ordered) {
        node.setLevel(level);
        // Expand is only ever set to true, so nodes shallower than defaultExpandLevel are reopened
        // on every rebuild, while deeper ones keep their state; e.g. with level 1 the roots
        // reopen.
        if (level < defaultExpandLevel) {
            node.setExpand(true);
        }
        ordered.add(node);
        // Recursion depth equals tree depth.
        for (Node child : node.getChildren()) {
            addWithChildren(child, level + 1, ordered);
        }
    }

    private void filterVisible() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            // Skips every node under a collapsed ancestor, going by Node's isParentExpand.
            if (node.isParentExpand()) {
                mNodes.add(node);
            }
        }
    }

    @Override
    public NodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NodeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tree_node, parent, false));
    }

    @Override
    public void onBindViewHolder(final NodeHolder holder, int position) {
        final Node node = mNodes.get(position);
        // 左边留 8dp，每一层再缩进 20dp
        holder.itemView.setPadding(SystemUtil.dip2px(mContext, 8) + SystemUtil.dip2px(mContext, 20) * node.getLevel(),
                holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());

        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps a leaf's name aligned with siblings that show an
            // icon.
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.isExpand() ? iconExpand : iconFold);
        }
        holder.name.setText(node.getName());

        // The old listener is removed before setChecked; otherwise setting a recycled row's state
        // would fire the previous node's listener and change that node.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(node.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                node.setChecked(isChecked);
                if (checkedChangeListener != null) {
                    // The position is read at click time, since the bound position can change
                    // after binding.
                    checkedChangeListener.onCheckChange(node, holder.getAdapterPosition(), isChecked);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // For a leaf the click is only forwarded; its expand state is never toggled.
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    filterVisible();
                    // A full refresh, because expanding or collapsing can insert or remove any
                    // number of rows below this one.
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public static class NodeHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        CheckBox checkBox;
        TextView name;

        NodeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tree_node_icon);
            checkBox = itemView.findViewById(R.id.tree_node_check);
            name = itemView.findViewById(R.id.tree_node_name);
        }
    }
}
