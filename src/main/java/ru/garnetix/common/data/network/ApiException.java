/*
 * Carries an ApiError along error paths so ApiError.from gets it back whole; a null error becomes
 * one with no message and an empty code.
 */
package ru.garnetix.common.data.network;

/** A request that reached the server and came back with an error in its envelope. */
public class ApiException extends RuntimeException {
    private final ApiError error;

    public ApiException(ApiError error) {
        super(error != null ? error.getMessage() : null);
        this.error = error != null ? error : new ApiError(null, "");
    }

    public ApiError getError() {
        return error;
    }
}
