package ru.garnetix.common.data

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.retrofit.request.ComplaintRequest
import ru.garnetix.common.entity.retrofit.request.SaveReviewRequest
import java.io.File

/**
 * The app's one repository: the server's calls, in the form each caller uses (suspend, or RxJava2
 * Observable/Single), and the settings kept between starts.
 */
class RepositoryImpl private constructor() {

    private val preferences get() = PreferencesImpl.instance

    private var apiBase: String? = null
    private var apiInstance: Api? = null

    /** Built for the current [Api.main]; every call carries the session token. */
    private val api: Api
        @Synchronized get() {
            if (apiBase != Api.main || apiInstance == null) {
                val client = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("token", token).build())
                }.build()
                apiInstance = Retrofit.Builder().baseUrl(Api.main + "/").client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Api::class.java)
                apiBase = Api.main
            }
            return apiInstance!!
        }

    // ---- session ----

    val isUserAuthenticated: Boolean get() = preferences.isUserAuthenticated

    val token: String get() = preferences.token

    /** Signs in, or registers a new user for an unknown e-mail; keeps the token. */
    suspend fun apiAuth(name: String, email: String, password: String) =
        api.auth(mapOf("name" to name, "email" to email, "password" to password)).also {
            if (!it.isError) preferences.token = it.data.token
        }

    fun logout() {
        preferences.token = ""
    }

    suspend fun apiUploadFile(file: File) = api.uploadFile(
        MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaType()))
    )

    // ---- settings ----

    /** The language of the app's texts, as the site's links take it. */
    val appLang: String get() = java.util.Locale.getDefault().language.ifEmpty { "en" }

    val isFirstLunch: Boolean get() = preferences.isFirstLaunch

    fun setNotFirstLaunch() {
        preferences.isFirstLaunch = false
    }

    val isDarkTheme: Boolean get() = preferences.isDarkTheme

    fun setDarkTheme() {
        preferences.isDarkTheme = true
    }

    fun setLightTheme() {
        preferences.isDarkTheme = false
    }

    // ---- writing reviews ----

    /** When the visits waiting for a rating were last asked for (MainHelper.loadReviews). */
    var reviewsRequestTime: Long = 0L

    suspend fun apiLoadReviews() = api.loadReviews(null)

    /** The visits waiting for a rating at one company. */
    suspend fun apiCheckReviews(companyId: Int) = api.loadReviews(companyId)

    suspend fun apiSkipRate(appointmentId: Long, companyId: Int) = api.skipRate(appointmentId, companyId)

    suspend fun apiSaveReviews(companyId: Int, request: SaveReviewRequest, type: Int) = api.saveReview(companyId, request, type)

    suspend fun apiComplaint(request: ComplaintRequest) = api.complaint(request)

    /** [appointmentId] 0: all of the user's reviews. */
    suspend fun apiLoadMyReviews(limit: Int, offset: Int, appointmentId: Long) =
        api.myReviews(limit, offset, appointmentId.takeIf { it != 0L })

    suspend fun apiRemoveReview(id: Long) = api.removeReview(id)

    suspend fun apiCheckPrices(appointmentId: Long, companyId: Int) = api.checkPrices(appointmentId, companyId)

    companion object {
        @JvmField
        val instance = RepositoryImpl()

        @JvmStatic
        fun getInstance(): RepositoryImpl = instance
    }
}
