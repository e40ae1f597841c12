/*
 * Declares the server's endpoints, from whose annotations Retrofit builds the client. Paths are
 * relative to the base address the client is built with. @Field and @FieldMap values go in a
 * form-encoded body, @Query and @QueryMap values go in the URL, and @Path values replace the
 * braced names. A null @Query value, as loadReviews and myReviews allow, leaves that parameter
 * out. Suspend functions run when called from a coroutine, such as the call given to safeApiCall.
 * Observable and Single calls send the request only when subscribed.
 */
package ru.garnetix.common.data

import io.reactivex.Observable
import io.reactivex.Single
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
import retrofit2.http.QueryMap
import retrofit2.http.Url
import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.Example
import ru.garnetix.common.entity.GroupSessions
import ru.garnetix.common.entity.Promocode
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.ServerImage
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.User
import ru.garnetix.common.entity.catalog.CatalogCompany
import ru.garnetix.common.entity.company.CompanyInfo
import ru.garnetix.common.entity.retrofit.request.HistoryVersionsRequest
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.entity.retrofit.response.AppointmentsResponse
import ru.garnetix.common.entity.retrofit.response.AuthResponse
import ru.garnetix.common.entity.retrofit.response.BaseResponse
import ru.garnetix.common.entity.retrofit.response.BookingResponse
import ru.garnetix.common.entity.retrofit.response.CheckServicesResponse
import ru.garnetix.common.entity.retrofit.response.ConfirmResponse
import ru.garnetix.common.entity.retrofit.response.DashboardResponse
import ru.garnetix.common.entity.retrofit.response.DealsResponse
import ru.garnetix.common.entity.retrofit.response.FilterCategoriesResponse
import ru.garnetix.common.entity.retrofit.response.HistoryVersionsResponse
import ru.garnetix.common.entity.retrofit.response.MyReviewsResponse
import ru.garnetix.common.entity.retrofit.response.PossibleValueFilterResponse
import ru.garnetix.common.entity.retrofit.response.ReservationResponse
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse
import ru.garnetix.common.entity.retrofit.response.ServiceTimeResponse
import ru.garnetix.common.entity.retrofit.response.TimesResponse
import ru.garnetix.module.multientry.prepayment.PaymentFragment
import ru.garnetix.module.navigation.more.chat.Chat
import ru.garnetix.module.navigation.more.chat.ChatMessage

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

    /**
     * The part brings its own form name and file name, and multipart sends it as one section of
     * the body.
     */
    @Multipart
    @POST("files")
    suspend fun uploadFile(@Part file: MultipartBody.Part): BaseResponse<ServerImage>

    // ---- deals ----

    @GET("deals")
    fun loadDeals(@QueryMap request: Map<String, String>): Observable<DealsResponse>

    /**
     * As an Observable, this sends nothing until subscribed, and each new subscription sends the
     * request again.
     */
    @GET("deals/{id}")
    fun loadDeal(@Path("id") id: Int): Observable<BaseResponse<Deal>>

    /**
     * The id is put into the path as text; for example, id 42 requests deals/42/services.
     */
    @GET("deals/{id}/services")
    suspend fun loadDealServices(@Path("id") id: Int): BaseResponse<ArrayList<Service>>

    // ---- more and profile ----

    @GET("profile")
    suspend fun profile(): BaseResponse<User>

    /**
     * Each map entry becomes one form field, named by its key.
     */
    @FormUrlEncoded
    @POST("profile")
    suspend fun updateProfile(@FieldMap fields: Map<String, String>): BaseResponse<User>

    /**
     * The envelope's data is typed Any, so whatever the server sends there is not bound to a model
     * class.
     */
    @FormUrlEncoded
    @POST("profile/password")
    suspend fun changePassword(@FieldMap fields: Map<String, String>): BaseResponse<Any>

    /**
     * A DELETE with no arguments, so the request carries no body.
     */
    @DELETE("profile")
    suspend fun deleteProfile(): BaseResponse<Any>

    /**
     * The id goes in a form field named file, written as a number in text.
     */
    @FormUrlEncoded
    @POST("profile/avatar")
    suspend fun setAvatar(@Field("file") fileId: Long): BaseResponse<User>

    @GET("versions")
    suspend fun versions(@QueryMap request: HistoryVersionsRequest): HistoryVersionsResponse

    // ---- booking ----

    @GET("booking/company/{id}")
    suspend fun bookingInfo(@Path("id") companyId: Int, @Query("share") discountId: Int): BookingResponse

    /**
     * The free dates come back as plain strings, in whatever format the server sends.
     */
    @FormUrlEncoded
    @POST("booking/dates")
    suspend fun freeDates(@FieldMap fields: Map<String, String>): BaseResponse<ArrayList<String>>

    /**
     * A Single sends one request per subscription and ends in either one answer or one error.
     */
    @FormUrlEncoded
    @POST("booking/times")
    fun times(@FieldMap fields: Map<String, String>): Single<TimesResponse>

    @FormUrlEncoded
    @POST("booking/times/workers")
    fun workerTimes(@FieldMap fields: Map<String, String>): Single<ServiceTimeResponse>

    /**
     * This answer is not declared as a BaseResponse here. runApiCall checks isError only on
     * answers that are one, which ReservationResponse's own type decides.
     */
    @FormUrlEncoded
    @POST("booking/reserve")
    suspend fun reserve(@FieldMap fields: Map<String, String>): ReservationResponse

    @FormUrlEncoded
    @POST("booking/cancel")
    fun reservationCancel(@FieldMap fields: Map<String, String>): Single<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("booking/confirm")
    fun reservationConfirm(@FieldMap fields: Map<String, String>): Single<ConfirmResponse>

    @FormUrlEncoded
    @POST("booking/move")
    fun moveAppointment(@FieldMap fields: Map<String, String>): Single<BaseResponse<Entry>>

    @FormUrlEncoded
    @POST("booking/promocode")
    suspend fun applyPromocode(@FieldMap fields: Map<String, String>): BaseResponse<Promocode>

    /**
     * Only the company id is sent, as the form field named company.
     */
    @FormUrlEncoded
    @POST("booking/promocode/remove")
    suspend fun removePromocode(@Field("company") companyId: Int): BaseResponse<Any>

    @GET("booking/conditions/{id}")
    suspend fun conditions(@Path("id") entryId: Long): BaseResponse<ReservationResponse.Condition>

    @GET
    suspend fun prepayment(@Url url: String): BaseResponse<PaymentFragment.Answer>

    // ---- dashboard and catalog ----

    @GET("dashboard")
    fun loadDashboard(@Query("city") city: Int):
        Observable<DashboardResponse>

    /**
     * The city id goes in the query; for example, city 3 gives examples?city=3.
     */
    @GET("examples")
    fun loadExamples(@Query("city") city: Int): Observable<BaseResponse<ArrayList<Example>>>

    /**
     * The Int values are written as text, and every map entry becomes one query parameter.
     */
    @GET("companies")
    fun loadCatalog(@QueryMap request: Map<String, Int>):
        Observable<BaseResponse<ArrayList<CatalogCompany>>>

    // ---- writing reviews ----

    /** The user's past visits waiting for a rating (of one company, when given). */
    @GET("reviews/visits")
    suspend fun loadReviews(@Query("companyId") companyId: Int?): AddReviewsResponse

    /**
     * A path id is mixed with a form field here: companyId goes in the body as company_id.
     */
    @FormUrlEncoded
    @POST("reviews/visits/{id}/skip")
    suspend fun skipRate(@Path("id") appointmentId: Long, @Field("company_id") companyId: Int): BaseResponse<Any?>

    /**
     * type is a query parameter even though the other values form the body, so it shows in the
     * URL.
     */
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

    /**
     * Both ids go in the request line: one fills the path and the other is a query parameter.
     */
    @GET("appointments/{id}/prices")
    suspend fun checkPrices(@Path("id") appointmentId: Long, @Query("companyId") companyId: Int): CheckServicesResponse

    // ---- company page ----

    /** The company with its booking titles, and whether it is the user's favourite. */
    @GET("companies/{id}")
    suspend fun loadCompany(@Path("id") id: Int): BaseResponse<CompanyInfo>

    /** Adds the company to the user's favourites or takes it out; answers the company. */
    @POST("companies/{id}/favorite")
    suspend fun toggleFavorite(@Path("id") id: Int): BaseResponse<CompanyInfo>

    /**
     * Group services are listed per company, while the calls below address a service by a String
     * id.
     */
    @GET("companies/{id}/groups")
    suspend fun groupServices(@Path("id") companyId: Int): BaseResponse<ArrayList<Service>>

    /**
     * The String id is percent-encoded when put into the path, so it always fills a single
     * segment.
     */
    @GET("groups/{id}/sessions")
    suspend fun groupSessions(@Path("id") serviceId: String): BaseResponse<GroupSessions>

    /** Books a place in the group service's session at [time] ("yyyy-MM-dd HH:mm:ss"). */
    @FormUrlEncoded
    @POST("groups/{id}/book")
    suspend fun bookGroupSession(@Path("id") serviceId: String, @Field("time") time: String): BaseResponse<Entry>

    // ---- entries ----

    /** The user's appointments: upcoming (archive 0) or past (1). */
    @GET("appointments")
    fun loadAppointments(@Query("limit") limit: Int, @Query("offset") offset: Int, @Query("archive") archive: Int):
        Observable<AppointmentsResponse>

    /**
     * Hide, clear and cancel are POSTs with no fields, so their bodies are empty. As Observables,
     * they send only when subscribed.
     */
    @POST("appointments/{id}/hide")
    fun hideEntry(@Path("id") id: Long): Observable<BaseResponse<Any?>>

    @POST("appointments/archive/clear")
    fun clearArchive(): Observable<BaseResponse<Any?>>

    @POST("appointments/{id}/cancel")
    fun cancelEntry(@Path("id") id: Long): Observable<BaseResponse<Any?>>

    /** The user's chat with the company (made if there is none). */
    @FormUrlEncoded
    @POST("chats")
    suspend fun createChat(@Field("company") companyId: Int): BaseResponse<Chat>

    @GET("chats/{id}/messages")
    suspend fun chatMessages(@Path("id") chatId: Long): BaseResponse<ArrayList<ChatMessage>>

    /**
     * The text is sent form-encoded, so spaces and symbols in it reach the server escaped and
     * intact.
     */
    @FormUrlEncoded
    @POST("chats/{id}/messages")
    suspend fun sendMessage(@Path("id") chatId: Long, @Field("text") text: String): BaseResponse<ChatMessage>

    // ---- company reviews ----

    @GET("companies/{id}/reviews/filters")
    suspend fun reviewFilters(@Path("id") companyId: Int): FilterCategoriesResponse

    /**
     * name fills a path segment and is percent-encoded, so a name with spaces still makes one
     * valid segment.
     */
    @GET("companies/{id}/reviews/filters/{name}")
    suspend fun reviewFilterValues(@Path("id") companyId: Int, @Path("name") name: String):
        PossibleValueFilterResponse

    /** A page of the company's reviews that [filters] (a filter's name: its value) choose, with their evaluation. */
    @GET("companies/{id}/reviews")
    suspend fun companyReviews(@Path("id") companyId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int,
                               @QueryMap filters: Map<String, String>): ReviewsListResponse
}
