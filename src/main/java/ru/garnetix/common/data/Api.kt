package ru.garnetix.common.data

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.ServerImage
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.retrofit.response.AuthResponse
import ru.garnetix.common.entity.retrofit.response.BaseResponse
import ru.garnetix.common.entity.retrofit.response.DealsResponse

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

    // ---- deals ----

    @GET("deals")
    fun loadDeals(@QueryMap request: Map<String, String>): Observable<DealsResponse>

    @GET("deals/{id}")
    fun loadDeal(@Path("id") id: Int): Observable<BaseResponse<Deal>>

    @GET("deals/{id}/services")
    suspend fun loadDealServices(@Path("id") id: Int): BaseResponse<ArrayList<Service>>

    // ---- dashboard and catalog ----

    @GET("dashboard")
    fun loadDashboard(@retrofit2.http.Query("city") city: Int):
        Observable<ru.garnetix.common.entity.retrofit.response.DashboardResponse>

    @GET("examples")
    fun loadExamples(@retrofit2.http.Query("city") city: Int): Observable<BaseResponse<ArrayList<ru.garnetix.common.entity.Example>>>

    @GET("companies")
    fun loadCatalog(@QueryMap request: Map<String, Int>):
        Observable<BaseResponse<ArrayList<ru.garnetix.common.entity.catalog.CatalogCompany>>>
}
