/* Stand-in for xUtils' HttpException: a request that failed. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
