/*
 * Holds the server address as mutable statics, with the login URL derived from it.
 */
package dornera.com.environmentcloudcontrol.api;

/**
 * 服务器地址，登录时按用户输入的平台地址设置
 */
public class ApiConfig {
    public static String BASE_URL = "http://www.platform.example/";
    //新版平台刷新token的登录地址
    public static String GET_TOKEN_URL = BASE_URL + "app/user/login";

    /**
     * Models read BASE_URL when they are constructed, so call this before creating them. Retrofit
     * needs the URL to end in "/", and the login path is appended by plain concatenation.
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        GET_TOKEN_URL = baseUrl + "app/user/login";
    }
}
