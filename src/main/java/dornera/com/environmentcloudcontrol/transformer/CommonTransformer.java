/*
 * Rx transformer that unwraps a BaseHttpResult to its data and turns a null or unsuccessful result
 * into an error; subscription runs on the io scheduler and results arrive on the Android main
 * thread.
 */
package dornera.com.environmentcloudcontrol.transformer;

import dornera.com.environmentcloudcontrol.base.BaseHttpResult;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 取出BaseHttpResult中的数据，失败码转为ApiException；子线程请求，主线程回调
 */
public class CommonTransformer<T> implements Observable.Transformer<BaseHttpResult<T>, T> {
    @Override
    public Observable<T> call(Observable<BaseHttpResult<T>> observable) {
        return observable.map(new Func1<BaseHttpResult<T>, T>() {
            @Override
            public T call(BaseHttpResult<T> result) {
                // A null result gets code -1 and an empty message; the ApiException is wrapped in
                // a RuntimeException, which map routes to onError, where CommonSubscriber unwraps
                // it.
                if (result == null || !result.isSuccess()) {
                    ApiException e = new ApiException(null, result == null ? -1 : result.getCode());
                    e.message = result == null ? "" : result.getMsg();
                    throw new RuntimeException(e);
                }
                return result.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
