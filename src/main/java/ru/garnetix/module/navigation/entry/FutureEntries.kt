/*
 * Shows the user's upcoming entries in a paged list and handles cancel, move, chat and company
 * actions on them. Paging calls query for each page, and query appends results to the entries list
 * shared with the base class and to the adapter. Listeners for "cancel" and "move" fragment
 * results are registered in onCreate. update clears everything and reloads from the first page,
 * while onActivityResult merges entries handed back by other screens. Paging is built in onCreate,
 * so onViewCreated, query and update rely on onCreate having run first.
 */
package ru.garnetix.module.navigation.entry

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.common.utils.DateUtil
import ru.garnetix.common.utils.Paging
import ru.garnetix.legacy.dialog.CancelEntryDialog
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.more.chat.ChatContainer

class FutureEntries: AbsEntries(), ErrorView.ErrorListener {

    /**
     * lateinit: assigned in onCreate, and any access before that throws.
     */
    private lateinit var paging: Paging

    override val viewModel by lazy {
        ViewModelProvider(this)[BlankViewModel::class.java]
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AnalyticsHelper.sendView("Записи", this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered on the activity's fragment manager with this fragment as lifecycle owner, so
        // results sent under these keys anywhere in the activity reach here while this fragment is
        // alive.
        registerCancelConfirm()
        registerMoveConfirm()
        // The callback ignores both arguments because query reads limit and offset from paging
        // itself.
        paging = Paging { _, _ ->
            query()
        }
    }

    private fun registerMoveConfirm() {
        // Any "move" result runs runMove, whatever the bundle holds.
        requireActivity().supportFragmentManager.setFragmentResultListener("move", this) { requestKey, result ->
            runMove()
        }
    }

    private fun registerCancelConfirm() {
        // The entry comes from the "entry" key, and startCanceling does nothing if it is null.
        requireActivity().supportFragmentManager.setFragmentResultListener("cancel", this) { requestKey, result ->
            startCanceling(result.getParcelableExtra("entry", Entry::class.java))
        }
    }

    /**
     * загружает следующую страницу предстоящих записей
     */
    fun query() {
        // The spinner shows only on the first page, so loading later pages leaves the list
        // visible.
        if(entries.isEmpty()) {
            showProgressBar()
        }
        viewModel.executeQuery(viewModel.repository.apiLoadAppointments(paging.limit,
            paging.offset), { r ->
                if (r.isError){
                    // onPagingError is told whether the list is still empty.
                    viewModel.onPagingError(r.error, entries.isEmpty())
                    if (r.error.isAuthError()) {
                        val fragment = parentFragment as EntriesFragment?
                        fragment?.showAuthLayout()
                    }
                    return@executeQuery
                }
                hideErrorView()
                hideProgressBar()
                val loadedList = r.data.list
                entries.addAll(loadedList)
                // Paging advances by the number of items actually returned, not by the requested
                // limit.
                paging.updateState(loadedList.size)
                adapter.addItems(loadedList)
                // The empty message stays visible only if nothing has been loaded after this
                // append.
                messageEmptyEntriesBinding?.root?.visibility= if (entries.isEmpty()) View.VISIBLE else View.GONE
            }, { e ->
                viewModel.onPagingError(e, entries.isEmpty())
                // Exceptions are mapped through getApiError so they get the same auth check as API
                // errors.
                if (viewModel.getApiError(e).isAuthError()) {
                    val fragment = parentFragment as EntriesFragment?
                    fragment?.showAuthLayout()
                }
            })
    }

    override fun cancelEntry(entry: Entry?) {
        // Entries with the rule flag first show RuleDialog; all other entries go straight to the
        // cancel confirmation.
        if (entry != null && entry.rule) {
            val ruleDialog: BaseBottomDialog = RuleDialog.newInstance(true, entry)
            ruleDialog.show(childFragmentManager)
        } else{
            startCanceling(entry)
        }
    }

    /**
     * A null entry shows nothing; the message is built from the company name and the formatted
     * start time.
     */
    fun startCanceling(entry: Entry?) {
        if (entry != null) {
            val entryDialog = CancelEntryDialog()
            entryDialog.setHeader(Garnetix.getStr(R.string.attention))
            entryDialog.setMessage(Garnetix.getStr(R.string.cancel_entry_message,
                entry.company?.name, DateUtil.createUIDate(entry.millisStart)))
            entryDialog.show(childFragmentManager, CancelEntryDialog::class.java.simpleName)
        }
    }

    override fun openChat(args: Bundle?) {
        if (args != null) {
            // Navigation goes through the parent's own parent, and nothing happens if either is
            // missing.
            parent?.let {
                val containerFragment = it.parent
                if (containerFragment != null) {
                    containerFragment.replaceFragment(ChatContainer.newInstance(args))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before the auth check, so the list has an adapter even for
        // signed-out users.
        binding?.futureVisitList?.adapter=adapter
        adapter.setPast(false)

        // After the view is recreated, entries already kept in the list are handed back to the
        // adapter instead of being reloaded.
        if (RepositoryImpl.getInstance().isUserAuthenticated) {
            paging.bindRecyclerView(binding?.futureVisitList)
            if (entries.isNotEmpty()) {
                binding?.futureVisitList?.visibility = View.VISIBLE
                adapter.setEntries(entries)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2123) {
            // Entries from the "super" list are inserted one by one, and nothing is inserted if
            // the fragment is detached.
            if (!isAdded) return
            val arr = data?.getParcelableArrayListExtra<Entry>("super") ?: arrayListOf()
            for (entry in arr) {
                addEntryToNeededPosition(entry)
            }
        }
        if (requestCode == 1220) {
            onUpdateCodeReceived(data)
        }
    }

    private fun onUpdateCodeReceived(data: Intent?) {
        if (data == null) return
        val entry = data.getParcelableExtra<Entry>("entry")
        if (entry == null) return
        // заменяем устаревшую версию обновлённой записи
        entries.removeIf { it.id == entry.id }
        entries.add(entry)
        sortByDate(entries, true)
        adapter.setEntries(entries)
    }

    override fun update() {
        // Paging is reset before load so that loading starts again from the first page.
        paging.reset()
        entries.clear()
        adapter.clear()
        adapter.notifyDataSetChanged()
        paging.load()
    }

    override fun itemClick(position: Int) {
    }

    override fun openCompanyFragment(entry: Entry?) {
        if (entry != null) {
            val company = entry.company
            if (company != null) {
                parent?.let {
                    val containerFragment = it.parent
                    if (containerFragment != null) {
                        containerFragment.replaceFragment(
                            CompanyContainer.newInstance(
                                company.id,
                                company.companyName
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The error view's retry triggers a full reload from the first page.
     */
    override fun onReloadView() {
        update()
    }
}
