/*
 * A confirm dialog built on AlertDialog with fixed OK and Cancel buttons. The setters return this
 * for chaining. onCreate runs when the dialog is first shown and replaces the positive button's
 * click handler, so the listener decides what happens; with no listener, the dialog simply closes.
 * Cancel keeps AlertDialog's default of closing the dialog.
 */
package dornera.com.environmentcloudcontrol.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import dornera.com.environmentcloudcontrol.R;

/**
 * 确认框：标题、内容、确定和取消。setXxx 可以链式调用。
 * 确定按钮调用 OnSweetClickListener（由它决定是否 dismiss）；没有监听时直接关闭。
 * 类型 3 是警告，带警告图标。
 */
public class SweetAlertDialog extends AlertDialog {
    /**
     * Any other alertType gets no icon.
     */
    public static final int WARNING_TYPE = 3;

    /**
     * Read at click time, so setting it after show() still takes effect. When it is set, nothing
     * here closes the dialog.
     */
    private OnSweetClickListener mConfirmClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        if (alertType == WARNING_TYPE) {
            setIcon(android.R.drawable.ic_dialog_alert);
        }
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 换掉 AlertDialog 自带的“点了就关”，让监听自己决定
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
