/*
 * Edit form for one historical node record: temperature, humidity, coordinates and a record time
 * split into six fields. initView takes the record and a node name from the intent, and initData
 * fills the fields from that record. Each of the two buttons checks that all ten fields are
 * filled, joins the time back into one string, asks for confirmation and sends a JSON body built
 * from the record and the typed values. Update sends the record's ID so that record is changed,
 * while add omits it and uses the node name instead. Success callbacks close the screen; failures
 * only show a message.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.EditDeviceNodeHisDataContract;
import dornera.com.environmentcloudcontrol.presenter.EditDeviceNodeHisDataPresenter;
import dornera.com.environmentcloudcontrol.view.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDeviceNodeHisDataActivity extends BaseActivity<EditDeviceNodeHisDataPresenter> implements EditDeviceNodeHisDataContract.EditDeviceNodeHisDataView {

    /**
     * Record passed in by goActivity. Both buttons copy its device ID, key, node ID, coordinate
     * type and alarm flag into the request, so they rely on this extra being present.
     */
    DeviceNodeHisData mDeviceNodeHisData;
    private ImageView backBtn;
    private EditText et_cdMsg_year;
    private EditText et_cdMsg_month;
    private EditText et_cdMsg_day;
    private EditText et_cdMsg_hour;
    private EditText et_cdMsg_minute;
    private EditText et_cdMsg_second;
    private EditText et_cdMsg_temperature;
    private EditText et_cdMsg_humidity;
    private EditText et_cdMsg_lat;
    private EditText et_cdMsg_lng;
    private Button btn_update;
    private Button btn_add;
    /**
     * Sent as DeviceName when adding; update keeps the record's own device name.
     */
    private String nodeName;

    @Override
    protected EditDeviceNodeHisDataPresenter loadPresenter() {
        return new EditDeviceNodeHisDataPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_devicenode_hisdata;
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected void initData() {
        // Without a record the fields stay empty.
        if(mDeviceNodeHisData != null){
            String recordTime = mDeviceNodeHisData.getRecordTime();
            Log.d("TAG", "initData: "+recordTime);
            // Expects a date and a time separated by one space, with date parts joined by "-" and
            // time parts by ":". A value with fewer parts throws ArrayIndexOutOfBoundsException.
            // For "A-B-C D:E:F", year gets A, month B, day C, hour D, minute E and second F.
            String[] time = recordTime.split(" ");
            String[] yearMonthDay = time[0].split("-");
            String[] hourMinuteSecond = time[1].split(":");
            et_cdMsg_year.setText(yearMonthDay[0]);
            et_cdMsg_month.setText(yearMonthDay[1]);
            et_cdMsg_day.setText(yearMonthDay[2]);
            et_cdMsg_hour.setText(hourMinuteSecond[0]);
            et_cdMsg_minute.setText(hourMinuteSecond[1]);
            et_cdMsg_second.setText(hourMinuteSecond[2]);
            et_cdMsg_temperature.setText(String.valueOf(mDeviceNodeHisData.getTem()));
            et_cdMsg_humidity.setText(String.valueOf(mDeviceNodeHisData.getHum()));
            et_cdMsg_lat.setText(String.valueOf(mDeviceNodeHisData.getLat()));
            et_cdMsg_lng.setText(String.valueOf(mDeviceNodeHisData.getLng()));
        }
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field must hold non-blank text, since trim makes spaces alone count as
                // empty. Values are not checked to be numbers or a valid date.
                if(TextUtils.isEmpty(et_cdMsg_year.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_month.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_day.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_hour.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_minute.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_second.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_temperature.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_humidity.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_lat.getText().toString().trim())||
                   TextUtils.isEmpty(et_cdMsg_lng.getText().toString().trim())){
                    toast(getString(R.string.please_edit_complete));
                    return;
                }

                // Rebuilds the time in the layout initData split, e.g. A-B-C D:E:F. Fields are
                // joined as typed, so a typed 5 stays 5 without padding. It is final so the
                // confirm listener can read it.
                final String date = et_cdMsg_year.getText().toString().trim()
                                   +"-"+ et_cdMsg_month.getText().toString().trim()
                                   +"-"+ et_cdMsg_day.getText().toString().trim()
                                   +" "+ et_cdMsg_hour.getText().toString().trim()
                                   +":"+ et_cdMsg_minute.getText().toString().trim()
                                   +":"+ et_cdMsg_second.getText().toString().trim();

                SweetAlertDialog dialog = new SweetAlertDialog(EditDeviceNodeHisDataActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.hint))
                        .setContentText(getString(R.string.whether_to_change_the_data))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Runs only after the user confirms. The dialog is dismissed even
                                // when building the JSON throws, and in that case nothing is sent.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("CoordinateType",mDeviceNodeHisData.getCoordinateType());
                                    jsonObject.put("DeviceID", mDeviceNodeHisData.getDeviceID());
                                    jsonObject.put("DeviceKey", mDeviceNodeHisData.getDeviceKey());
                                    jsonObject.put("DeviceName", mDeviceNodeHisData.getDeviceName());
                                    // Typed values go into the JSON as strings, not numbers.
                                    jsonObject.put("Hum", et_cdMsg_humidity.getText().toString().trim());
                                    // ID picks the record that is changed; the add request leaves
                                    // it out.
                                    jsonObject.put("ID", mDeviceNodeHisData.getID());
                                    jsonObject.put("IsAlarmData", mDeviceNodeHisData.getIsAlarmData());
                                    jsonObject.put("Lat", et_cdMsg_lat.getText().toString().trim());
                                    jsonObject.put("Lng", et_cdMsg_lng.getText().toString().trim());
                                    jsonObject.put("NodeID", mDeviceNodeHisData.getNodeID());
                                    jsonObject.put("RecordTime", date);
                                    // RecordTimeStamp is always sent as 0, so the time travels
                                    // only in RecordTime.
                                    jsonObject.put("RecordTimeStamp", 0);
                                    jsonObject.put("Tem", et_cdMsg_temperature.getText().toString().trim());
                                    // The result comes back through changeSuccessInfo or
                                    // changeFailInfo.
                                    mPresenter.changeData(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ten-field check as the update button.
                if(TextUtils.isEmpty(et_cdMsg_year.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_month.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_day.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_hour.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_minute.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_second.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_temperature.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_humidity.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_lat.getText().toString().trim())||
                        TextUtils.isEmpty(et_cdMsg_lng.getText().toString().trim())){
                    toast(getString(R.string.please_edit_complete));
                    return;
                }

                final String date = et_cdMsg_year.getText().toString().trim()
                                   +"-"+ et_cdMsg_month.getText().toString().trim()
                                   +"-"+ et_cdMsg_day.getText().toString().trim()
                                   +" "+ et_cdMsg_hour.getText().toString().trim()
                                   +":"+ et_cdMsg_minute.getText().toString().trim()
                                   +":"+ et_cdMsg_second.getText().toString().trim();

                SweetAlertDialog dialog = new SweetAlertDialog(EditDeviceNodeHisDataActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.hint))
                        .setContentText(getString(R.string.whether_to_add_the_data))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("CoordinateType",mDeviceNodeHisData.getCoordinateType());
                                    jsonObject.put("DeviceID", mDeviceNodeHisData.getDeviceID());
                                    jsonObject.put("DeviceKey", mDeviceNodeHisData.getDeviceKey());
                                    // Uses the node name from the intent rather than the record's
                                    // device name.
                                    jsonObject.put("DeviceName", nodeName);
                                    jsonObject.put("Hum", et_cdMsg_humidity.getText().toString().trim());
                                    jsonObject.put("IsAlarmData", mDeviceNodeHisData.getIsAlarmData());
                                    jsonObject.put("Lat", et_cdMsg_lat.getText().toString().trim());
                                    jsonObject.put("Lng", et_cdMsg_lng.getText().toString().trim());
                                    jsonObject.put("NodeID", mDeviceNodeHisData.getNodeID());
                                    jsonObject.put("RecordTime", date);
                                    jsonObject.put("RecordTimeStamp", 0);
                                    jsonObject.put("Tem", et_cdMsg_temperature.getText().toString().trim());
                                    // The result comes back through addSuccessInfo or addFailInfo.
                                    mPresenter.addData(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void initView() {
        if(getIntent() != null){
            // The record is read back with getSerializableExtra under "hisData", and the name
            // under "nodeName"; these keys must match the ones goActivity writes.
            mDeviceNodeHisData = (DeviceNodeHisData) getIntent().getSerializableExtra("hisData");
            nodeName = getIntent().getStringExtra("nodeName");
        }

        backBtn = findViewById(R.id.img_back);
        et_cdMsg_year = findViewById(R.id.et_cdMsg_year);
        et_cdMsg_month = findViewById(R.id.et_cdMsg_month);
        et_cdMsg_day = findViewById(R.id.et_cdMsg_day);
        et_cdMsg_hour = findViewById(R.id.et_cdMsg_hour);
        et_cdMsg_minute = findViewById(R.id.et_cdMsg_minute);
        et_cdMsg_second = findViewById(R.id.et_cdMsg_second);
        et_cdMsg_temperature = findViewById(R.id.et_cdMsg_temperature);
        et_cdMsg_humidity = findViewById(R.id.et_cdMsg_humidity);
        et_cdMsg_lat = findViewById(R.id.et_cdMsg_lat);
        et_cdMsg_lng = findViewById(R.id.et_cdMsg_lng);
        btn_update = findViewById(R.id.btn_update);
        btn_add = findViewById(R.id.btn_add);
    }

    /**
     * Starts the form for the given record and node name, which initView reads back from the same
     * extra keys.
     */
    public static void goActivity(Activity context,DeviceNodeHisData deviceNodeHisData,String nodeName) {
        Intent intent = new Intent(context, EditDeviceNodeHisDataActivity.class);
        intent.putExtra("hisData", deviceNodeHisData);
        intent.putExtra("nodeName", nodeName);
        context.startActivity(intent);
    }

    @Override
    public void addSuccessInfo(String msg) {
        toast(msg);
        // Closing after success returns to the calling screen.
        finish();
    }

    @Override
    public void addFailInfo(String msg) {
        // Leaves the form open with the typed values so the add can be tried again.
        toast(msg);
    }

    @Override
    public void changeSuccessInfo(String msg) {
        toast(msg);
        finish();
    }

    @Override
    public void changeFailInfo(String msg) {
        // Keeps the form open so the edit can be retried.
        toast(msg);
    }
}
