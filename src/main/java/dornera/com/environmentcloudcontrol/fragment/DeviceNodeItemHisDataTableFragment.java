/*
 * Shows a device node's historical readings as a list, with a header that gives the time range and
 * the minimum, average and maximum of temperature and humidity. Build it through getInstance,
 * which stores the sensor labels, node type and node name before the view exists. findViewById
 * then uses those values to label and show or hide each summary block and to create the list
 * adapter. The host pushes each batch of rows through setDatas, which needs the views to exist
 * because it writes into them directly. A long press on a row opens the edit screen for that row,
 * but only while editing has been allowed.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.EditDeviceNodeHisDataActivity;
import dornera.com.environmentcloudcontrol.adapter.DeviceNodeHisDataAdapter;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;

public class DeviceNodeItemHisDataTableFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private DeviceNodeHisDataAdapter mAdapter;
    /**
     * Row list handed to the adapter when it is built; setDatas refills this same list in place,
     * and long-press positions index into it.
     */
    private List<DeviceNodeHisData> datas = new ArrayList<>();
    /**
     * Scratch lists refilled on each setDatas call and used only to find the minimum and maximum.
     */
    private List<Double> tempLists = new ArrayList<>();
    private List<Double> humLists = new ArrayList<>();

    private TextView tv_time_horizon;
    private TextView tv_temp;
    private TextView tv_temp_min_value;
    private TextView tv_temp_average_value;
    private TextView tv_temp_max_value;
    private TextView tv_hum;
    private TextView tv_hum_min_value;
    private TextView tv_hum_average_value;
    private TextView tv_hum_max_value;
    private TextView tv_hum_title;
    private TextView tv_temp_title;
    /**
     * Sensor labels set by getInstance; an empty string hides that quantity's summary block and
     * title in findViewById.
     */
    private String tempname = "";
    private String huminame = "";
    /**
     * Defaults to false, so long presses do nothing until setEditUpdateAllowable(true) is called.
     */
    private  boolean  editUpdateAllowable;
    private String nodeName="";
    /**
     * Passed to the adapter; findViewById also checks it, and types 5 and 8 hide both summary
     * blocks.
     */
    private int nodeType =1;
    @Override
    protected BasePresenter loadPresenter() {
        // No presenter; the rows come only from the host through setDatas.
        return null;
    }

    @Override
    public void setViewData(View view) {
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_device_node_historydata_table, container, false);
    }

    @Override
    public void findViewById(View view) {
        tv_time_horizon = view.findViewById(R.id.tv_time_horizon);
        tv_temp = view.findViewById(R.id.tv_temp);
        tv_temp.setText(tempname);
        tv_temp_min_value = view.findViewById(R.id.tv_temp_min_value);
        tv_temp_average_value = view.findViewById(R.id.tv_temp_average_value);
        tv_temp_max_value = view.findViewById(R.id.tv_temp_max_value);
        tv_hum = view.findViewById(R.id.tv_hum);
        tv_hum.setText(huminame);
        tv_hum_min_value = view.findViewById(R.id.tv_hum_min_value);
        tv_hum_average_value = view.findViewById(R.id.tv_hum_average_value);
        tv_hum_max_value = view.findViewById(R.id.tv_hum_max_value);
        // Visibility is read from the names stored by getInstance, so they must be set before the
        // view is built, or both blocks stay hidden.
        view.findViewById(R.id.layout_temp).setVisibility(TextUtils.isEmpty(tempname) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.layout_hum).setVisibility(TextUtils.isEmpty(huminame) ? View.GONE : View.VISIBLE);
        tv_temp_title = view.findViewById(R.id.tv_temp_title);
        tv_hum_title = view.findViewById(R.id.tv_hum_title);
        tv_temp_title.setText(tempname);
        tv_hum_title.setText(huminame);

        tv_temp_title.setVisibility(TextUtils.isEmpty(tempname) ? View.GONE : View.VISIBLE);
        tv_hum_title.setVisibility(TextUtils.isEmpty(huminame) ? View.GONE : View.VISIBLE);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        //设置adapter
        mAdapter = new DeviceNodeHisDataAdapter(mActivity, datas,nodeType,false);
        mRecyclerView.setAdapter(mAdapter);

        // Runs after the name checks above, so for these node types both summary blocks stay
        // hidden even when names are set, while the titles keep their name-based visibility.
        if(nodeType==5  || nodeType==8){
            view.findViewById(R.id.layout_temp).setVisibility(View.GONE);
            view.findViewById(R.id.layout_hum).setVisibility(View.GONE);
        }
    }

    public void setEditUpdateAllowable(boolean editUpdateAllowable) {
        this.editUpdateAllowable = editUpdateAllowable;
    }

    @Override
    public void setClickEvent(View view) {
        // Uses mAdapter created in findViewById, so this must run after it.
        mAdapter.setOnItemLongClickListener(new BaseRcvAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Passes the row at the pressed position, together with nodeName, to the edit
                // screen.
                if (editUpdateAllowable){
                    EditDeviceNodeHisDataActivity.goActivity(mActivity, datas.get(position),nodeName);
                }
            }
        });

    }
    /**
     * Example: temperatures 20.0, 22.5 and 25.1 sum to 67.6, so the minimum shows 20.00, the
     * maximum 25.10, and the average 67.6 / 3 = 22.5333 shows as 22.53.
     */
    public void setDatas(List<DeviceNodeHisData> data,String time_horizon){
        tv_time_horizon.setText(time_horizon);
        tempLists.clear();
        humLists.clear();
        double tempSum=0;
        double humSum=0;
        for (DeviceNodeHisData hisData : data) {
            tempLists.add(hisData.getTem());
            tempSum+=hisData.getTem();
            humLists.add(hisData.getHum());
            humSum+=hisData.getHum();
        }

        // An empty batch has no minimum or maximum (Collections.min throws on an empty
        // collection), so dashes are shown instead.
        if (tempLists.size()>0) {
            tv_temp_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(tempLists)));
            tv_temp_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(tempLists)));
            double temp_average=tempSum/tempLists.size();
            tv_temp_average_value.setText(new DecimalFormat("#0.00").format(temp_average));
        }else {
            tv_temp_min_value.setText("--");
            tv_temp_average_value.setText("--");
            tv_temp_max_value.setText("--");
        }

        if (humLists.size()>0){
            tv_hum_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(humLists)));
            tv_hum_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(humLists)));
            double hum_average=humSum/humLists.size();
            tv_hum_average_value.setText(new DecimalFormat("#0.00").format(hum_average));
        }else {
            tv_hum_min_value.setText("--");
            tv_hum_average_value.setText("--");
            tv_hum_max_value.setText("--");
        }
        // The summary is written first, then the rows are replaced and notifyDataSetChanged
        // redraws every row.
        datas.clear();
        datas.addAll(data);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Stores the values straight into fields, which findViewById reads later; the temperature or
     * humidity name may be empty to hide that quantity.
     */
    public static DeviceNodeItemHisDataTableFragment getInstance(String tempname, String huminame, int nodeType, String nodeName) {
        DeviceNodeItemHisDataTableFragment fragment = new DeviceNodeItemHisDataTableFragment();
        fragment.tempname=tempname;
        fragment.huminame=huminame;
        fragment.nodeType=nodeType;
        fragment.nodeName=nodeName;
        return fragment;
    }


}
