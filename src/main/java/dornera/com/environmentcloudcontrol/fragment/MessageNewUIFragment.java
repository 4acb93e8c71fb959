/*
 * Message screen with five category rows: alarm, offline, trouble, other and app. Every row goes
 * to one click handler, which only shows the not_been_opened_please_wait string as a toast. It
 * holds no data and uses no presenter.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.util.ToastUtil;

public class MessageNewUIFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout layout_alarm, layout_offline, layout_trouble, layout_other, layout_app;

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_new_ui, container, false);
    }

    @Override
    public void findViewById(View view) {
        layout_alarm = view.findViewById(R.id.layout_alarm);
        layout_offline = view.findViewById(R.id.layout_offline);
        layout_trouble = view.findViewById(R.id.layout_trouble);
        layout_other = view.findViewById(R.id.layout_other);
        layout_app = view.findViewById(R.id.layout_app);
    }

    @Override
    public void setViewData(View view) {

    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public void setClickEvent(View view) {
        // All five rows share onClick, which does the same thing whichever view was tapped.
        layout_alarm.setOnClickListener(this::onClick);
        layout_offline.setOnClickListener(this::onClick);
        layout_trouble.setOnClickListener(this::onClick);
        layout_other.setOnClickListener(this::onClick);
        layout_app.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        // The text is read from resources through mActivity on each click, so it follows the
        // current locale.
        ToastUtil.setToast(mActivity.getString(R.string.not_been_opened_please_wait));
    }
}
