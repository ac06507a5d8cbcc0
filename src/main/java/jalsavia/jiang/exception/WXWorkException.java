/*
 * Unchecked exception type whose four constructors forward message and cause unchanged to
 * RuntimeException, so callers need not declare it.
 */
package jalsavia.jiang.exception;

/**
 * 企业微信异常
 */
public class WXWorkException extends RuntimeException {
    public WXWorkException() {
        super();
    }

    public WXWorkException(String message) {
        super(message);
    }

    public WXWorkException(String message, Throwable cause) {
        super(message, cause);
    }

    public WXWorkException(Throwable cause) {
        super(cause);
    }
}
