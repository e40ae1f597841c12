/*
 * Shows a list of Entry records through EntryAdapter and turns each adapter click into a dialog, a
 * navigation step or a call to one of the abstract hooks that subclasses implement. The entries
 * list and clickedPosition are shared state: most handlers store the tapped position first,
 * because digitPhone, deleteItem, runRepeat, runMove and request code 333 in onActivityResult
 * later read entries[clickedPosition]. Results from other screens come back through
 * onActivityResult and a "DELETE_RESULT" fragment result listener, which add, replace or update
 * entries and push the list to the adapter again. The view bindings exist only between
 * onCreateView and onDestroyView.
 */
package ru.garnetix.module.navigation.entry

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import ru.garnetix.R
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.dialog.OneButtonDialog
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.Promocode
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.utils.CalendarHelper
import ru.garnetix.common.utils.CreateDialogUtil
import ru.garnetix.common.utils.PermissionUtils
import ru.garnetix.databinding.FragmentEntriesBinding
import ru.garnetix.databinding.MessageEmptyEntriesBinding
import ru.garnetix.feature_reviews.add_review.list.ReviewsListFragment
import ru.garnetix.feature_reviews.add_review.match.MatchBottomDialog
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.legacy.dialog.CallDialog
import ru.garnetix.legacy.fragment.groupService.entryTime.GroupServiceEntryTimeFragment
import ru.garnetix.module.multientry.summary.promocode.conditions.PromocodeConditionsDialog
import ru.garnetix.module.navigation.entry.conditions.ConditionsBottomDialog

/**
 * Implements View.OnClickListener only for the catalog button in the empty-entries message, which
 * is wired in onViewCreated.
 */
abstract class AbsEntries : BaseAppFragment(), View.OnClickListener {

    protected var binding: FragmentEntriesBinding? = null

    protected var messageEmptyEntriesBinding: MessageEmptyEntriesBinding? = null

    /**
     * Built lazily on first access, so the listener from createEntryClick is created once and
     * closes over this fragment's entries and clickedPosition.
     */
    protected val adapter by lazy { EntryAdapter(createEntryClick()) }

    /**
     * список записей
     */
    protected var entries: ArrayList<Entry> = arrayListOf()

    /**
     * позиция нажатого элемента
     */
    protected var clickedPosition = 0

    /**
     * Removes the entry at clickedPosition, so that index must point at an existing entry or
     * removeAt throws. The matching calendar event is deleted only when both READ_CALENDAR and
     * WRITE_CALENDAR are granted, but the entry leaves the list either way.
     */
    fun deleteItem() {
        val permissionCalendar = "android.permission.READ_CALENDAR"
        val canReadCalendar = PermissionUtils.isGranted(context, permissionCalendar)
        val canWriteCalendar = PermissionUtils.isGranted(context, "android.permission.WRITE_CALENDAR")
        if (canReadCalendar && canWriteCalendar) {
            val entryId = entries[clickedPosition].id
            CalendarHelper.deleteEvent(entryId)
        }
        entries.removeAt(clickedPosition)
        adapter.setEntries(entries)
        // Only shows the empty message; it is never hidden again here, even if entries are added
        // later.
        if (entries.isEmpty()) {
            messageEmptyEntriesBinding?.root?.visibility = View.VISIBLE
        }
    }

    protected abstract fun cancelEntry(entry: Entry?)

    abstract fun update()

    /**
     * Nothing happens when the entry has no company; otherwise openChat receives the Bundle that
     * the CreateDialogUtil listener reports.
     */
    private fun chatClick(position: Int) {
        this.clickedPosition = position
        val company = this.entries[position].company
        if (company != null) {
            val createDialogUtil = CreateDialogUtil(company)
            createDialogUtil.createDialog(viewModel)
            createDialogUtil.setDialogListener(object : CreateDialogUtil.DialogCreateListener {
                override fun onDialogCreated(args: Bundle) {
                    openChat(args)
                }
            })
        }
    }

    protected abstract fun openCompanyFragment(entry: Entry?)
    protected abstract fun openChat(args: Bundle?)

    protected abstract fun itemClick(position: Int)

    /**
     * clickedPosition is set before digitPhone is read, because that getter looks up
     * entries[clickedPosition]. A null phone means no dialog is shown.
     */
    private fun phoneClick(position: Int) {
        this.clickedPosition = position
        val phone = this.digitPhone
        if (phone != null) {
            val callDialog = CallDialog()
            callDialog.setPhone(phone)
            val fragmentManager = this.childFragmentManager
            val tag = CallDialog::class.java.simpleName
            callDialog.show(fragmentManager, tag)
        }
    }

    /**
     * Every position-based callback except onRateClick stores the position in clickedPosition
     * before it delegates.
     */
    private fun createEntryClick(): EntryAdapter.OnItemClickListener {
        return object : EntryAdapter.OnItemClickListener {
            override fun onPromocodeClick(promocode: Promocode?) {
                PromocodeConditionsDialog.newInstance(promocode?.text).show(childFragmentManager)
            }

            override fun onItemClick(position: Int) {
                clickedPosition = position
                itemClick(position)
            }

            override fun onConnectClick(position: Int, view: View) {
                val themedContext = ContextThemeWrapper(context, R.style.PopupMenuStyle)
                val popup = PopupMenu(themedContext, view, Gravity.END)
                popup.inflate(R.menu.entry_contact_menu)
                // setForceShowIcon exists only from API 29 (Q), so older devices show the menu
                // without icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    popup.setForceShowIcon(true)
                }
                popup.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.chat -> chatClick(position)
                        R.id.phone -> phoneClick(position)
                    }
                    // Returns true for any menu item, marking the click as handled even for ids
                    // other than chat and phone.
                    true
                }
                popup.show()
            }
            override fun onMoveClick(position: Int) {
                clickedPosition = position
                // Entries with the rule flag first show RuleDialog; only entries without it start
                // the move at once through runMove.
                if (entries[clickedPosition].rule) {
                    val fragment = RuleDialog.newInstance(false, entries[clickedPosition])
                    fragment.show(childFragmentManager)
                } else runMove()
            }
            override fun onRetryClick(position: Int) {
                clickedPosition = position
                runRepeat()
            }

            override fun onCancelClick(position: Int) {
                clickedPosition = position
                cancelEntry(entries[position])
            }

            override fun onCompanyClick(position: Int) {
                clickedPosition = position
                openCompanyFragment(entries[position])
            }

            override fun onConditionsClick(position: Int) {
                clickedPosition = position
                ConditionsBottomDialog.newInstance(null, entries[position].id).show(
                    childFragmentManager
                )
            }

            override fun onRateClick(position: Int) {
                val entry = entries[position]

                // A rating of 0 means no review exists yet, so a Visit is built for
                // AddReviewDialog. For example, services costing 500 and 300 with times 30 and 60
                // give a total cost of 800.0f and a total time of 90. A missing company id becomes
                // 0. Any other rating opens ReviewsListFragment for this entry through the
                // grandparent fragment.
                if (entry.rating == 0) {
                    childFragmentManager.let {

                        val visit: AddReviewsResponse.Visit = entry.run {
                            AddReviewsResponse.Visit(id,
                                timeBegin,
                                type,
                                AddReviewsResponse.Company(
                                    company?.id ?: 0,
                                    company?.name,
                                    company?.images?.big
                                ),
                                services.sumOf { it.cost.toDouble() }.toFloat(),
                                services.sumOf { it.time },
                                services.map { s ->
                                    AddReviewsResponse.Service(s.id, s.name)
                                },
                                AddReviewsResponse.Employee(workerId, workerName, workerImage)
                            )
                        }

                        AddReviewDialog.newInstance(visit).show(it)
                    }
                } else {
                    getParent()?.getParent()?.replaceFragment(
                        ReviewsListFragment.newInstance(
                            entries[position].id
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns null when the entry has no company or when its phones list is present but empty.
     * Otherwise it returns the first phone, so ["123", "456"] gives "123", and it returns "" when
     * phones is null or its first element is null. phoneClick therefore still opens CallDialog
     * with an empty string in those cases.
     */
    private val digitPhone: String?
        get() {
            var phone: String?
            if (this.entries[clickedPosition].company != null) {
                val hasNoPhones =
                    entries[clickedPosition].company != null && entries[this.clickedPosition].company!!.phones != null && entries[this.clickedPosition].company!!.phones!!.isEmpty()
                if (hasNoPhones) {
                    return null
                } else {
                    phone =
                        if (entries[this.clickedPosition].company != null && entries[this.clickedPosition].company!!.phones != null) entries[this.clickedPosition].company!!.phones!![0] else ""
                    if (phone == null) {
                        phone = ""
                    }
                }
            } else {
                return null
            }
            return phone
        }

    /**
     * Results are dispatched by request code alone; resultCode is never read. For code 113, a
     * result without an "entry" extra returns before the when block.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 113
            && data != null
        ) {
            val created = data.getParcelableExtra<Entry>("entry") ?: return
            addEntryToNeededPosition(created)
        }

        when (requestCode) {
            // Deletes the entry at clickedPosition, which must still point at the entry chosen
            // before the other screen opened.
            333 -> runDeleting(entries[clickedPosition])
            112 -> {
                if (data != null) {
                    val entry = data.getParcelableExtra<Entry>("entry")
                    if (entry != null) {
                        // Removing by id before adding replaces the old copy. Without that step,
                        // addEntryToNeededPosition would find the id already present and ignore
                        // the updated entry.
                        removeEntry(entry.id)
                        addEntryToNeededPosition(entry)
                    }
                }
            }
        }

    }

    /**
     * An entry whose id is already listed is ignored. Otherwise the whole list is sorted again
     * after adding: newest first on a FutureEntries instance and oldest first on any other
     * subclass.
     */
    protected fun addEntryToNeededPosition(entry: Entry) {
        if (alreadyContains(entry.id)) {
            return
        }
        entries.add(entry)
        sortByDate(entries, this is FutureEntries)
        adapter.setEntries(this.entries)
    }

    private fun alreadyContains(id: Long): Boolean {
        return entries.any {
            it.id == id
        }
    }

    protected fun sortByDate(other: ArrayList<Entry>?, desc: Boolean) {
        // orders by start time, newest first when desc is set
        other?.sortWith { o1: Entry, o2: Entry ->
            return@sortWith if (desc) compareValues(o2.timeBegin, o1.timeBegin) else compareValues(o1.timeBegin, o2.timeBegin)
        }
    }

    /**
     * Removes only the first entry with that id. The adapter is refreshed even when no entry
     * matched.
     */
    private fun removeEntry(entryID: Long) {
        val entry = entries.find {
            it.id == entryID
        }
        if (entry != null) {
            entries.remove(entry)
        }
        adapter.setEntries(this.entries)
    }

    override fun onResume() {
        super.onResume()
        setNavigationIcon(null)
        context.setCurrentTitle(Garnetix.getStr(R.string.my_entries))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomNavigationEnabled(true)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEntriesBinding.inflate(
            inflater, container, false
        )
        // The empty-state binding is the noEntries include inside the fragment binding, so it
        // shares that binding's lifetime and is cleared with it.
        messageEmptyEntriesBinding = binding!!.noEntries
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageEmptyEntriesBinding?.catalogButton?.setOnClickListener(this)
        setResultListeners()
    }

    private fun setResultListeners() {
        // Listens on the activity's fragment manager and is tied to this fragment's lifecycle. A
        // missing "entry_id" reads as 0. Resetting the rating to 0 makes the next rate click open
        // AddReviewDialog instead of the review list. The adapter is notified even when no entry
        // matched.
        requireActivity().supportFragmentManager.setFragmentResultListener("DELETE_RESULT", this) { _, bundle ->
            val entryId = bundle.getLong("entry_id")
            val removedEntry = entries.find { it.id == entryId }
            removedEntry?.rating = 0
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.catalog_button) {
            (activity as GarnetixActivity?)?.fromPush(8383, Bundle())
        }
    }

    fun runDeleting(entry: Entry) {
        // The as-cast returns null when there is no parent, and nothing is deleted then; a parent
        // of any other type throws ClassCastException.
        getEntriesFragment()?.delete(entry.id)
    }

    fun runRepeat() {
        val entry: Entry = entries[clickedPosition].copy()
        startRetryEntry(entry)
    }

    fun runMove() {
        val entry: Entry = entries[clickedPosition]
        startMoveEntry(entry)
    }

    private fun startRetryEntry(entry: Entry) {
        // Group entries go to GroupServiceEntryTimeFragment with the id of the first service,
        // which throws if services is empty. Other entries have their prices checked on the server
        // first.
        if (entry.isGroup()) {
            getParent()?.getParent()?.replaceFragment(
                GroupServiceEntryTimeFragment.newInstance(
                    entry.company, entry.services.first().id.toString()
                )
            )
        } else {
            viewModel.safeApiCall(call = {
                viewModel.repository.apiCheckPrices(
                    entry.id, entry.company?.id ?: 0
                )
            }, successBody = {
                val needMatch = it.data.services?.any { service ->
                    when {
                        // Any change in cost, floating flag or time on a returned service forces
                        // MatchBottomDialog. A null services list counts as no change.
                        service.cost != service.oldCost -> true
                        service.floating != service.oldFloating -> true
                        service.oldTime != service.time -> true
                        else -> false
                    }
                } ?: false

                if (needMatch) {
                    MatchBottomDialog.newInstance(
                        it.data.employee?.id ?: 0,
                        it.data.services,
                        entry.company,
                        entry.type
                    ).also { fragment ->
                        fragment.show(childFragmentManager)
                    }
                } else {
                    val bundle = Bundle().apply {
                        putInt("master_id", it.data.employee?.id ?: 0)
                        putParcelable("beauty_shop", entry.company)

                        // add services names
                        val services = it.data.services
                        // Each returned service takes the name of the entry service with the same
                        // id. Services without a match keep their own name, and if ids repeat the
                        // last match wins.
                        if (services != null) {
                            for (service in services) {
                                for (entryService in entry.services) {
                                    if (entryService.id == service.id) {
                                        service.name = entryService.name
                                    }
                                }
                            }
                        }

                        putParcelableArrayList("services", services)
                    }
                    // The assembled bundle carries master_id, beauty_shop and services, and it
                    // goes to the host context as RETRY_ENTRY_SIGNAL rather than through fragment
                    // navigation.
                    context.onSignalReceived("RETRY_ENTRY_SIGNAL", bundle)
                }
            }, errorBody = {
                val error = viewModel.getApiError(it)
                OneButtonDialog.Builder().description(error.message).btnText(Garnetix.getStr(R.string.ok))
                    .build().show(
                        childFragmentManager, OneButtonDialog::class.java.simpleName
                    )
            })
        }
    }

    private fun startMoveEntry(entry: Entry) {
        val masterID = entry.workerId
        val intent = Intent(context, EntryActivity::class.java)
        intent.putExtra("entry_id", entry.id)
        intent.putExtra("master_id", masterID)
        intent.putParcelableArrayListExtra("services", entry.services)
        intent.putExtra("beauty_shop", entry.company)
        intent.putExtra("create_mode", 32)
        // Started from the activity, so the result for code 1220 reaches the hosting activity's
        // onActivityResult, not this fragment's.
        activity?.startActivityForResult(intent, 1220)
    }

    /**
     * Empties only the backing list; the adapter is not refreshed here.
     */
    fun clear() {
        entries.clear()
    }

    fun getEntriesFragment() : EntriesFragment? {
        return parentFragment as EntriesFragment?
    }

    /**
     * Both bindings are nulled before super so that no views are held after destruction; entries
     * and the adapter outlive the view.
     */
    override fun onDestroyView() {
        binding = null
        messageEmptyEntriesBinding = null
        super.onDestroyView()
    }
}
