/*
 * Alarm-message tab. It inflates a list layout and shows eight default-built MessageData items in
 * a vertical RecyclerView through MessagePushAdapter. It also wires the pull-to-refresh layout,
 * whose handler only ends the refresh indicator, so pulling leaves the list unchanged.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.MessagePushAdapter;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.MessageData;

public class MessageForAlarmPushFragment extends BaseFragment {
    private RefreshLayout mRefreshLayout;
    private RecyclerView messageRecyclerView;
    private MessagePushAdapter messageAdapter;
    /**
     * Backs the adapter; it starts empty and findViewById adds the items before the adapter is
     * created.
     */
    private List<MessageData> messageBeans = new ArrayList<>();

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_push, container, false);
    }

    @Override
    public void findViewById(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        messageRecyclerView = view.findViewById(R.id.recy_push_message);
        // Without a layout manager the RecyclerView would lay out no rows; LinearLayoutManager
        // stacks them vertically.
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        messageBeans.add(new MessageData());
        // The adapter is built after the items are added, so it has all eight from the start.
        messageAdapter = new MessagePushAdapter(mActivity, messageBeans);
        messageRecyclerView.setAdapter(messageAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh ends the pull indicator right away; no data is reloaded.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void setViewData(View view) {

    }

    /**
     * This tab uses no presenter and has no click handling.
     */
    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public void setClickEvent(View view) {

    }
}
