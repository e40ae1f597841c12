/*
 * Turns any failure from a call into one ApiError that screens can show. from() sorts the failure
 * by kind, and isAuthError() then tells a lost session apart from other errors by its code.
 */
package ru.garnetix.common.data.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import retrofit2.HttpException;
import ru.garnetix.R;
import ru.garnetix.common.Garnetix;

/**
 * The error of the server's envelope: a message for the user and a code. Code "401" means the
 * session is missing or no longer valid.
 */
public class ApiError {
    public static final String AUTH = "401";

    private final String message;
    private final String code;

    public ApiError(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public boolean isAuthError() {
        return AUTH.equals(code);
    }

    @NonNull
    public static ApiError from(Throwable throwable) {
        if (throwable instanceof ApiException) return ((ApiException) throwable).getError();
        // An HTTP failure keeps its status as the code, so an HTTP 401 also gives "401" and counts
        // as an auth error. I/O failures get the network text and an empty code, which isAuthError
        // never matches.
        if (throwable instanceof HttpException) {
            int status = ((HttpException) throwable).code();
            return new ApiError(Garnetix.getStr(R.string.error_server), String.valueOf(status));
        }
        if (throwable instanceof IOException) return new ApiError(Garnetix.getStr(R.string.error_network), "");
        return new ApiError(throwable.getMessage() != null ? throwable.getMessage() : Garnetix.getStr(R.string.error_server), "");
    }
}
