/*
 * Builds the Retrofit HttpService shared by all models. Every request gets a userId header read
 * from SpUtils. A retry interceptor is always added, and a token interceptor is added when
 * GlobalConst.IS_NEWCLOUD is set. The client uses 15-second connect and read timeouts, Gson
 * conversion and RxJava call adapters.
 */
package dornera.com.environmentcloudcontrol.base;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import dornera.com.environmentcloudcontrol.api.ApiConfig;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.http.HttpService;
import dornera.com.environmentcloudcontrol.intercepter.RetryIntercepter;
import dornera.com.environmentcloudcontrol.intercepter.TokenInterceptor;
import dornera.com.environmentcloudcontrol.mvp.IModel;
import dornera.com.environmentcloudcontrol.util.SpUtils;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 所有Model的基类：持有按当前平台地址创建的HttpService
 */
public class BaseModel implements IModel {
    protected HttpService httpService;

    public BaseModel() {
        // Interceptors run in the order they are added: the header is set first, then retry, then,
        // on the new platform, the token interceptor.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    //每个请求带上登录时保存的userID（新平台为token）
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("userId", (String) SpUtils.get("userID", ""))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new RetryIntercepter(2));
        //新平台的token会过期，过期前重新登录换取
        if (GlobalConst.IS_NEWCLOUD) {
            builder.addInterceptor(new TokenInterceptor());
        }
        // BASE_URL is read once here. A model built before ApiConfig.setBaseUrl keeps the old
        // address.
        httpService = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }

    public HttpService getHttpService() {
        return httpService;
    }
}
