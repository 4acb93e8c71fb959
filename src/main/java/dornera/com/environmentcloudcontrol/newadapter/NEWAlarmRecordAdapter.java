/*
 * Binds alarm records into rows showing the factor, the message, the time and the handled state.
 * Checked rows are tracked by record id in selectedIds rather than by row, so a row's checkbox
 * state survives scrolling and view recycling. Callers read getSelectedIds for batch handling or
 * deletion and call clearSelected afterwards.
 */
package dornera.com.environmentcloudcontrol.newadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.newbean.NEWAlarmInfo;

/**
 * 新平台报警记录列表：因子、报警信息、时间、处理情况，勾选框用于批量处理和删除。
 */
public class NEWAlarmRecordAdapter extends BaseRcvAdapter<NEWAlarmInfo> {

    //勾选的报警记录id
    private Set<String> selectedIds = new LinkedHashSet<>();

    public NEWAlarmRecordAdapter(Context context, List<NEWAlarmInfo> datas) {
        super(context, R.layout.item_new_alarm_record, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, final NEWAlarmInfo info) {
        holder.setText(R.id.tv_alarm_factor, info.getFactorName());
        holder.setText(R.id.tv_alarm_msg, info.getAlarmMsg());
        holder.setText(R.id.tv_alarm_time, info.getAlarmTime());
        if (info.isHandled()) {
            // A handled record shows the handled text in gray, formatted with its handling message
            // when that message is non-empty. An unhandled record shows in red.
            holder.setText(R.id.tv_alarm_handled, TextUtils.isEmpty(info.getHandMsg()) ? context.getString(R.string.new_handled)
                    : context.getString(R.string.new_handled_with_msg, info.getHandMsg()));
            holder.setTextColor(R.id.tv_alarm_handled, context.getResources().getColor(R.color.gray));
        } else {
            holder.setText(R.id.tv_alarm_handled, context.getString(R.string.new_unhandled));
            holder.setTextColor(R.id.tv_alarm_handled, context.getResources().getColor(R.color.statusred));
        }
        final CheckBox checkBox = holder.getView(R.id.cb_alarm_select);
        // Holders are recycled, so the checkbox state is restored from the id set on every bind.
        checkBox.setChecked(selectedIds.contains(info.getId()));
        // A click listener is used instead of a checked-change listener, so the setChecked call
        // during bind never adds or removes ids.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    selectedIds.add(info.getId());
                } else {
                    selectedIds.remove(info.getId());
                }
            }
        });
    }

    public List<String> getSelectedIds() {
        // This returns a copy in check order, because selectedIds is a LinkedHashSet. Callers
        // cannot change the adapter's set through it.
        return new ArrayList<>(selectedIds);
    }

    public void clearSelected() {
        // Only the set is cleared. Checkboxes already on screen keep their marks until their rows
        // are bound again.
        selectedIds.clear();
    }
}
