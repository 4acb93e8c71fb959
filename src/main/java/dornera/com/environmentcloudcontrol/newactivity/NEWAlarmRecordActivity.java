/*
 * Lists a device's alarm records and lets the user handle or delete them. The device address and
 * name come from the launching intent, and NEWHandleAlarmRecordModel makes the requests, reporting
 * back through this activity's callbacks: the record list arrives in successInfo(List), and the
 * outcome of a handle or delete in successInfo(String), which reloads the list on success. A tap
 * on a record opens a dialog for the handling note of that one record, while the two buttons act
 * on the records checked in the adapter, joined into a comma-separated id string.
 */
package dornera.com.environmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.newadapter.NEWAlarmRecordAdapter;
import dornera.com.environmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.environmentcloudcontrol.newmodel.NEWHandleAlarmRecordModel;

/**
 * 新平台设备报警记录：列出报警记录，点击一条填写处理意见后处理，勾选多条批量处理或删除
 * （NEWHandleAlarmRecordModel）。
 */
public class NEWAlarmRecordActivity extends BaseActivity implements NEWHandleAlarmRecordModel.AlarmRecordHint,
        NEWHandleAlarmRecordModel.HandleAlarmRecordHInt, NEWHandleAlarmRecordModel.DelRecordHint {

    private ImageView img_back;
    private TextView tv_alarm_device_name;
    private RecyclerView mRecyclerView;
    private ImageView emptyView;
    private TextView emptyText;
    private Button btn_handle_selected, btn_delete_selected;

    /**
     * Shared with the adapter, so it is refilled in place rather than replaced.
     */
    private List<NEWAlarmInfo> alarmInfoList = new ArrayList<>();
    private NEWAlarmRecordAdapter mAdapter;
    private NEWHandleAlarmRecordModel alarmRecordModel;

    private int mDeviceAddr;
    private String mDeviceName;

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_alarm_record;
    }

    @Override
    protected void initView() {
        // Created first, because loadRecords in initData and the click handlers all rely on it.
        alarmRecordModel = new NEWHandleAlarmRecordModel();
        if (getIntent() != null) {
            // Without the extra the address is 0, and a missing name leaves the title empty.
            mDeviceAddr = getIntent().getIntExtra("deviceAddr", 0);
            mDeviceName = getIntent().getStringExtra("deviceName");
        }
        img_back = findViewById(R.id.img_back);
        tv_alarm_device_name = findViewById(R.id.tv_alarm_device_name);
        tv_alarm_device_name.setText(mDeviceName);
        emptyView = findViewById(R.id.img_empty);
        emptyText = findViewById(R.id.tv_empty);
        btn_handle_selected = findViewById(R.id.btn_handle_selected);
        btn_delete_selected = findViewById(R.id.btn_delete_selected);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NEWAlarmRecordAdapter(this, alarmInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            // Uses the tapped record's own id as a single-record request, regardless of which
            // records are checked.
            @Override
            public void onItemClick(View view, int position) {
                //处理单条报警记录
                showHandleDialog(alarmInfoList.get(position).getId(), false);
            }
        });
    }

    @Override
    protected void initData() {
        loadRecords();
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(this);
        btn_handle_selected.setOnClickListener(this);
        btn_delete_selected.setOnClickListener(this);
    }

    @Override
    protected void otherViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_handle_selected:
                if (mAdapter.getSelectedIds().size() == 0) {
                    toast(getString(R.string.new_please_select_records));
                } else {
                    // Selected ids are joined with commas, e.g. ids 3 and 7 become "3,7", and sent
                    // as one batch.
                    showHandleDialog(TextUtils.join(",", mAdapter.getSelectedIds()), true);
                }
                break;
            case R.id.btn_delete_selected:
                if (mAdapter.getSelectedIds().size() == 0) {
                    toast(getString(R.string.new_please_select_records));
                } else {
                    // Deletes right away, with no confirmation dialog; the result comes back
                    // through successInfo(String).
                    alarmRecordModel.delAlarmRecords(TextUtils.join(",", mAdapter.getSelectedIds()), this);
                }
                break;
            default:
                break;
        }
    }

    private void loadRecords() {
        // Asks for the device's records with the three other parameters left null; the list comes
        // back through successInfo(List).
        alarmRecordModel.getAlarmRecords(mDeviceAddr, null, null, null, this);
    }

    /**
     * 填写处理意见后处理报警记录
     *
     * @param ids      一条记录的id，或多条记录的id（逗号分隔）
     * @param multiple 是否批量处理
     */
    private void showHandleDialog(final String ids, final boolean multiple) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_new_alarm_handle, null);
        final EditText et_handle_msg = dialogView.findViewById(R.id.et_handle_msg);
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_handle_alarm)
                .setView(dialogView)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed note may be empty; it is sent as is.
                        String handleMsg = et_handle_msg.getText().toString().trim();
                        // multiple picks the batch request for a comma-separated id list,
                        // otherwise the single-record request.
                        if (multiple) {
                            alarmRecordModel.handleAlarmRecords(ids, handleMsg, NEWAlarmRecordActivity.this);
                        } else {
                            alarmRecordModel.handleAlarmRecordById(ids, handleMsg, NEWAlarmRecordActivity.this);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 报警记录列表
     */
    @Override
    public void successInfo(List<NEWAlarmInfo> list) {
        alarmInfoList.clear();
        if (list != null) {
            alarmInfoList.addAll(list);
        }
        // Selection is cleared on every reload so checked ids never point at records no longer in
        // the list.
        mAdapter.clearSelected();
        mAdapter.notifyDataSetChanged();
        // A null or empty list shows the empty image and text.
        emptyView.setVisibility(alarmInfoList.size() == 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(alarmInfoList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理或删除的结果（"true"/"false"），成功后重新加载列表
     */
    @Override
    public void successInfo(String result) {
        // Only the exact string "true" counts as success; any other value, including null, shows
        // the failure message and leaves the list as it is.
        if ("true".equals(result)) {
            toast(getString(R.string.new_operate_success));
            loadRecords();
        } else {
            toast(getString(R.string.new_operate_fail));
        }
    }

    @Override
    public void failInfo(String errString) {
        // Shows the model's error text as given.
        toast(errString);
    }

    /**
     * 启动报警记录页面
     *
     * @param deviceAddr 设备地址
     * @param deviceName 设备名称
     */
    public static void goActivity(Activity context, int deviceAddr, String deviceName) {
        Intent intent = new Intent(context, NEWAlarmRecordActivity.class);
        // These extra keys must match those read in initView.
        intent.putExtra("deviceAddr", deviceAddr);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }
}
