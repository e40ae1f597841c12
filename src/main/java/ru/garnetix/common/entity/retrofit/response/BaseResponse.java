/*
 * A generic envelope read through getters only; T is the type of data, which may be null.
 */
package ru.garnetix.common.entity.retrofit.response;

import ru.garnetix.common.data.network.ApiError;

/**
 * The server's envelope: {"error": {"message", "code"} or null, "data": ...}.
 */
public class BaseResponse<T> {
    private ApiError error;
    private T data;

    /**
     * True for any non-null error, whatever data holds.
     */
    public boolean isError() {
        return error != null;
    }

    public ApiError getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
