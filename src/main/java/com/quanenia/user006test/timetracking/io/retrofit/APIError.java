package com.quanenia.user006test.timetracking.io.retrofit;

/**
 * A failed request: the HTTP status (999 with no network), the reason phrase or error text, and
 * the error body. Message and body are never null; an absent body is "".
 */
public class APIError {
    private final int status;
    private final String message;
    private final String body;

    public APIError(int status, String message, String body) {
        this.status = status;
        this.message = message != null ? message : "";
        this.body = body != null ? body : "";
    }

    public int status() {
        return status;
    }

    public String message() {
        return message;
    }

    public String body() {
        return body;
    }
}
