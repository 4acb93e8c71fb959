/*
 * Collects feedback text and hands it to the system share chooser as a plain-text ACTION_SEND,
 * with the screen title as subject and chooser title; the app itself sends nothing. Blank or
 * whitespace-only input is rejected with a toast.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;

/**
 * 意见和反馈（没有接口，文字交给系统的分享面板发送）
 */
public class FeedbackActivity extends BaseActivity {

    private TextView tv_title;
    private EditText et_feedback;
    private Button btn_send;

    @Override
    protected BasePresenter loadPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_feedback = findViewById(R.id.et_feedback);
        btn_send = findViewById(R.id.btn_send);
    }

    @Override
    protected void initData() {
        tv_title.setText(getString(R.string.main_feedback_title));
    }

    @Override
    protected void initListener() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_feedback.getText().toString();
                // Trimmed only for the check; the text is sent untrimmed, so surrounding spaces
                // are kept.
                if (TextUtils.isEmpty(text.trim())) {
                    toast(getString(R.string.main_feedback_not_allow_empty));
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text)
                        .putExtra(Intent.EXTRA_SUBJECT, tv_title.getText().toString());
                // Wrapped in a chooser so the user picks the sending app each time instead of a
                // stored default.
                startActivity(Intent.createChooser(send, tv_title.getText()));
                // The thanks toast and finish run as soon as the chooser opens, without knowing
                // whether the user actually sent anything.
                toast(getString(R.string.main_feedback_thanks));
                finish();
            }
        });
    }

    @Override
    protected void otherViewClick(View view) {

    }
}
