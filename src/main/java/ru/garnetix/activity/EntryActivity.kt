/*
 * Runs the booking flow on top of the base screen, without its bottom bar. onCreate reads the
 * company, deal, mode, specialist and appointment to move from the intent, then loads the
 * company's booking data from the server. On a fresh start it either books the services the intent
 * gave or opens the choice step, and book turns the chosen services into multiEntries before
 * opening the time step. The steps are fragments swapped in one container by replaceFragment. Only
 * multiEntries is saved across recreation; services, workers and the company are fetched again
 * each time.
 */
package ru.garnetix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.fragment.app.Fragment
import ru.garnetix.R
import ru.garnetix.common.base.getParcelableArrayListExtra
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.network.ApiError
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.MultiEntry
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.Worker
import ru.garnetix.module.multientry.steps.ChoiceFragment
import ru.garnetix.module.multientry.steps.TimeFragment

/**
 * Booking: new appointments (by services, mode 33; by specialist, mode 22; again, mode 12) and
 * moving one (mode 32). The steps: the specialist (mode 22, none given), the services (none given:
 * the company's, or the deal's), a day and a time for each booking, then the summary
 * (SuperEntrySummary), which hands back "super" (the new entries) with result 221, or "entry" (the
 * moved one) with RESULT_OK.
 */
class EntryActivity : GarnetixActivity() {

    /**
     * Taken from the intent, then replaced by the server's company when the answer carries one.
     */
    var company: Company? = null
    /**
     * The company's id, else the deal's companyId, else 0; it is sent with discountId to ask for
     * the booking data.
     */
    var companyId = 0
    /**
     * 0 when the intent carries no "create_mode".
     */
    var createMode = 0
    /**
     * The specialists from the server answer: empty until the answer comes, and refilled on every
     * recreation.
     */
    var workerList: List<Worker> = listOf()

    /** The services to choose from: the company's, or the deal's. */
    var services: List<Service> = listOf()
    /**
     * The deal's id, or 0 without a deal.
     */
    var discountId = 0

    /** The specialist given or chosen; 0: any who does the services. */
    var masterId = 0

    /** The bookings: one per chosen service, or one of all the services with a given specialist. */
    var multiEntries = arrayListOf<MultiEntry>()

    // a move: the appointment, and the day, time and specialist it goes to
    var moveRecordId = 0L
    var moveDate = ""
    var moveTime: String? = null
    var moveWorkerId = 0

    /**
     * With false, the base onCreate creates no MainHelper and adds no NavigationFragment, so
     * onResume loads no reviews here.
     */
    override fun withNavigation() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomNavigationEnabled(false)
        toolbar?.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24)
        // With no extras an empty bundle is read, so every int below reads 0 and every parcelable
        // reads null.
        val extras = intent.extras ?: Bundle()
        val deal = extras.getParcelableExtra("discount", Deal::class.java)
        company = extras.getParcelableExtra("beauty_shop", Company::class.java)
        companyId = company?.id ?: deal?.companyId ?: 0
        discountId = deal?.id ?: 0
        createMode = extras.getInt("create_mode")
        masterId = extras.getInt("master_id")
        moveRecordId = extras.getLong("entry_id")
        // These are the bookings saved by onSaveInstanceState; on a fresh start there are none and
        // the list stays empty.
        savedInstanceState?.getParcelableArrayListExtra(BOOKINGS, MultiEntry::class.java)?.let { multiEntries = it }
        // This runs on every creation, because services, workers and the server's company are not
        // saved.
        safeApiCall({ RepositoryImpl.instance.apiBookingInfo(companyId, discountId) }, {
            company = it.data.company ?: company
            services = it.data.services
            workerList = it.data.workers
            // Only a fresh start opens the first step. After recreation the fragment manager
            // brings the shown step back itself, and starting again would stack a second one.
            if (savedInstanceState == null) start(extras)
        }, {
            // Without the company's services and specialists nothing can be booked, so the message
            // is shown and the screen closes.
            Toast.makeText(this, ApiError.from(it).message, Toast.LENGTH_LONG).show()
            finish()
        })
    }

    private fun start(extras: Bundle) {
        val given = extras.getParcelableArrayListExtra("services", Service::class.java)
        // Given services skip the choice and are booked at once with the intent's "type".
        // Otherwise the choice step opens, with its flag true only in mode 22 when no specialist
        // is given.
        when {
            !given.isNullOrEmpty() -> book(given, extras.getString("type"))
            else -> replaceFragment(ChoiceFragment.newInstance(createMode == 22 && masterId == 0))
        }
    }

    /** Makes the bookings of [chosen] and goes on to their times. */
    fun book(chosen: List<Service>, type: String? = null) {
        // A known specialist or a move keeps all the services in one booking, carrying
        // moveRecordId (0 for a new booking). Example: services A and B with masterId 7 give one
        // Entry [A, B] for worker 7; with masterId 0 in mode 33 they give two Entries, [A] and
        // [B].
        val entries = if (masterId != 0 || createMode == 32) {
            listOf(Entry(id = moveRecordId, services = ArrayList(chosen), workerId = masterId, type = type))
        } else {
            chosen.map { Entry(services = arrayListOf(it), type = type) }
        }
        // Each entry gets its own MultiEntry with the current company. The whole list is replaced,
        // so choosing again drops the earlier bookings.
        multiEntries = entries.mapTo(arrayListOf()) { MultiEntry(company, 1, arrayListOf(it)) }
        replaceFragment(TimeFragment())
    }

    /** Shows the next step; back returns to the one before, and from the first closes the booking. */
    fun replaceFragment(fragment: Fragment) {
        // An empty container marks the first step, which is kept off the back stack.
        val first = supportFragmentManager.findFragmentById(R.id.container) == null
        // commitAllowingStateLoss lets a step open even after the state was saved, where commit
        // would throw.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
            .apply { if (!first) addToBackStack(null) }
            .commitAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the bookings are kept; onCreate reads them back under the same key.
        outState.putParcelableArrayList(BOOKINGS, multiEntries)
    }

    companion object {
        private const val BOOKINGS = "bookings"

        /**
         * Starts a booking for a company in the given mode; the services and the specialist then
         * come from the choice steps.
         */
        @JvmStatic
        fun getIntent(context: Context?, company: Company?, mode: Int): Intent =
            Intent(context, EntryActivity::class.java)
                .putExtra("beauty_shop", company)
                .putExtra("create_mode", mode)

        /**
         * Also carries the deal, its specialist (0 for any) and its services; entries that are not
         * Parcelable are dropped. A deal without a company leaves companyId to come from the deal
         * itself in onCreate.
         */
        @JvmStatic
        fun getDiscountIntent(context: Context?, deal: Deal, workerId: Int, mode: Int, services: ArrayList<*>): Intent =
            getIntent(context, deal.company, mode)
                .putExtra("discount", deal)
                .putExtra("master_id", workerId)
                .putParcelableArrayListExtra("services", ArrayList(services.filterIsInstance<Parcelable>()))
    }
}
