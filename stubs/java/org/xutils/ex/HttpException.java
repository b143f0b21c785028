/* Stand-in for xUtils3's HttpException: an answer outside 2xx, with its status code (see org.xutils.x). */
package org.xutils.ex;

/**
 * Extends Exception here; in xUtils3 it extends BaseException, an IOException.
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
