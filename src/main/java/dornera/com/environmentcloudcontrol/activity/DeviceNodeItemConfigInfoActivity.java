/*
 * Loads one node's settings by termId into an edit form and sends the edited values back. initData
 * asks the presenter for the config using mTermId, which initView reads from the intent, so
 * initView must run first. deviceNodeConfigSuccess fills the fields, keeps the node for its type
 * and shows one or both channel sections according to that type. The save button checks the form
 * field by field, then passes every value together with the node type to updateDeviceNodeConfig.
 * Success closes the screen; each failure only shows a toast.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.contract.DeviceNodeItemConfigInfoContract;
import dornera.com.environmentcloudcontrol.presenter.DeviceNodeItemConfigInfoPresenter;

public class DeviceNodeItemConfigInfoActivity extends BaseActivity<DeviceNodeItemConfigInfoPresenter> implements DeviceNodeItemConfigInfoContract.DeviceNodeItemConfigInfoView {
    private ImageView img_back;
    private EditText edit_term_name_value; //名称
    private EditText tv_digits;  // 数据显示位数
    private LinearLayout layout_analog1;
    private LinearLayout layout_analog2;
    private EditText tv_analog1_name; // 第一路名称
    private EditText tv_analog1_unit; // 单位
    private EditText tv_analog1_max;  // 最大
    private EditText tv_analog1_min;  // 最小
    private EditText tv_analog2_name; // 第二路名称
    private EditText tv_analog2_unit; // 单位
    private EditText tv_analog2_max; // 最大
    private EditText tv_analog2_min; // 最小
    private Button btn_save;

    /**
     * Node id from the intent, 0 when the extra is missing; the same id is used for loading and
     * for saving.
     */
    private int mTermId;

    /**
     * Null until the load succeeds; the save handler needs it for the node type.
     */
    private DeviceNode mDeviceNode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_node_config_info;
    }

    @Override
    protected DeviceNodeItemConfigInfoPresenter loadPresenter() {
        return new DeviceNodeItemConfigInfoPresenter();
    }

    @Override
    protected void initData() {
        mPresenter.getDeviceNodeConfig(mTermId);
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(view -> finish());
        // Checks run in field order and stop at the first failure, so each press shows at most one
        // message.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved before the node has loaded: its type goes with the save.
                if (mDeviceNode == null) {
                    return;
                }
                if (TextUtils.isEmpty(edit_term_name_value.getText().toString().trim())) {
                    toast(getString(R.string.device_node_name_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_digits.getText().toString().trim())) {
                    toast(getString(R.string.node_ditigs_not_empty));
                    return;
                }
                // Fields of a channel whose section is hidden are still required here; they hold
                // what deviceNodeConfigSuccess loaded.
                if (TextUtils.isEmpty(tv_analog1_name.getText().toString().trim())) {
                    toast(getString(R.string.analog1_name_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_analog1_max.getText().toString().trim())) {
                    toast(getString(R.string.analog1_max_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_analog1_min.getText().toString().trim())) {
                    toast(getString(R.string.analog1_min_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_analog2_name.getText().toString().trim())) {
                    toast(getString(R.string.analog2_name_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_analog2_max.getText().toString().trim())) {
                    toast(getString(R.string.analog2_max_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_analog2_min.getText().toString().trim())) {
                    toast(getString(R.string.analog2_min_not_empty));
                    return;
                }
                // Each channel's min must be strictly below its max. Min 10 with max 10 is
                // rejected; min 0 with max 100 passes. The values go through Float.parseFloat, and
                // digits through Integer.parseInt; a value that is no number, such as a lone "-",
                // stops the save with its own message.
                try {
                    if (Float.parseFloat(tv_analog1_min.getText().toString().trim()) >= Float.parseFloat(tv_analog1_max.getText().toString().trim())) {
                        toast(getString(R.string.analog1_min_less_then_analog1_max));
                        return;
                    }
                    if (Float.parseFloat(tv_analog2_min.getText().toString().trim()) >= Float.parseFloat(tv_analog2_max.getText().toString().trim())) {
                        toast(getString(R.string.analog2_min_less_then_analog2_max));
                        return;
                    }
                    // Units are the only optional fields. The analog1 unit goes as "" when blank,
                    // which equals its trimmed text anyway. The analog2 unit is sent only when the
                    // analog2 name is non-empty, which the checks above already require. Digits
                    // such as "2.5" fail Integer.parseInt and land in the catch below.
                    mPresenter.updateDeviceNodeConfig(mTermId, mDeviceNode.getNodeType(), edit_term_name_value.getText().toString().trim(),
                            Integer.parseInt(tv_digits.getText().toString().trim()), tv_analog1_name.getText().toString().trim(), TextUtils.isEmpty(tv_analog1_unit.getText().toString().trim()) ? "" : tv_analog1_unit.getText().toString().trim(), Float.parseFloat(tv_analog1_max.getText().toString().trim()), Float.parseFloat(tv_analog1_min.getText().toString().trim()),
                            tv_analog2_name.getText().toString().trim(), !TextUtils.isEmpty(tv_analog2_name.getText().toString().trim()) ? tv_analog2_unit.getText().toString().trim() : "", Float.parseFloat(tv_analog2_max.getText().toString().trim()), Float.parseFloat(tv_analog2_min.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    toast(getString(R.string.node_value_not_number));
                }
            }
        });
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            mTermId = getIntent().getIntExtra("termId", 0);
        }
        img_back = findViewById(R.id.img_back);
        edit_term_name_value = findViewById(R.id.edit_term_name_value);
        tv_digits = findViewById(R.id.tv_digits);
        layout_analog1 = findViewById(R.id.layout_analog1);
        layout_analog2 = findViewById(R.id.layout_analog2);
        tv_analog1_name = findViewById(R.id.tv_analog1_name);
        tv_analog1_unit = findViewById(R.id.tv_analog1_unit);
        tv_analog1_max = findViewById(R.id.tv_analog1_max);
        tv_analog1_min = findViewById(R.id.tv_analog1_min);
        tv_analog2_name = findViewById(R.id.tv_analog2_name);
        tv_analog2_unit = findViewById(R.id.tv_analog2_unit);
        tv_analog2_max = findViewById(R.id.tv_analog2_max);
        tv_analog2_min = findViewById(R.id.tv_analog2_min);
        btn_save = findViewById(R.id.btn_save);
    }

    @Override
    protected void otherViewClick(View v) {

    }

    /**
     * Only the term id goes into the intent; the screen fetches everything else itself.
     */
    public static void goActivity(Activity activity, int termId) {
        Intent intent = new Intent(activity, DeviceNodeItemConfigInfoActivity.class);
        intent.putExtra("termId", termId);
        activity.startActivity(intent);
    }

    @Override
    public void deviceNodeConfigSuccess(DeviceNode deviceNode) {
        this.mDeviceNode = deviceNode;
        edit_term_name_value.setText(deviceNode.getTermname());
        // Numbers become text through String.valueOf; the save parses them again from the fields.
        tv_digits.setText(String.valueOf(deviceNode.getDigits()));
        tv_analog1_name.setText(deviceNode.getTempName());
        tv_analog1_unit.setText(deviceNode.getTag1());
        tv_analog1_max.setText(String.valueOf(deviceNode.getTempMax()));
        tv_analog1_min.setText(String.valueOf(deviceNode.getTempMin()));
        tv_analog2_name.setText(deviceNode.getHumName());
        tv_analog2_unit.setText(deviceNode.getTag2());
        tv_analog2_max.setText(String.valueOf(deviceNode.getHumMax()));
        tv_analog2_min.setText(String.valueOf(deviceNode.getHumMin()));
        // Node types 2 and 4 to 8 show only channel 1, type 3 shows only channel 2, and type 1
        // shows both. Any other type changes neither section, so each keeps the visibility it
        // already had.
        if (mDeviceNode.getNodeType() == 2 || mDeviceNode.getNodeType() == 4 || mDeviceNode.getNodeType() == 5 || mDeviceNode.getNodeType() == 6 || mDeviceNode.getNodeType() == 7 || mDeviceNode.getNodeType() == 8) {  // 一路模拟量
            layout_analog1.setVisibility(View.VISIBLE);
            layout_analog2.setVisibility(View.GONE);
        } else {
            if (mDeviceNode.getNodeType() == 3) { // 0-1路开关节点
                layout_analog1.setVisibility(View.GONE);
                layout_analog2.setVisibility(View.VISIBLE);
            } else if (mDeviceNode.getNodeType() == 1) { //2-2路模拟量
                layout_analog1.setVisibility(View.VISIBLE);
                layout_analog2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void deviceNodeConfigFail(String error) {
        // mDeviceNode stays null, so the save button does nothing until a later load succeeds.
        toast(error);
    }

    @Override
    public void upDeviceNodeConfigSuccess(String msg) {
        toast(msg);
        // The form closes only after the server confirms; on failure below it stays open with the
        // edits, so the user can press save again.
        finish();
    }

    @Override
    public void upDeviceNodeConfigFail(String error) {
        toast(error);
    }
}
