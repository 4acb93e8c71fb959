/*
 * Fills a side drawer with the device group tree and reports the chosen group when the confirm
 * button is pressed. Groups are requested from NEWDrawLeftModel with the root parent "-1" once the
 * views are set up, and again on setUpdate. Each result replaces the tree, with the group id kept
 * in selectedGroupId checked again. The confirm button passes the first selected node to the
 * OnSelectedListener, or calls noSelectedClicked when nothing is selected, and updates the label
 * and shows a toast. The views are created in findViewById, so setViewData and every reload depend
 * on that having run first.
 */
package dornera.com.environmentcloudcontrol.newfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.fragment.DrawerAreaFragment;
import dornera.com.environmentcloudcontrol.newbean.GroupBean;
import dornera.com.environmentcloudcontrol.newmodel.NEWDrawLeftModel;
import dornera.com.environmentcloudcontrol.treelist.Node;
import dornera.com.environmentcloudcontrol.util.ToastUtil;

/**
 * 新平台侧滑栏：设备分组树（NEWDrawLeftModel.getDeviceGroup），确定后按分组筛选设备。
 * 沿用旧侧滑栏的布局和回调接口。
 */
public class NEWDrawerAreaFragment extends BaseFragment implements NEWDrawLeftModel.DeviceTreeInfoHint {
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * The node list handed to the adapter; it is rebuilt from scratch on each successful load.
     */
    private List<Node> dataList = new ArrayList<>();
    /**
     * While null, the confirm button does nothing at all, not even update selectedGroupId or the
     * label.
     */
    private DrawerAreaFragment.OnSelectedListener onSelectedListener;
    private Button btn_sure;
    private TextView selectedAreaName;
    //当前选取的分组id，为null时表示查看全部
    private String selectedGroupId;
    /**
     * Created in findViewById, so setViewData and setUpdate must run after it.
     */
    private NEWDrawLeftModel drawLeftModel;

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    public void setOnSelectedListener(DrawerAreaFragment.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_drawer_left, container, false);
    }

    @Override
    public void findViewById(View view) {
        drawLeftModel = new NEWDrawLeftModel();
        btn_sure = view.findViewById(R.id.btn_sure);
        selectedAreaName = view.findViewById(R.id.tv_selected_area);
        mRecyclerView = view.findViewById(R.id.recycleview_device_tree);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new RecyclerViewAdapter(mRecyclerView, mActivity, dataList, 1, R.mipmap.bt_arrow_up_gray, R.mipmap.bt_arrow_down_gray);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setViewData(View view) {
        // The first group request starts from parent "-1"; the result arrives in successInfo or
        // failInfo.
        drawLeftModel.getDeviceGroup("-1", this);
    }

    @Override
    public void setClickEvent(View view) {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nodes the adapter reports as selected.
                List<Node> nodes = mAdapter.getSelectedNode();
                if (onSelectedListener != null) {
                    if (nodes.size() > 0) {
                        //只取第一个选中的分组
                        selectedGroupId = nodes.get(0).getId();
                        onSelectedListener.selectedClicked(nodes.get(0));
                        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name) + nodes.get(0).getName());
                        ToastUtil.setToast(mActivity.getString(R.string.switch_to, nodes.get(0).getName()));
                    } else {
                        // Nothing selected means show every device, so the label drops the group
                        // name.
                        selectedGroupId = null;
                        onSelectedListener.noSelectedClicked();
                        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name));
                        ToastUtil.setToast(mActivity.getString(R.string.see_all));
                    }
                }
            }
        });
    }

    /**
     * 重新加载分组，保留当前选中项
     */
    public void setUpdate() {
        drawLeftModel.getDeviceGroup("-1", this);
    }

    /**
     * 切回查看全部（总览筛选时调用），不回调监听
     */
    public void setUpdateByTotalLayout() {
        // Only the remembered id and the label are reset. The tree's checked state is not touched
        // here.
        selectedGroupId = null;
        selectedAreaName.setText(mActivity.getString(R.string.selected_area_name));
    }

    @Override
    public void successInfo(List<GroupBean> deviceTrees) {
        // The old nodes are dropped before rebuilding. When deviceTrees is null, dataList is left
        // empty and the adapter is not refilled.
        dataList.clear();
        if (deviceTrees != null) {
            for (GroupBean groupBean : deviceTrees) {
                // Each group becomes a node linked to its parent through parentId, passing 1 as
                // the last argument.
                Node node = new Node(groupBean.getGroupId(), groupBean.getParentId(), groupBean.getGroupName(), 1);
                // The check is restored on the group matching selectedGroupId. A null group id
                // never matches, and neither does any group when selectedGroupId is null.
                if (groupBean.getGroupId() != null && groupBean.getGroupId().equals(selectedGroupId)) {
                    node.setChecked(true);
                }
                dataList.add(node);
            }
            // The adapter's full node list is cleared before adding, so repeated loads do not pile
            // up duplicate nodes.
            mAdapter.getAllNodes().clear();
            mAdapter.addData(dataList);
        }
    }

    @Override
    public void failInfo(String errString) {
        // Load errors are only shown as a toast, and the previous tree stays as it was.
        ToastUtil.setToast(errString);
    }
}
