/*
 * An envelope whose data holds one token text, empty by default.
 */
package ru.garnetix.common.entity.retrofit.response

class AuthResponse : BaseResponse<AuthResponse.Data>() {
    class Data(val token: String = "")
}
