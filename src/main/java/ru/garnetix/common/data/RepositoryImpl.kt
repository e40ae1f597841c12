/*
 * Gathers every server call and the kept settings behind one object, RepositoryImpl.instance, so
 * screens and helpers never build their own clients. Each api method forwards to the lazily built
 * Api proxy and adds only small shaping, such as a map of fields, a null in place of 0, or a token
 * saved or cleared after the answer. Settings come in two kinds: plain vars held in memory for the
 * life of the process, and properties read and written straight through the shared
 * SharedPreferences store. The session token ties the two halves together, because the client
 * reads it on every request.
 */
package ru.garnetix.common.data

import androidx.core.content.edit
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.garnetix.common.Garnetix
import ru.garnetix.common.R
import ru.garnetix.common.entity.retrofit.request.MoveAppointmentRequest
import ru.garnetix.common.entity.retrofit.request.MultiTimesRequest
import ru.garnetix.common.entity.retrofit.request.PromocodeRequest
import ru.garnetix.common.entity.retrofit.request.ReservationCancelRequest
import ru.garnetix.common.entity.retrofit.request.ReservationConfirmRequest
import ru.garnetix.common.entity.retrofit.request.ReservationRequest
import ru.garnetix.common.entity.retrofit.request.ServiceTimeRequest
import ru.garnetix.common.entity.retrofit.request.SimpleDatesRequest
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.City
import ru.garnetix.common.entity.MobileCode
import ru.garnetix.common.entity.retrofit.request.ComplaintRequest
import ru.garnetix.common.entity.retrofit.request.DealsRequest
import ru.garnetix.common.entity.retrofit.request.HistoryVersionsRequest
import ru.garnetix.common.entity.retrofit.request.SaveReviewRequest
import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * The app's one repository: the server's calls, in the form each caller uses (suspend, or RxJava2
 * Observable/Single), and the settings kept between starts.
 */
class RepositoryImpl private constructor() {

    /**
     * Read through the getter each time rather than held, so the repository and PreferencesImpl
     * always work on the one shared instance.
     */
    private val preferences get() = PreferencesImpl.instance

    /**
     * apiBase records the address apiInstance was built for; the two are only changed together,
     * inside the api getter.
     */
    private var apiBase: String? = null
    private var apiInstance: Api? = null

    /** Built for the current [Api.main]; every call carries the session token. */
    private val api: Api
        /**
         * Synchronized so that two threads meeting a changed Api.main build one client, not two
         * racing ones. The proxy is rebuilt only when Api.main differs from the address it was
         * made for, and is reused otherwise. The interceptor reads token at each request, not at
         * build time, so signing in or out takes effect without a rebuild.
         */
        @Synchronized get() {
            if (apiBase != Api.main || apiInstance == null) {
                val client = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("token", token).build())
                }.build()
                // Retrofit needs a base address ending in a slash, hence the added "/". Gson turns
                // the bodies into objects, and the RxJava2 adapter lets Api's methods return
                // Observable or Single beside the suspend ones.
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

    /**
     * Empty when signed out, and still sent as the token header then.
     */
    val token: String get() = preferences.token

    /** Signs in, or registers a new user for an unknown e-mail; keeps the token. */
    suspend fun apiAuth(name: String, email: String, password: String) =
        api.auth(mapOf("name" to name, "email" to email, "password" to password)).also {
            // The token is only kept when the envelope reports no error, so a failed sign-in
            // leaves any earlier session untouched.
            if (!it.isError) preferences.token = it.data.token
        }

    fun logout() {
        // Signing out is only clearing the token: isUserAuthenticated turns false because
        // PreferencesImpl tests the token for emptiness, and the next requests carry an empty
        // header.
        preferences.token = ""
    }

    suspend fun apiUploadFile(file: File) = api.uploadFile(
        MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaType()))
    )

    // ---- settings ----

    /** The language of the app's texts, as the site's links take it. */
    val appLang: String get() = java.util.Locale.getDefault().language.ifEmpty { "en" }

    /**
     * True until setNotFirstLaunch is called, since PreferencesImpl defaults the stored flag to
     * true.
     */
    val isFirstLaunch: Boolean get() = preferences.isFirstLaunch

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

    /**
     * Calls without suspend return what Api declares for them; through the RxJava2 adapter these
     * are cold, so no request goes out until the caller subscribes.
     */
    fun apiLoadDeals(request: DealsRequest) = api.loadDeals(request)

    fun apiLoadDeal(id: Int) = api.loadDeal(id)

    suspend fun apiLoadDealServices(id: Int) = api.loadDealServices(id)

    // ---- booking ----

    suspend fun apiBookingInfo(companyId: Int, discountId: Int) = api.bookingInfo(companyId, discountId)

    suspend fun apiFreeDates(request: SimpleDatesRequest) = api.freeDates(request)

    fun apiGetTimes(request: MultiTimesRequest) = api.times(request)

    fun apiGetTimeList(request: ServiceTimeRequest) = api.workerTimes(request)

    suspend fun apiReserve(request: ReservationRequest) = api.reserve(request)

    fun apiReservationCancel(request: ReservationCancelRequest) = api.reservationCancel(request)

    fun apiReservationConfirm(request: ReservationConfirmRequest) = api.reservationConfirm(request)

    fun apiMoveAppointment(request: MoveAppointmentRequest) = api.moveAppointment(request)

    suspend fun apiApplyPromocode(request: PromocodeRequest) = api.applyPromocode(request)

    suspend fun removePromocode(companyId: Int) = api.removePromocode(companyId)

    suspend fun apiConditions(entryId: Long) = api.conditions(entryId)

    /** The answer of the prepayment page at [url]. */
    suspend fun apiPrepayment(url: String) = api.prepayment(url)

    // ---- dashboard and catalog ----

    fun apiLoadDashboard(cityId: Int) = api.loadDashboard(cityId)

    fun apiLoadExamples(cityId: Int) = api.loadExamples(cityId)

    /**
     * Paging by offset: limit 20 with offset 40 asks for the third page of twenty, items 41 to 60,
     * in the given city.
     */
    fun apiLoadCatalog(cityId: Int, limit: Int, offset: Int) =
        api.loadCatalog(mapOf("city" to cityId, "limit" to limit, "offset" to offset))

    // ---- writing reviews ----

    /** When the visits waiting for a rating were last asked for (MainHelper.loadReviews). */
    var reviewsRequestTime: Long = 0L

    /**
     * Passes null for the company where apiCheckReviews passes an id; both go through the same Api
     * call.
     */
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

    /**
     * Holds the single instance, created with the companion; the private constructor leaves no
     * other way to get one.
     */
    companion object {
        // 86,400,000 ms. daysFromLastShow divides by it in whole numbers, so 3.5 days since the
        // stamp gives 3, and a missing stamp falls back to now and gives 0.
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        // Lets Java read RepositoryImpl.instance as a field.
        @JvmField
        val instance = RepositoryImpl()

        // The same object, for Java callers that use a static getInstance().
        @JvmStatic
        fun getInstance(): RepositoryImpl = instance
    }

    // ---- more and profile ----

    suspend fun apiLoadProfile() = api.profile()

    suspend fun apiUpdateProfile(name: String, email: String, number: String) =
        api.updateProfile(mapOf("name" to name, "email" to email, "number" to number))

    suspend fun apiChangePassword(old: String, new: String) =
        api.changePassword(mapOf("old" to old, "new" to new))

    /** Deletes the account and signs out. */
    suspend fun apiDeleteProfile() = api.deleteProfile().also { if (!it.isError) logout() }

    /** Makes the uploaded file [fileId] the user's picture. */
    suspend fun apiSetAvatar(fileId: Long) = api.setAvatar(fileId)

    suspend fun apiLoadVersions(request: HistoryVersionsRequest) = api.versions(request)

    /**
     * The same SharedPreferences file PreferencesImpl uses, so the keys below share one namespace
     * with "token", "first_launch" and the others there, and must not repeat them.
     */
    private val store get() = preferences.prefs

    /** The first day of the week, as Calendar's day (Calendar.MONDAY...). */
    var startOfWeek: Int
        get() = store.getInt("start_of_week", Calendar.MONDAY)
        set(value) = store.edit { putInt("start_of_week", value) }

    /** The countries' phone codes (res/raw/mobile_codes.json). */
    val mobileCodes: List<MobileCode> by lazy {
        // Read once, on the first use of mobileCodes, then kept; use closes the reader even when
        // parsing throws. Gson fills an array, which is turned into a list.
        Garnetix.appContext.resources.openRawResource(R.raw.mobile_codes).reader().use {
            Gson().fromJson(it, Array<MobileCode>::class.java).toList()
        }
    }

    /** The tag of the phone code a phone field starts with: the device's country. */
    val checkedCountryCode: String get() = Locale.getDefault().country

    /** Set by the version check when the server has a newer version than this build. */
    var needUpdateVersion = false

    /**
     * Kept in the store, unlike needUpdateVersion, which starts false at each process start.
     */
    var isUpdateDialogShown: Boolean
        get() = store.getBoolean("update_dialog_shown", false)
        set(value) = store.edit { putBoolean("update_dialog_shown", value) }

    /** The newest version whose update dialog the user closed. */
    var lastVersionOfClosedBanner: Int
        get() = store.getInt("last_closed_version", 0)
        set(value) = store.edit { putInt("last_closed_version", value) }

    // ---- start-up checks (MainHelper) ----

    /** How many times the app has started (GarnetixActivity counts them). */
    var launchTimes: Int
        get() = store.getInt("launch_times", 0)
        set(value) = store.edit {
            putInt("launch_times", value)
            // The first write ever also stamps rate_shown_at, so daysFromLastShow counts from the
            // first counted start; later writes leave the stamp alone.
            if (!store.contains("rate_shown_at")) putLong("rate_shown_at", System.currentTimeMillis())
        }

    /** Whole days since the rating question was last shown or declined (at first, since the first start). */
    val daysFromLastShow: Int
        get() = ((System.currentTimeMillis() - store.getLong("rate_shown_at", System.currentTimeMillis())) / DAY_MILLIS).toInt()

    /** The rating question has been shown; set under this name, read as [isShowRatingDialog]. */
    var ratingDialogWasShown: Boolean
        get() = store.getBoolean("rate_shown", false)
        set(value) = store.edit { putBoolean("rate_shown", value).putLong("rate_shown_at", System.currentTimeMillis()) }

    /**
     * Reads the same "rate_shown" flag. Any write through ratingDialogWasShown, true or false,
     * also restamps rate_shown_at and so restarts daysFromLastShow.
     */
    val isShowRatingDialog: Boolean get() = ratingDialogWasShown

    /** The user declined to rate the app; set under this name, read as [isUserNoReview]. */
    var userChooseNoReview: Boolean
        get() = store.getBoolean("rate_declined", false)
        set(value) = store.edit {
            putBoolean("rate_declined", value)
            // Only a decline (true) restamps rate_shown_at; clearing the flag keeps the old stamp.
            if (value) putLong("rate_shown_at", System.currentTimeMillis())
        }

    val isUserNoReview: Boolean get() = userChooseNoReview

    // ---- company page ----

    suspend fun apiLoadCompany(id: Int) = api.loadCompany(id)

    suspend fun apiToggleFavorite(id: Int) = api.toggleFavorite(id)

    suspend fun apiLoadGroupServices(companyId: Int) = api.groupServices(companyId)

    suspend fun apiLoadGroupSessions(serviceId: String) = api.groupSessions(serviceId)

    suspend fun apiBookGroupSession(serviceId: String, time: String) = api.bookGroupSession(serviceId, time)

    // ---- entries ----

    /** [archive] 1: the past appointments, else the upcoming ones. */
    fun apiLoadAppointments(limit: Int, offset: Int, archive: Int = 0) = api.loadAppointments(limit, offset, archive)

    fun apiHideEntry(entryId: Long) = api.hideEntry(entryId)

    fun apiClearArchive() = api.clearArchive()

    fun apiCancelEntry(entryId: Long) = api.cancelEntry(entryId)

    suspend fun apiCreateChat(companyId: Int) = api.createChat(companyId)

    suspend fun apiLoadMessages(chatId: Long) = api.chatMessages(chatId)

    suspend fun apiSendMessage(chatId: Long, text: String) = api.sendMessage(chatId, text)

    // ---- company reviews ----

    suspend fun apiReviewFilters(companyId: Int) = api.reviewFilters(companyId)

    suspend fun apiReviewFilterValues(companyId: Int, name: String) = api.reviewFilterValues(companyId, name)

    suspend fun apiCompanyReviews(companyId: Int, limit: Int, offset: Int, filters: Map<String, String>) =
        api.companyReviews(companyId, limit, offset, filters)
}
