/*
 * Keeps requests working across token expiry in an OkHttp client. Each request is sent once; then,
 * unless it is the login request, the stored expiry is checked, and if it is near, getNewToken
 * logs in again with the saved account and password, stores the new token and user fields in
 * SpUtils, and retryWithNewToken sends the original request again with the new token in a "token"
 * header. The shared state lives in SpUtils keys such as "token", "expired_date", "account" and
 * "password".
 */
package dornera.com.environmentcloudcontrol.intercepter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Set;

import dornera.com.environmentcloudcontrol.api.ApiConfig;
import dornera.com.environmentcloudcontrol.base.BaseHttpResult;
import dornera.com.environmentcloudcontrol.newbean.NewUserBean;
import dornera.com.environmentcloudcontrol.util.DateUtil;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：针对于所有请求token过期的情况，重新请求并更新操作
 */

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取请求
        Request request = chain.request();
        //获取响应
        Response response = chain.proceed(chain.request().newBuilder().build());
        // Login requests pass through as is, so a login call is never followed by a token refresh.
        if (!request.url().toString().contains("app/user/login")) {
            if (isTokenExpired()) {
                String newSession = getNewToken();
                // An empty result means the refresh failed; the first response is then returned
                // unchanged.
                if (newSession != null && !newSession.isEmpty()) {
                    return retryWithNewToken(chain, request, response, newSession);
                }
            }
        }
        return response;
    }

    /**
     * 作法1 用新token重建请求URL
     */
    private Response rebuildUrlWithToken(Interceptor.Chain chain, Request request, Response originalResponse, String newSession) throws IOException {

        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("http");
        String encodedPath = request.url().encodedPathSegments().get(0);
        builder.addPathSegment(encodedPath).host(ApiConfig.BASE_URL);

        Set<String> queryNames = request.url().queryParameterNames();

        for (int i = 0; i < queryNames.size(); i++) {
            String name = request.url().queryParameterName(i);
            if (!"token".equals(name)) {
                builder.addQueryParameter(name, request.url().queryParameterValue(i));
            } else {
                builder.addQueryParameter("token", newSession);
            }
        }

        request.newBuilder().url(builder.build()).build();
        originalResponse.body().close();
        return originalResponse;
    }

    /**
     * 作法2 在请求头中带上新token重新请求
     */
    private Response retryWithNewToken(Interceptor.Chain chain, Request request, Response originalResponse, String newSession) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The new token is saved before the retry, so it is stored even if the second call fails.
        SpUtils.put("token", newSession);
        builder.header("token", newSession);

        // The first response is closed before proceeding again so its connection is released; only
        // the retried response reaches the caller.
        originalResponse.body().close();
        return chain.proceed(builder.build());
    }

    /**
     * 获取新的Token
     */
    private String getNewToken() throws IOException {
        // A separate plain client is used, so this login request does not pass through this
        // interceptor.
        OkHttpClient client = new OkHttpClient();
        FormBody account = new FormBody.Builder()
                .add("loginName", (String) SpUtils.get("account", ""))
                .add("loginPassword", (String) SpUtils.get("password", ""))
                .build();
        Request request = new Request.Builder().url(ApiConfig.GET_TOKEN_URL).post(account).build();
        Call call = client.newCall(request);
        BaseHttpResult result;
        String json;
        try {
            final Response execute = call.execute();
            json = execute.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure yields an empty token, which intercept treats as no refresh.
            return "";
        }

        // Unparsable JSON makes Gson throw an unchecked exception, which propagates out of
        // intercept.
        result = new Gson().fromJson(json, new TypeToken<BaseHttpResult<NewUserBean>>() {
        }.getType());
        if (result != null && result.getData() != null) {
            SpUtils.put("userID", ((NewUserBean) result.getData()).getToken());
            SpUtils.put("userName", ((NewUserBean) result.getData()).getUser().getLoginName());
            SpUtils.put("expired_date", ((NewUserBean) result.getData()).getExpiration());
            Log.i("token", ((NewUserBean) result.getData()).getUser().getLoginName());
            return ((NewUserBean) result.getData()).getToken();
        } else {
            return "";
        }

    }

    /***
     * 判断token是否失效
     */
    private boolean isTokenExpired() {

        long expired_date = (long) SpUtils.get("expired_date", 0L);
        // Expiry is compared in seconds with a 600-second margin: with a stored value of 1000 and
        // a current value of 500 after division, 1000 < 1100, so the token counts as expired; a
        // missing value of 0 always does.
        return expired_date < DateUtil.currentTimeMillisLong() / 1000 + 600;

    }
}
