/*
 * Rx transformer that leaves items unchanged and only moves subscription to the io scheduler and
 * delivery to the Android main thread.
 */
package dornera.com.environmentcloudcontrol.transformer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 不经过BaseHttpResult的原始返回（如ResponseBody），只切换线程
 */
public class CustomTransformer<T> implements Observable.Transformer<T, T> {
    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
