/*
 * Envelope returned by the Api methods: code 0 means success, and data holds the payload.
 */
package com.melnetec.sxttpjc.http;

public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
