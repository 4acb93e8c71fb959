/*
 * Drawer panel that lists areas as a checkable tree and lets the user pick one area or all of
 * them. On setup it asks its presenter for the area list. areaParentSuccessInfo turns each area
 * into a Node, checks the node matching the remembered selection, and replaces the adapter's
 * nodes. The confirm button reads the adapter's checked nodes: with one or more, the first becomes
 * the current area; with none, the choice is all areas. In both cases the host's
 * OnSelectedListener is told, and the label and a toast are updated. selectedAreaID is the state
 * shared by these paths, so a reload through setUpdate keeps the same area checked.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.RecyclerViewAdapter;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.bean.AreaBean;
import dornera.com.environmentcloudcontrol.bean.DeviceAreaTreeData;
import dornera.com.environmentcloudcontrol.contract.DrawLeftContract;
import dornera.com.environmentcloudcontrol.presenter.DrawLeftModelPresenter;
import dornera.com.environmentcloudcontrol.treelist.Node;
import dornera.com.environmentcloudcontrol.treelist.OnTreeNodeCheckedChangeListener;
import dornera.com.environmentcloudcontrol.treelist.OnTreeNodeClickListener;
import dornera.com.environmentcloudcontrol.util.ToastUtil;

public class DrawerAreaFragment extends BaseFragment<DrawLeftModelPresenter> implements DrawLeftContract.DrawLeftView {
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Flat node list given to the adapter; each Node carries its own id and its parent's id as
     * strings.
     */
    private List<Node> dataList = new ArrayList<>();
    private OnSelectedListener onSelectedListener;
    private Button btn_sure; //确定按钮
    private TextView selectedAreaName; //当前选定区域名称
    //当前选取区域id，为-1时表示未选用区域进行 查看，是全部
    private  int selectedAreaID=-1;
    @Override
    protected DrawLeftModelPresenter loadPresenter() {
        return new DrawLeftModelPresenter();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        return inflater.inflate(R.layout.layout_drawer_left, container, false);
    }

    @Override
    public void findViewById(View view) {
        btn_sure = view.findViewById(R.id.btn_sure);
        selectedAreaName = view.findViewById(R.id.tv_selected_area);
        mRecyclerView = view.findViewById(R.id.recycleview_device_tree);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RecyclerViewAdapter(mRecyclerView, mActivity, dataList, 1, R.mipmap.bt_arrow_up_gray, R.mipmap.bt_arrow_down_gray);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onCheckChange(Node node, int position, boolean isChecked) {
            }
        });
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                Log.e("area", "position: " + node.getName());
            }
        });

    }

    @Override
    public void setViewData(View view) {
        // Requests the area list from the presenter when the view is set up.
        mPresenter.getDeviceAreaParent();
    }

    @Override
    public void setClickEvent(View view) {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checked nodes are returned; the tree click and check callbacks above do not
                // change the selection themselves.
                List<Node> nodes = mAdapter.getSelectedNode();

                // With no listener set, a click changes nothing: selectedAreaID, the label and the
                // toast all stay as they were.
                if (onSelectedListener != null) {
                    // Only the first checked node counts. Example: a checked node with id "12"
                    // sets selectedAreaID to 12, is passed to selectedClicked, and the label shows
                    // the selected-area prefix followed by its name.
                    if (nodes.size() > 0) {
                        selectedAreaID = Integer.parseInt(nodes.get(0).getId());
                        onSelectedListener.selectedClicked(nodes.get(0));
                        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name) + nodes.get(0).getName());
                        ToastUtil.setToast(mActivity.getString(R.string.switch_to,nodes.get(0).getName()));
                    } else {
                        // Nothing checked means all areas: the id goes back to -1 and the label
                        // shows the prefix alone.
                        selectedAreaID=-1;
                        onSelectedListener.noSelectedClicked();
                        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name));
                        ToastUtil.setToast(mActivity.getString(R.string.see_all));
                    }
                }

            }
        });
    }

    /**
     * Reloads the area list; selectedAreaID is kept, so the current area is checked again after
     * the reload.
     */
    public void setUpdate() {
        mPresenter.getDeviceAreaParent();
    }

    /**
     * Resets the remembered area to all and removes the name from the label; the listener is not
     * called, and nodes already checked in the adapter stay checked until the next reload.
     */
    public void setUpdateByTotalLayout(){
        selectedAreaID=-1;
        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name));

    }
    @Override
    public void devicesTreeSuccess(List<DeviceAreaTreeData> deviceAreaTreeDatas) {
        // Keeps only entries whose dtype is 1 and adds them to whatever dataList already holds;
        // the adapter's node list is then emptied and refilled from dataList.
        for (DeviceAreaTreeData areaTreeData : deviceAreaTreeDatas) {
            if (areaTreeData.getDtype() == 1) {
                Node node = new Node(String.valueOf(areaTreeData.getId()), String.valueOf(areaTreeData.getPid()), areaTreeData.getDevname(), areaTreeData.getDtype());
                // Pre-checks the entry whose id equals the remembered area, so -1 checks none.
                if(selectedAreaID==areaTreeData.getId()){
                    node.setChecked(true);
                }
                dataList.add(node);
            }
        }
        mAdapter.getAllNodes().clear();
        mAdapter.addData(dataList);


    }

    @Override
    public void devicesTreeFail(String error) {
        ToastUtil.setToast(error);
    }

    @Override
    public void areaParentSuccessInfo(List<AreaBean> data) {
        // dataList is emptied first; if data is null, the adapter keeps its previous nodes.
        dataList.clear();
        if (data != null) {
            for (AreaBean areaBean : data) {
                // Each area becomes a node with its parent id and 1 as the fourth argument, the
                // same dtype value devicesTreeSuccess keeps.
                Node node = new Node(String.valueOf(areaBean.getId()), String.valueOf(areaBean.getParent()), areaBean.getText(), 1);
                // The area id is parsed to int for this check, so the node whose id equals
                // selectedAreaID starts checked and -1 matches none.
                if(selectedAreaID==Integer.parseInt(areaBean.getId())){
                    node.setChecked(true);
                }
                dataList.add(node);
            }
            // The adapter's own node list is cleared before addData, so it starts empty and is
            // refilled only from this load.
            mAdapter.getAllNodes().clear();
            mAdapter.addData(dataList);
        }

    }

    @Override
    public void areaParentFailInfo(String message) {
        ToastUtil.setToast(message);
    }

    private void initData() {
        Node node0 = new Node("0", "-1", "根节点1", 0);
        dataList.add(node0);
        Node node02 = new Node("1", "-1", "根节点2", 0);
        dataList.add(node02);
        Node node03 = new Node("2", "-1", "根节点3", 0);
        dataList.add(node03);

        Node node001 = new Node("3", "0", "二级节点", 0);
        dataList.add(node001);
        Node node002 = new Node("4", "0", "二级节点", 0);
        dataList.add(node002);
        Node node003 = new Node("5", "0", "二级节点", 0);
        dataList.add(node003);
        Node node021 = new Node("6", "1", "二级节点", 0);
        dataList.add(node021);
        Node node022 = new Node("7", "1", "二级节点", 0);
        dataList.add(node022);
        Node node023 = new Node("8", "1", "二级节点", 0);
        dataList.add(node023);
        Node node031 = new Node("9", "2", "二级节点", 0);
        dataList.add(node031);
        Node node032 = new Node("10", "2", "二级节点", 0);
        dataList.add(node032);
        Node node033 = new Node("11", "2", "二级节点", 0);
        dataList.add(node033);

        Node node0001 = new Node("12", "3", "三级节点", 0);
        dataList.add(node0001);
        Node node0002 = new Node("13", "3", "三级节点", 0);
        dataList.add(node0002);
        Node node0003 = new Node("14", "3", "三级节点", 0);
        dataList.add(node0003);
        Node node0021 = new Node("15", "4", "三级节点", 0);
        dataList.add(node0021);
        Node node0022 = new Node("16", "4", "三级节点", 0);
        dataList.add(node0022);
        Node node0023 = new Node("17", "4", "三级节点", 0);
        dataList.add(node0023);
        Node node0031 = new Node("18", "5", "三级节点", 0);
        dataList.add(node0031);
        Node node0032 = new Node("19", "5", "三级节点", 0);
        dataList.add(node0032);
        Node node0033 = new Node("20", "5", "三级节点", 0);
        dataList.add(node0033);

        Node node00002 = new Node("21", "12", "四级节点", 0);
        dataList.add(node00002);

    }


    /**
     * Implemented by the host to react to the confirm button.
     */
    public interface OnSelectedListener {
        /**
         * Receives the first checked node after its id has been stored in selectedAreaID.
         */
        void selectedClicked(Node selectedNode);

        void noSelectedClicked();//可以直接返回空，选择全部
    }

}
