/*
 * Application-level OkHttp interceptor that resends the same request while the response status is
 * outside 2xx. It retries up to maxRetry extra times. An IOException thrown by proceed propagates
 * at once and is not retried.
 */
package dornera.com.environmentcloudcontrol.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description：请求失败重试
 */

public class RetryIntercepter implements Interceptor {

    /**
     * The field is public and read on every intercept call, so a change affects later requests.
     * Zero or a negative value means no retry.
     */
    public int maxRetry;//最大重试次数

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;//每个请求各自计数；假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        System.out.println("retryNum=" + retryNum);
        Response response = chain.proceed(request);
        // With maxRetry 3 and a server that always answers 500, proceed runs four times, and the
        // fourth 500 response is returned to the caller.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            System.out.println("retryNum=" + retryNum);
            // The failed response is closed before the next proceed call so that its body and
            // connection are released first.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
