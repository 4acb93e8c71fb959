/*
 * An AlertDialog whose content is inflated from a layout. It holds two date text views that open a
 * DatePickerDialog, four TosGallery wheels for hours and minutes, and a Spinner of intervals.
 * setData fills these controls from two timestamp strings, and getSelectedItem reads them back
 * into one "~"-separated string. Wheel and spinner positions index straight into HOURS, MINUTES
 * and INTERVALS, because each control's NumberAdapter is built on the same array.
 */
package dornera.com.environmentcloudcontrol.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.NumberAdapter;

/**
 * 自定义时间段选择框：开始、结束各选日期（点日期弹出日期选择）和时、分（滚轮），再从下拉框选一个间隔（分钟，0 为全部记录）。
 * 点确定后关闭并回调 DialogListener.onDialogExecute(getSelectedItem())，回调里可以再次 show()。
 */
public class SelectHhmmDialog extends AlertDialog {
    /**
     * Two-digit strings "00" to "23" and "00" to "59", so a wheel's position equals its value.
     */
    private static final String[] HOURS = numbers(24);
    private static final String[] MINUTES = numbers(60);
    /**
     * 间隔，单位分钟；0 表示不按间隔取，全部记录
     */
    private static final String[] INTERVALS = {"0", "5", "10", "30", "60"};

    /**
     * Used to open the date picker from the click handlers.
     */
    private Context mContext;
    private DialogListener listener;
    private TextView tvBeginDate, tvEndDate;
    private TosGallery beginHour, beginMinute, endHour, endMinute;
    private Spinner intervalSpinner;

    public SelectHhmmDialog(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_hhmm, null);
        tvBeginDate = view.findViewById(R.id.hhmm_begin_date);
        tvEndDate = view.findViewById(R.id.hhmm_end_date);
        beginHour = view.findViewById(R.id.hhmm_begin_hour);
        beginMinute = view.findViewById(R.id.hhmm_begin_minute);
        endHour = view.findViewById(R.id.hhmm_end_hour);
        endMinute = view.findViewById(R.id.hhmm_end_minute);
        intervalSpinner = view.findViewById(R.id.hhmm_interval);

        beginHour.setAdapter(new NumberAdapter(HOURS, context));
        beginMinute.setAdapter(new NumberAdapter(MINUTES, context));
        endHour.setAdapter(new NumberAdapter(HOURS, context));
        endMinute.setAdapter(new NumberAdapter(MINUTES, context));
        intervalSpinner.setAdapter(new NumberAdapter(INTERVALS, context));

        tvBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvBeginDate);
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvEndDate);
            }
        });

        setTitle(context.getString(R.string.hhmm_title));
        setView(view);
        // 确定按钮的点击在 onCreate 里换掉，这里只给文字
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), (OnClickListener) null);
        // Cancel keeps AlertDialog's default handling, which just closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog 会在按钮回调之后再关一次框，回调里重新 show() 就会被关掉；
        // 所以确定按钮自己处理：先关，再回调
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDialogExecute(getSelectedItem());
                }
            }
        });
    }

    /**
     * 设置开始、结束的初始值，格式 "yyyy-MM-dd HH:mm:ss"
     */
    public void setData(String begin, String end) {
        // Both strings must be at least 16 characters in the stated format. Characters 0 to 9 give
        // the date, 11 to 12 the hour and 14 to 15 the minute; seconds are ignored. select(n)
        // lands on value n because positions equal values.
        tvBeginDate.setText(begin.substring(0, 10));
        beginHour.select(Integer.parseInt(begin.substring(11, 13)));
        beginMinute.select(Integer.parseInt(begin.substring(14, 16)));
        tvEndDate.setText(end.substring(0, 10));
        endHour.select(Integer.parseInt(end.substring(11, 13)));
        endMinute.select(Integer.parseInt(end.substring(14, 16)));
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * "开始~结束~间隔~开始"：开始取 00 秒，结束取 59 秒，时间格式 "yyyy-MM-dd HH:mm:ss"；
     * 间隔是分钟数；第四段是算秒数用的起始时间
     */
    public String getSelectedItem() {
        // Seconds are fixed so the range covers whole minutes: begin wheels at 08 and 30 give
        // "08:30:00", and end wheels at 17 and 45 give "17:45:59".
        String begin = tvBeginDate.getText() + " " + HOURS[beginHour.getSelectedPosition()]
                + ":" + MINUTES[beginMinute.getSelectedPosition()] + ":00";
        String end = tvEndDate.getText() + " " + HOURS[endHour.getSelectedPosition()]
                + ":" + MINUTES[endMinute.getSelectedPosition()] + ":59";
        // With the spinner at position 2, the third field is "10". The fourth field is the same
        // begin string as the first.
        return begin + "~" + end + "~" + INTERVALS[intervalSpinner.getSelectedItemPosition()] + "~" + begin;
    }

    /**
     * 以日期框里现在的日期打开日期选择，选好后写回日期框
     */
    private void pickDate(final TextView dateView) {
        // The date view must hold "yyyy-MM-dd"; the text is split on dashes into year, month and
        // day.
        String[] ymd = dateView.getText().toString().split("-");
        // DatePickerDialog months are zero-based, so 1 is subtracted when opening and added back
        // when writing the text.
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
    }

    /**
     * Zero-padded with Locale.US so the digits stay ASCII whatever the device locale.
     */
    private static String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format(Locale.US, "%02d", i);
        }
        return values;
    }
}
