package ru.garnetix.common.data

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.City
import ru.garnetix.common.entity.retrofit.request.DealsRequest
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

    // ---- deals ----

    /** The city the lists are shown for (id 0: all). */
    var city: City = City()

    /** The id of the deals' sort last picked; the list opens with it next time. */
    var selectedSort: String? = null

    fun apiLoadDeals(request: DealsRequest) = api.loadDeals(request)

    fun apiLoadDeal(id: Int) = api.loadDeal(id)

    suspend fun apiLoadDealServices(id: Int) = api.loadDealServices(id)

    // ---- dashboard and catalog ----

    fun apiLoadDashboard(cityId: Int) = api.loadDashboard(cityId)

    fun apiLoadExamples(cityId: Int) = api.loadExamples(cityId)

    fun apiLoadCatalog(cityId: Int, limit: Int, offset: Int) =
        api.loadCatalog(mapOf("city" to cityId, "limit" to limit, "offset" to offset))

    companion object {
        @JvmField
        val instance = RepositoryImpl()

        @JvmStatic
        fun getInstance(): RepositoryImpl = instance
    }
}
