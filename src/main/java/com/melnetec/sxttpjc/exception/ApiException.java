/*
 * Unchecked error that carries a numeric server or HTTP code beside its message.
 */
package com.melnetec.sxttpjc.exception;

public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
