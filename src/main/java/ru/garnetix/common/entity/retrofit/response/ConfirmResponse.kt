/*
 * An envelope whose data holds one nullable message text.
 */
package ru.garnetix.common.entity.retrofit.response

/** The answer to a booking: a message for the user. */
class ConfirmResponse : BaseResponse<ConfirmResponse.Data>() {
    class Data(val message: String? = null)
}
