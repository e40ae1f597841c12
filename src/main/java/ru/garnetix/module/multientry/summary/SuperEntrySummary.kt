/*
 * Shows the summary of a pending booking for one or more multi-entries and lets the user finish
 * it. newInstance packs the entry list and reservation into arguments; onCreate unpacks them and
 * hands the reservation and currency to both list adapters; onViewCreated picks one adapter from
 * the mode of the first MultiEntry and works out which buttons are visible. Row actions come back
 * through ChangeEntryListener: deleting cancels stored records on the server, and comment edits
 * change the shared entries in place. Finishing either confirms the reservation, moves an existing
 * appointment (createMode 32) or opens a payment page, and the result goes back to the hosting
 * EntryActivity, which then finishes.
 */
package ru.garnetix.module.multientry.summary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.getParcelableArrayListExtra
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.Master
import ru.garnetix.common.entity.MultiEntry
import ru.garnetix.common.entity.Promocode
import ru.garnetix.common.entity.retrofit.request.MoveAppointmentRequest
import ru.garnetix.common.entity.retrofit.request.ReservationCancelRequest
import ru.garnetix.common.entity.retrofit.request.ReservationConfirmRequest
import ru.garnetix.common.entity.retrofit.response.ReservationResponse
import ru.garnetix.common.utils.AmPmUtils
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.common.utils.GarnetixUtils
import ru.garnetix.databinding.FragmentSuperEntrySummaryBinding
import ru.garnetix.legacy.dialog.entry.DescriptionDialog
import ru.garnetix.module.multientry.prepayment.PaymentFragment
import ru.garnetix.module.multientry.summary.promocode.PromocodeDialog
import ru.garnetix.module.multientry.summary.promocode.conditions.PromocodeConditionsDialog
import ru.garnetix.module.navigation.entry.conditions.ConditionsBottomDialog

class SuperEntrySummary : BaseAppFragment(), PaymentFragment.Callback {

    /**
     * Set to null in onDestroyView, and every view access goes through a safe call, so late
     * callbacks do nothing once the view is gone.
     */
    private var binding: FragmentSuperEntrySummaryBinding? = null
    /**
     * In one-time mode each element is one adapter row; otherwise only element 0 is read.
     * onViewCreated reads element 0 without a check, so the list must not be empty.
     */
    var multiEntries = arrayListOf<MultiEntry>()
    var reservation: ReservationResponse.Data? = null
    /**
     * Set only in onViewCreated, so the listener methods read its value when a row is clicked, not
     * when they are created.
     */
    private var isOneTime = false
    /**
     * Row and multi-entry indices saved by onCommentClicked; showDescription and
     * onDescriptionReceived use them to find the same entry before and after the dialog.
     */
    private var clickedEntry = 0
    private var clickedMultiEntry = 0
    /**
     * Each lazy adapter gets its own listener object, but both listeners act on this fragment's
     * shared state.
     */
    private val multiOneAdapter by lazy { MultiOneTimeAdapter(createChangeEntryListener()) }
    private val multiDiffTimeAdapter by lazy { MultiDiffTimeAdapter(createChangeEntryListener()) }

    var promocode: Promocode? = null

    companion object {
        const val RESERVATION = "RESERVATION"
        const val DESCRIPTION_CODE = 21312

        /**
         * The list is stored under "super_entry" and the reservation, which may be null, under
         * RESERVATION; onCreate reads them back with the same keys.
         */
        fun newInstance(
            multiEntries: ArrayList<MultiEntry>,
            reservation: ReservationResponse.Data?,
        ): SuperEntrySummary {
            val bundle = Bundle()
            bundle.putParcelableArrayList("super_entry", multiEntries)
            bundle.putParcelable(RESERVATION, reservation)
            return SuperEntrySummary().apply {
                arguments = bundle
            }
        }
    }

    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this)[BlankViewModel::class.java]
    }

    override fun onResume() {
        super.onResume()
        // The title is set again in onSuccessPay and onFailurePay when control comes back from the
        // payment screen.
        context.setCurrentTitle(R.string.entry_saving)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.sendView("Подтверждение записи", this)

        // Missing arguments give an empty list, which onViewCreated cannot handle because it
        // indexes element 0.
        multiEntries = arguments?.getParcelableArrayListExtra("super_entry",
            MultiEntry::class.java) ?: arrayListOf()
        reservation = arguments?.getParcelableExtra(RESERVATION,
            ReservationResponse.Data::class.java)
        // Both adapters are configured because isOneTime is not known until onViewCreated; the
        // unused one keeps these values and is never attached.
        multiOneAdapter.apply {
            this.reservation = this@SuperEntrySummary.reservation
            currency = context.company?.currency
        }
        multiDiffTimeAdapter.apply {
            this.reservation = this@SuperEntrySummary.reservation
            currency = context.company?.currency
        }
    }

    /**
     * Each cancel runs before removeAt or removeEntryAt because it reads the element at that
     * position. In one-time mode the position indexes multiEntries; otherwise it indexes the
     * entries of multiEntries[0]. The cancel request is asynchronous, so the row is removed
     * locally whether or not the server call succeeds.
     */
    private fun createChangeEntryListener(): ChangeEntryListener =
        object : ChangeEntryListener {
            override fun onDelete(position: Int) {
                if (isOneTime) {
                    cancelOne(position)
                    multiEntries.removeAt(position)
                    multiOneAdapter.notifyDataSetChanged()
                } else {
                    cancelDiff(position)
                    multiEntries[0].removeEntryAt(position)
                    multiDiffTimeAdapter.notifyDataSetChanged()
                }
            }

            override fun onCommentClicked(position: Int, multiEntryPosition: Int) {
                clickedEntry = position
                clickedMultiEntry = multiEntryPosition
                showDescription()
            }

            override fun onConditionsClicked(condition: ReservationResponse.Condition) {
                ConditionsBottomDialog.newInstance(condition)
                    .show(childFragmentManager)
            }
        }

    /**
     * The dialog opens pre-filled with the current comment of the clicked entry;
     * onDescriptionReceived writes the edited text back for DESCRIPTION_CODE results.
     */
    private fun showDescription() {
        val bundle = Bundle()
        val description = multiEntries[clickedMultiEntry].getEntryAt(clickedEntry)?.comment
        bundle.putString("description", description)
        val dialog = DescriptionDialog().apply {
            customTitle = Garnetix.getStr(R.string.comment)
            customMessage = Garnetix.getStr(R.string.leave_comment)
            arguments = bundle
        }
        dialog.show(childFragmentManager, DescriptionDialog::class.java.simpleName)
    }

    /**
     * Only sources with a non-zero id are sent, so sources with id 0 are never cancelled. For
     * example, ids [0, 15, 16] produce a cancel request for [15, 16], and ids [0] send no request.
     * On success nothing else happens; errors are only reported.
     */
    fun cancelOne(position: Int) {
        val records =
            multiEntries[position].sources.filter { it.id != 0L }.map { it.id }.toMutableList()
        if (records.isEmpty()) return

        viewModel.executeQuery(
            viewModel.repository.apiReservationCancel(ReservationCancelRequest(records,
                context.companyId)), {
                if (it.isError)
                    viewModel.onError(it.error)
            }, {
                viewModel.onError(it)
            })
    }

    /**
     * Cancels the single entry at this position of the first multi-entry; a missing entry or one
     * with id 0 leaves records empty and sends no request.
     */
    fun cancelDiff(position: Int) {
        val records = mutableListOf<Long>()
        val current = multiEntries[0].getEntryAt(position)
        if (current?.id != 0L) {
            if (current != null) {
                records += current.id
            }
        }
        if (records.isEmpty()) return

        viewModel.executeQuery(
            viewModel.repository.apiReservationCancel(ReservationCancelRequest(records,
                context.companyId)), {
                if (it.isError)
                    viewModel.onError(it.error)
            }, {
                viewModel.onError(it)
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        this.binding = FragmentSuperEntrySummaryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The listener is registered on the activity's fragment manager under "PROMOCODE_SIGNAL" and
     * bound to this fragment's lifecycle. Registering again for the same key replaces the earlier
     * listener. The received promocode, which may be null, replaces the field and the promocode
     * views are refreshed.
     */
    private fun setResultListeners() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "PROMOCODE_SIGNAL",
            this
        ) { _, bundle ->
            promocode = bundle.getParcelableExtra("PROMOCODE", Promocode::class.java)
            setupPromocode()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setResultListeners()
        // Company details and the display mode come from the first multi-entry only.
        val company = multiEntries[0].company
        isOneTime = multiEntries[0].mode == 1

        if (company?.images != null) {
            val imgUrl =
                if (company.images?.big != null) company.images?.big
                else ""
            binding?.logo?.let {
                Glide.with(context)
                    .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(imgUrl)
                    .into(it)
            }
        }

        binding?.companyName?.text = company?.name
        if (company?.address != null) {
            binding?.beautyShopAddress?.text = company.addressString
        } else {
            binding?.beautyShopAddress?.visibility = View.GONE
        }
        setupAdapter()
        setupButtons()
        setupPromocode()
        // Checking the box only restyles btnConditions; the btnPayment click handler is what tests
        // isChecked.
        binding?.cbAccept?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding?.btnConditions?.background =
                    Garnetix.getDrwbl(R.drawable.green_gradient)
                binding?.btnConditions?.setTextColor(Garnetix.getClr(R.color.white))
            } else {
                binding?.btnConditions?.setBackgroundColor(Garnetix.getClr(R.color.gray_6))
                binding?.btnConditions?.setTextColor(Garnetix.getClr(R.color.gray_tertiary))
            }
        }
        // Inside this branch the expression always yields true, so the hidden box counts as
        // accepted and btnPayment is not blocked.
        if (reservation?.conditions == null) {
            binding?.cbAccept?.isChecked = reservation?.conditions == null
            binding?.cbAccept?.visibility = View.GONE
            binding?.btnConditions?.visibility = View.GONE
            binding?.recordButton?.visibility = View.VISIBLE
        }
        // Does nothing until the box is checked. Without acquiringV2 it moves or creates the
        // record directly; with it, the user is sent to the payment page first.
        binding?.btnPayment?.setOnClickListener {
            if (binding?.cbAccept?.isChecked == true) {
                if (reservation?.acquiringV2 == null) {
                    // Create mode 32 moves an existing appointment
                    if (context.createMode == 32) {
                        moveRecordApiCall()
                    } else {
                        createRecordApiCall()
                    }
                } else {
                    startPayment(company)
                }
            }
        }
        // Without the conditions checkbox, the record button is shown only without acquiringV2,
        // and the payment button only with it. With the checkbox, btnPayment is the one button.
        if (binding?.cbAccept?.visibility != View.VISIBLE) {
            // Later statements override setupButtons. Example: no conditions, one entry, acquiring
            // and acquiringV2 both set: setupButtons shows paymentButton, the block above shows
            // recordButton, and this block hides recordButton again and leaves paymentButton
            // visible.
            binding?.recordButton?.visibility =
                if (reservation?.acquiringV2 == null) View.VISIBLE else View.GONE
            binding?.paymentButton?.visibility =
                if (reservation?.acquiringV2 == null) View.GONE else View.VISIBLE
        }

        binding?.recordButton?.setOnClickListener {
            if (context.createMode == 32) {
                moveRecordApiCall()
            } else {
                createRecordApiCall()
            }
        }
        binding?.paymentButton?.setOnClickListener {
            startPayment(company)
        }
    }

    /**
     * The payment URL is acquiringV2 with one numbered records parameter per source, followed by
     * all copies, with one running index. For example, sources 5 and 6 plus copy 9 give
     * records[0]=5, records[1]=6, records[2]=9. Company, token and theme are added after them.
     * This fragment is passed as the callback, so the outcome arrives in onSuccessPay or
     * onFailurePay.
     */
    private fun startPayment(company: Company?) {
        val builder = Uri.parse(reservation?.acquiringV2).buildUpon()
        multiEntries.flatMap {
            it.sources
        }.plus(multiEntries.flatMap { it.copies }).forEachIndexed { i, entry ->
            builder.appendQueryParameter("records[$i]", entry.id.toString())
        }
        builder.appendQueryParameter("company", company?.id.toString())
        builder.appendQueryParameter("token", RepositoryImpl.instance.token)
        val theme = if (RepositoryImpl.instance.isDarkTheme) "dark" else "light"
        builder.appendQueryParameter("theme", theme)
        context.replaceFragment(
            PaymentFragment.newInstance(builder.build().toString(),
                this))
    }

    /**
     * Shows either the applied-code block or the add button, never both. It is called again after
     * every promocode change, and each call sets the click listeners again. The promocode dialog
     * receives the ids of all entries across every multi-entry. The local code is cleared only
     * after the server removal succeeds.
     */
    fun setupPromocode() {
        binding?.llPromocode?.visibility = if (promocode != null) View.VISIBLE else View.GONE
        binding?.btnPromocode?.visibility = if (promocode == null) View.VISIBLE else View.GONE
        if (promocode != null) {
            binding?.tvPromocode?.text = promocode?.code?.uppercase()
        }
        binding?.btnPromocode?.setOnClickListener {
            PromocodeDialog.newInstance(promocode, multiEntries.flatMap { it.entries }.map { it.id })
                .show(childFragmentManager)
        }
        binding?.btnDeletePromocode?.setOnClickListener {
            viewModel.safeApiCall({
                viewModel.repository.removePromocode(context.companyId)
            }, {
                promocode = null
                setupPromocode()
            }, {
                viewModel.onError(it)
            })
        }
        binding?.btnDetails?.setOnClickListener {
            PromocodeConditionsDialog.newInstance(promocode?.text)
                .show(childFragmentManager)
        }
    }

    /**
     * A null or empty conditions list together with at most one entry in total takes the simple
     * path, where the choice of button depends on acquiring, not acquiringV2. Otherwise the
     * checkbox flow is used. For example, two multi-entries with allSize 1 each give count 2, so
     * the checkbox path is taken even without conditions.
     */
    private fun setupButtons() {
        if (reservation?.conditions?.isEmpty() != false) {
            var count = 0
            for (multiEntry in multiEntries) {
                count += multiEntry.allSize()
            }
            if (count <= 1) {
                binding?.cbAccept?.visibility = View.GONE
                binding?.btnConditions?.visibility = View.GONE
                if (reservation?.acquiring != null) {
                    binding?.paymentButton?.visibility = View.VISIBLE
                    binding?.recordButton?.visibility = View.GONE
                } else {
                    binding?.recordButton?.visibility = View.VISIBLE
                    binding?.paymentButton?.visibility = View.GONE
                    if (context.createMode == 32) {
                        binding?.recordButton?.setText(R.string.move)
                    } else {
                        binding?.recordButton?.setText(R.string.entry)
                    }
                }
                return
            }
        }
        binding?.recordButton?.visibility = View.GONE
        binding?.cbAccept?.visibility = View.VISIBLE
        binding?.btnConditions?.visibility = View.VISIBLE
        if (reservation?.acquiringV2 != null) {
            binding?.btnConditions?.text = Garnetix.getStr(R.string.title_payment_button)
        } else {
            if (context.createMode == 32) {
                binding?.btnConditions?.setText(R.string.move)
            } else {
                binding?.btnConditions?.setText(R.string.entry)
            }
        }
    }

    /**
     * The one-time adapter receives the whole list; the other adapter only receives the first
     * multi-entry.
     */
    private fun setupAdapter() {
        if (isOneTime) {
            multiOneAdapter.apply {
                multiEntries = this@SuperEntrySummary.multiEntries
                workers = context.workerList
            }
            binding?.multiEntryList?.adapter = multiOneAdapter
        } else {
            multiDiffTimeAdapter.apply {
                model = multiEntries[0]
                workers = context.workerList
            }
            binding?.multiEntryList?.adapter = multiDiffTimeAdapter
        }
    }

    /**
     * Only DESCRIPTION_CODE is handled and resultCode is not checked, so a null data intent sets
     * the comment to null.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            DESCRIPTION_CODE -> onDescriptionReceived(data)
        }
    }

    private fun onDescriptionReceived(data: Intent?) {
        val description = data?.getStringExtra("description")
        multiEntries[clickedMultiEntry].getEntryAt(clickedEntry)?.comment = description
        if (isOneTime) {
            multiOneAdapter.notifyDataSetChanged()
        } else {
            multiDiffTimeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears the chosen times and resets entry ids to 0, the value that cancelOne and cancelDiff
     * skip, then goes back to the previous screen.
     */
    private fun returnToTime() {
        multiEntries.forEach {
            it.clearTime()
            it.entries.forEach { e -> e.id = 0L }
        }
        parentFragmentManager.popBackStack()
    }

    /**
     * Fills each entry with company, worker image and name, and currency, using the activity's
     * worker list. All entries are collected into one flat list, which is returned to the activity
     * with result code 221 under "super", together with the company under "beauty_shop".
     */
    private fun sendEntriesToGarnetix() {
        val bundle = Bundle()
        val entries = arrayListOf<Entry>()
        multiEntries.forEach {
            it.entries.forEach { entry ->
                entry.company = context.company
                val worker = GarnetixUtils.findWorkerByID(entry.workerId, context.workerList)
                entry.workerImage = worker.image
                entry.workerName = worker.username
                entry.master = Master(0, worker.username)
                entry.currency = context.company?.currency
                entries.add(entry)
            }
        }
        sendEvent(entries)
        bundle.putParcelableArrayList("super", entries)
        bundle.putParcelable("beauty_shop", context.company)
        context.setResult(221, Intent().putExtras(bundle))
        context.finish()
    }

    /**
     * Sends up to three events: one for several entries, one for createMode 22, and one for
     * several distinct workers. For example, worker ids 3, 3 and 7 give workerIds [3, 7], so the
     * event reports 2.
     */
    private fun sendEvent(entries: ArrayList<Entry>) {
        if (entries.size > 1) {
            AnalyticsHelper.sendEvent("создание",
                "запись", entries.size.toString())
        }
        if (context.createMode == 22)
            AnalyticsHelper.sendEvent("создание",
                "запись", "через сотрудника")
        val workerIds = arrayListOf<Int>()
        multiEntries.forEach {
            it.entries.forEach { e ->
                if (!workerIds.contains(e.workerId)) {
                    workerIds += e.workerId
                }
            }
        }
        if (workerIds.size > 1) {
            AnalyticsHelper.sendEvent("создание",
                "запись", "несколько сотрудников: ${workerIds.size}")
        }
    }

    /**
     * Every use of context in this class relies on the fragment being attached to an
     * EntryActivity; otherwise this cast throws.
     */
    override fun getContext() = activity as EntryActivity

    /**
     * Implemented once by createChangeEntryListener and handed to both adapters.
     */
    interface ChangeEntryListener {
        fun onDelete(position: Int)
        fun onCommentClicked(position: Int, multiEntryPosition: Int)
        fun onConditionsClicked(condition: ReservationResponse.Condition)
    }

    /**
     * Uses the id of the first entry of the first multi-entry, or 0 if it has none, plus the
     * target date, time and worker stored on the activity. The !! throws if the stored time cannot
     * be converted. On success the activity finishes with RESULT_OK and returns the response data
     * and the company.
     */
    private fun moveRecordApiCall() {
        val beforeId = multiEntries[0].getEntryAt(0)?.id ?: 0L
        val time = AmPmUtils.convertFromAmPm(context.moveTime)
        showProgressDialog()
        viewModel.executeQuery(
            viewModel.repository.apiMoveAppointment(
                MoveAppointmentRequest(context.moveRecordId,
                    beforeId,
                    context.moveDate,
                    time!!,
                    context.moveWorkerId)), {
                hideProgressDialog()
                if (it.isError) {
                    viewModel.onError(it.error)
                    return@executeQuery
                }
                context.setResult(Activity.RESULT_OK,
                    Intent().putExtra("entry", it.data)
                        .putExtra("beauty_shop", context.company))
                context.finish()
            }, {
                hideProgressDialog()
                viewModel.onError(it)
            })
    }

    /**
     * Sends all multi-entries in one confirm request. Error code "333", from either the response
     * or the thrown exception, is reported and then sends the user back to time selection through
     * returnToTime.
     */
    private fun createRecordApiCall() {
        showProgressDialog()
        viewModel.executeQuery(
            viewModel.repository.apiReservationConfirm(
                ReservationConfirmRequest(multiEntries, context.companyId)), {
                hideProgressDialog()
                if (it.isError) {
                    viewModel.onError(it.error)
                    if (it.error.code == "333") {
                        returnToTime()
                    }
                    return@executeQuery
                }
                showMessage(it.data.message ?: "")
                sendEntriesToGarnetix()
            }, {
                hideProgressDialog()
                viewModel.onError(it)
                if (viewModel.getApiError(it).code == "333") {
                    returnToTime()
                }
            })
    }

    /**
     * In move mode the move request still runs after payment. Otherwise the entries are returned
     * as created without calling createRecordApiCall.
     */
    override fun onSuccessPay() {
        context.setCurrentTitle(getString(R.string.entry_saving))
        if (context.createMode == 32) {
            moveRecordApiCall()
        } else {
            showMessage(R.string.entry_prepayment_succes)
            sendEntriesToGarnetix()
        }
    }

    /**
     * Only shows an alert; the summary stays open so the user can try again.
     */
    override fun onFailurePay() {
        context.setCurrentTitle(getString(R.string.entry_saving))
        AlertDialog.Builder(context)
            .setTitle(R.string.attention)
            .setMessage(R.string.entry_prepayment_failed)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }

    /**
     * Drops the binding so the view hierarchy is not held after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
