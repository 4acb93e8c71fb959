/*
 * Callback for dialogs that return any number of untyped result values through one varargs method.
 */
package dornera.com.environmentcloudcontrol.view;

/**
 * @Description: 弹框Dialog回调监听接口
 */
public interface DialogListener {

    void onDialogExecute(Object... objects);

}
