/*
 * Base RxJava subscriber that turns every error into an ApiException and passes it to
 * onError(ApiException), which by default only logs the code and message; subclasses override that
 * method and onNext.
 */
package dornera.com.environmentcloudcontrol.subscriber;

import android.content.Context;

import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.util.LogUtils;
import rx.Subscriber;

/**
 * 统一处理请求错误：服务器错误码和网络异常都转为ApiException交给onError(ApiException)
 */
public abstract class CommonSubscriber<T> extends Subscriber<T> {
    protected Context context;

    public CommonSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException;
        // Errors thrown by CommonTransformer carry the ApiException as their cause, and any other
        // error, such as a network failure, gets code -1.
        if (e.getCause() instanceof ApiException) {
            apiException = (ApiException) e.getCause();
        } else {
            apiException = new ApiException(e, -1);
            apiException.message = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        onError(apiException);
    }

    protected void onError(ApiException e) {
        LogUtils.e("CommonSubscriber", e.code + " " + e.message);
    }
}
