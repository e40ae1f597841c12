package ru.garnetix.common.data

import okhttp3.MultipartBody
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.ServerImage
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.entity.retrofit.response.AuthResponse
import ru.garnetix.common.entity.retrofit.response.BaseResponse
import ru.garnetix.common.entity.retrofit.response.CheckServicesResponse
import ru.garnetix.common.entity.retrofit.response.MyReviewsResponse

/**
 * The server's calls (Retrofit). Each area of the app adds its own below.
 */
interface Api {

    companion object {
        /**
         * The server's address, without a trailing "/". A setting: the start and the tests point it
         * at the server of stubs/ on this machine (system property garnetix.api).
         */
        @JvmStatic
        var main: String = System.getProperty("garnetix.api") ?: "http://localhost:8080"
    }

    // ---- session ----

    @FormUrlEncoded
    @POST("auth")
    suspend fun auth(@FieldMap fields: Map<String, String>): AuthResponse

    @Multipart
    @POST("files")
    suspend fun uploadFile(@Part file: MultipartBody.Part): BaseResponse<ServerImage>

    // ---- writing reviews ----

    /** The user's past visits waiting for a rating (of one company, when given). */
    @GET("reviews/visits")
    suspend fun loadReviews(@Query("companyId") companyId: Int?): AddReviewsResponse

    @FormUrlEncoded
    @POST("reviews/visits/{id}/skip")
    suspend fun skipRate(@Path("id") appointmentId: Long, @Field("company_id") companyId: Int): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("companies/{companyId}/reviews")
    suspend fun saveReview(@Path("companyId") companyId: Int, @FieldMap fields: Map<String, String>, @Query("type") type: Int): BaseResponse<ReviewV2>

    @FormUrlEncoded
    @POST("complaints")
    suspend fun complaint(@FieldMap fields: Map<String, String>): BaseResponse<Any?>

    /** The user's reviews, newest first (of one appointment, when given). */
    @GET("reviews/my")
    suspend fun myReviews(@Query("limit") limit: Int, @Query("offset") offset: Int, @Query("appointmentId") appointmentId: Long?): MyReviewsResponse

    @DELETE("reviews/{id}")
    suspend fun removeReview(@Path("id") id: Long): BaseResponse<Any?>

    @GET("appointments/{id}/prices")
    suspend fun checkPrices(@Path("id") appointmentId: Long, @Query("companyId") companyId: Int): CheckServicesResponse
}
