/*
 * Holds the status code, message and typed result of one finished request; all three are set once
 * in the constructor and only read afterwards.
 */
package unnamed;

/**
 * Status code, message and parsed result of one finished request.
 */
public class ApiResult<T> {
    private final int statusCode;
    private final String message;
    private final T result;

    public ApiResult(int statusCode, String message, T result) {
        this.statusCode = statusCode;
        this.message = message;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
