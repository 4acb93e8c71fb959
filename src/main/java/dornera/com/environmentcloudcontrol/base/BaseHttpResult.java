/*
 * Maps the server's common JSON envelope. Gson fills the fields, and callers check isSuccess
 * before using data.
 */
package dornera.com.environmentcloudcontrol.base;

/**
 * 服务器返回的统一格式 {"code":200,"msg":"...","data":...}
 */
public class BaseHttpResult<T> {
    public static final int SUCCESS_CODE = 200;
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // Only code 200 counts as success. Any other code means msg explains the failure and data
        // may be absent.
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
