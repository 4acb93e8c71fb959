/*
 * Wraps a cause with an error code; the public message field is separate from getMessage() and
 * stays null until assigned.
 */
package dornera.com.environmentcloudcontrol.exception;

/**
 * 请求失败：服务器返回的错误码和信息，或网络异常
 */
public class ApiException extends Exception {
    public int code;
    public String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
