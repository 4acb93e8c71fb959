/*
 * Settings screen that restores and saves two push-notification switches and a daily notification
 * time window through SpUtils, and also opens version info and feedback and handles logout. One
 * TimePickerDialog serves both the begin and end times. A click on either time row records in
 * currentViewID which row is being edited, parses that row's "HH:mm" text, presets the dialog with
 * it and shows it. When the user confirms, the dialog callback formats the chosen time back to
 * zero-padded "HH:mm", shows it in the row and stores it under that row's key.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.AppVersionActivity;
import dornera.com.environmentcloudcontrol.activity.FeedbackActivity;
import dornera.com.environmentcloudcontrol.activity.LoginActivity;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.service.AutoReceiver;
import dornera.com.environmentcloudcontrol.util.SpUtils;
import dornera.com.environmentcloudcontrol.util.ToastUtil;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout layout_user_info, layout_top_up, layout_function_introduction, layout_version,
            layout_app_update, layout_common_problem, layout_message_feedback;
    private Switch switch_alarm_push, switch_app_push;
    private TextView begin_time, end_time;
    private ImageView image_begin_next, image_end_next;
    private Button btn_logout, btn_switch_account;

    /**
     * Read once, when the dialog is built, as its starting time; each later opening presets the
     * dialog from the row text instead.
     */
    private int mhourOfDay, mminute;// 获取手机当前的时间
    /**
     * Written both by the dialog callback and by getBeginHour/getEndHour, so they hold the last
     * time parsed or picked for each row.
     */
    private int beginMinute, beginHour,
            endHour, endMinute;// 选中的时间
    private String beginTime, endTime;// 选中的时间
    TimePickerDialog pickerDialog;
    /**
     * Tells the shared dialog which row its result belongs to. It must be set before show(),
     * because onTimeSet reads it only when the user confirms. It starts at 1 (begin row).
     */
    private int currentViewID = 1;//1是开始时间，2是结束时间

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void findViewById(View view) {
        Calendar mcalendar = Calendar.getInstance();    // 当前时间的Calendar类，可以获取时间
        mhourOfDay = mcalendar.get(Calendar.HOUR_OF_DAY);   // 获取小时
        mminute = mcalendar.get(Calendar.MINUTE);   // 获取分钟

        // The final true puts the picker in 24-hour mode, matching the 00–23 hours that the
        // "HH:mm" strings hold.
        pickerDialog = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                switch (currentViewID) {
                    case 1:
                        beginHour = hourOfDay;
                        beginMinute = minute;
                        // Single digits are padded so each part is always two digits. For example,
                        // hour 7 and minute 5 give "07:05". getBeginHour relies on this fixed
                        // shape when it reads the text back.
                        if (hourOfDay < 10) {
                            beginTime = "0" + hourOfDay + ":";
                        } else {
                            beginTime = hourOfDay + ":";
                        }
                        if (minute < 10) {
                            beginTime = beginTime + "0" + minute;
                        } else {
                            beginTime = beginTime + minute;
                        }
                        begin_time.setText(beginTime);
                        // Stored at once, so findViewById shows the chosen time next time instead
                        // of the "08:00" default.
                        SpUtils.put("NOTIFICATION_BEGIN_TIME", beginTime);
                        break;
                    case 2:
                        endHour = hourOfDay;
                        endMinute = minute;
                        if (hourOfDay < 10) {
                            endTime = "0" + hourOfDay + ":";
                        } else {
                            endTime = hourOfDay + ":";
                        }
                        if (minute < 10) {
                            endTime = endTime + "0" + minute;
                        } else {
                            endTime = endTime + minute;
                        }
                        end_time.setText(endTime);
                        // Same formatting as the begin row, e.g. 16 and 30 give "16:30", stored
                        // under the end-time key.
                        SpUtils.put("NOTIFICATION_END_TIME", endTime);
                        break;
                    default:
                        break;
                }
                Log.i("tagaa", hourOfDay + "时" + minute + "分" + ":");
            }
        }, mhourOfDay, mminute, true);
        layout_user_info = view.findViewById(R.id.layout_user_info);
        layout_top_up = view.findViewById(R.id.layout_top_up);
        layout_function_introduction = view.findViewById(R.id.layout_function_introduction);
        layout_version = view.findViewById(R.id.layout_version);
        layout_app_update = view.findViewById(R.id.layout_app_update);
        layout_common_problem = view.findViewById(R.id.layout_common_problem);
        layout_message_feedback = view.findViewById(R.id.layout_message_feedback);
        switch_alarm_push = view.findViewById(R.id.switch_alarm_push);
        // Both switches are on when nothing has been stored yet. The change listeners are attached
        // only in setClickEvent, so restoring the state here does not write it back if this method
        // runs first.
        switch_alarm_push.setChecked((Boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", true));
        switch_app_push = view.findViewById(R.id.switch_app_push);
        switch_app_push.setChecked((Boolean) SpUtils.get("IS_OPEN_APP_NOTIFICATION", true));
        begin_time = view.findViewById(R.id.begin_time);
        // With no stored values, the window shows 08:00 to 16:00. These texts are what a later
        // click parses to preset the picker.
        begin_time.setText(SpUtils.getString(mActivity, "NOTIFICATION_BEGIN_TIME", "08:00"));
        end_time = view.findViewById(R.id.end_time);
        end_time.setText(SpUtils.getString(mActivity, "NOTIFICATION_END_TIME", "16:00"));
        image_begin_next = view.findViewById(R.id.image_begin_next);
        image_end_next = view.findViewById(R.id.image_end_next);
        btn_logout = view.findViewById(R.id.btn_logout);
        btn_switch_account = view.findViewById(R.id.btn_switch_account);
    }

    @Override
    public void setViewData(View view) {

    }

    @Override
    public void setClickEvent(View view) {
        // Each toggle is saved as soon as it changes, under the same key that findViewById reads
        // it from.
        switch_alarm_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.put("IS_OPEN_ALARM_NOTIFICATION", isChecked);
            }
        });
        switch_app_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.put("IS_OPEN_APP_NOTIFICATION", isChecked);
            }
        });
        // All these rows and images go to the shared onClick below, which tells them apart by view
        // id.
        layout_user_info.setOnClickListener(this::onClick);
        layout_top_up.setOnClickListener(this::onClick);
        layout_function_introduction.setOnClickListener(this::onClick);
        layout_version.setOnClickListener(this::onClick);
        layout_app_update.setOnClickListener(this::onClick);
        layout_common_problem.setOnClickListener(this::onClick);
        layout_message_feedback.setOnClickListener(this::onClick);
        begin_time.setOnClickListener(this::onClick);
        end_time.setOnClickListener(this::onClick);
        image_begin_next.setOnClickListener(this::onClick);
        image_end_next.setOnClickListener(this::onClick);
        // Logout cancels the AutoReceiver alarm timer for that action and request code 0, then
        // replaces the current activity with the login screen and shows a success toast.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登出
                AutoReceiver.cancelAlarmTimer(mActivity, "自定义action", 0);
                // finish() only schedules the end of the activity, so mActivity can still start
                // LoginActivity on the next line.
                mActivity.finish();
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                ToastUtil.setToast(mActivity.getString(R.string.logout_success));
            }
        });
        btn_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换账号
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The time text and its arrow image open the picker for the same row. Ids without a case
        // here, such as the user info or top-up rows, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.image_begin_next:
            case R.id.begin_time:
                currentViewID = 1;
                getBeginHour(begin_time.getText().toString());
                break;
            case R.id.end_time:
            case R.id.image_end_next:
                currentViewID = 2;
                getEndHour(end_time.getText().toString());
                break;
            case R.id.layout_version://版本信息
                mActivity.startActivity(new Intent(mActivity, AppVersionActivity.class));
                break;
            case R.id.layout_message_feedback://意见和反馈
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Splits "HH:mm" at the colon and turns each part into an int. A leading '0' is skipped by
     * reading only the second digit, so "08:00" gives hour 8 and minute 0. Each part is expected
     * to have exactly two digits, the shape that onTimeSet and the defaults produce.
     */
    private void getBeginHour(String time) {
        String[] getBeginNum = time.split(":");
        if (getBeginNum[0].charAt(0) == '0') {
            beginHour = Integer.parseInt((String.valueOf(getBeginNum[0].charAt(1))));
        } else {
            beginHour = Integer.parseInt(getBeginNum[0]);
        }
        if (getBeginNum[1].charAt(0) == '0') {
            beginMinute = Integer.parseInt((String.valueOf(getBeginNum[1].charAt(1))));
        } else {
            beginMinute = Integer.parseInt(getBeginNum[1]);
        }
        // updateTime presets the dialog to the row's current value, so reopening shows the saved
        // time and not the time the dialog was built with.
        pickerDialog.updateTime(beginHour, beginMinute);
        pickerDialog.show();
    }

    /**
     * Parses the end row the same way as getBeginHour, e.g. "16:00" gives hour 16 and minute 0,
     * then opens the shared dialog preset to that time. currentViewID is already 2, so the result
     * goes to end_time.
     */
    private void getEndHour(String time) {
        String[] getEndNum = time.split(":");
        if (getEndNum[0].charAt(0) == '0') {
            endHour = Integer.parseInt((String.valueOf(getEndNum[0].charAt(1))));
        } else {
            endHour = Integer.parseInt(getEndNum[0]);
        }
        if (getEndNum[1].charAt(0) == '0') {
            endMinute = Integer.parseInt((String.valueOf(getEndNum[1].charAt(1))));
        } else {
            endMinute = Integer.parseInt(getEndNum[1]);
        }
        pickerDialog.updateTime(endHour, endMinute);
        pickerDialog.show();
    }


    /**
     * No presenter is used; every handler here works on the views and SpUtils directly.
     */
    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }
}
