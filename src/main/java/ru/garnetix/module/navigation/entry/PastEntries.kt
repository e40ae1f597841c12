/*
 * Shows the user's past appointments in a list that loads page by page and lets them hide one
 * entry or clear the whole list on the server. The Paging object created in onCreate calls query()
 * for each page, and query() appends the page both to entries and to the adapter. Confirmation
 * dialogs open in childFragmentManager. onActivityResult then handles request code 777 (clear all)
 * or REMOVE_ENTRY (hide the entry at clickedPosition). A fragment result listener, registered
 * again on every resume, updates the rating of an entry after its review is saved.
 */
package ru.garnetix.module.navigation.entry

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.Review
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.common.utils.Paging
import ru.garnetix.legacy.dialog.DeleteDialog
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.more.chat.ChatContainer

class PastEntries : AbsEntries(), ErrorView.ErrorListener {

    /**
     * Created in onCreate, so it exists before onViewCreated binds it to the list and before any
     * query runs.
     */
    private lateinit var paging: Paging

    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        setResultListeners()
    }
    /**
     * The FragmentManager keeps one listener per request key, so registering again on each resume
     * replaces the earlier one; the signal reaches this fragment's own manager
     * (setFragmentResultToAll). Passing this as the lifecycle owner drops the listener when this
     * fragment is destroyed.
     */
    private fun setResultListeners() {
        val fm = childFragmentManager

        // Updates the rating of the reviewed entry once a review is saved
        fm.setFragmentResultListener("SAVE_REVIEW_SIGNAL", this, { requestKey: String, result: Bundle ->
            val entryId = result.getLong("entry_id")
            // A missing review or a null rating sets the rating to 0. A rating of 4.7 becomes 4,
            // because toInt truncates.
            val review = result.getParcelableExtra("reviews", Review::class.java)
            // If no entry has this id, nothing changes, but the adapter is still told to redraw.
            val entry = entries.find { it.id == entryId }
            entry?.rating = review?.rating?.toInt() ?: 0
            adapter.notifyDataSetChanged()
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.sendView("Архив", this)
        // The callback ignores both of its arguments. query() reads paging.limit and paging.offset
        // itself.
        paging = Paging { _, _ -> query() }
    }

    fun query() {
        viewModel.executeQuery(RepositoryImpl.getInstance().apiLoadAppointments(paging.limit, paging.offset, 1),
            { response ->
                if (response.isError) {
                    // Also passes whether nothing has been loaded yet, so the error is handled
                    // differently for an empty list and a partly filled one.
                    viewModel.onPagingError(response.error, entries.isEmpty())
                    return@executeQuery
                }
                hideErrorView()
                hideProgressBar()
                val list = response.data.list
                // entries and the adapter receive the same page, so positions in the two stay in
                // step.
                entries.addAll(list)
                // Receives the number of items that just arrived.
                paging.updateState(list.size)
                adapter.addItems(list)
                messageEmptyEntriesBinding?.root?.visibility = if (!entries.isEmpty()) View.GONE else View.VISIBLE
            }
        ) { t -> viewModel.onPagingError(t, entries.isEmpty()) }
    }

    fun showClearDialog() {
        val dialog = DeleteDialog()
        dialog.setHeader(Garnetix.getStr(R.string.attention))
        dialog.setMessage(Garnetix.getStr(R.string.hint_clear_archive))
        dialog.show(childFragmentManager, DeleteDialog::class.java.simpleName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 777) {
            // The local list and adapter are cleared only after the server reports success. On
            // error they stay as they were.
            viewModel.executeQuery(viewModel.repository.apiClearArchive(),
                {
                    if (it.isError) {
                        viewModel.onError(it.error)
                        return@executeQuery
                    }
                    entries.clear()
                    adapter.clear()
                    messageEmptyEntriesBinding?.root?.visibility = if (!entries.isEmpty()) View.GONE else View.VISIBLE
                }
            ) { t -> viewModel.onError(t) }
        }
        if (requestCode == REMOVE_ENTRY) {
            // The entry is picked by clickedPosition when the request starts, and the same index
            // is removed when the request succeeds.
            viewModel.executeQuery(RepositoryImpl.getInstance().apiHideEntry(entries[clickedPosition].id),
                {
                    if (it.isError) {
                        viewModel.onError(it.error)
                        return@executeQuery
                    }
                    entries.removeAt(clickedPosition)
                    // The adapter gets the whole list again rather than a single removal.
                    adapter.setEntries(entries)
                    if (entries.isEmpty()) {
                        messageEmptyEntriesBinding!!.root.visibility = View.VISIBLE
                    }
                }
            ) { t -> viewModel.onError(t) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.futureVisitList?.adapter = adapter
        adapter.setPast(true)
        // Without authentication, the adapter is attached but paging is never bound to the list.
        if (!RepositoryImpl.getInstance().isUserAuthenticated)
            return
        paging.bindRecyclerView(binding?.futureVisitList)
        // Entries survive recreation of the view, so they are put back into the adapter without
        // loading again.
        if (!entries.isEmpty()) {
            binding?.futureVisitList?.visibility = View.VISIBLE
            adapter.setEntries(entries)
        }
    }

    override fun update() {
        // Paging is reset before the lists are cleared and paging.load is called, so loading
        // starts again from the first page.
        paging.reset()
        entries.clear()
        adapter.clear()
        adapter.notifyDataSetChanged()
        paging.load()
    }

    override fun openCompanyFragment(entry: Entry?) {
        // Returns without navigating if the entry or its company is null.
        val company = entry?.company ?: return
        parent?.parent?.replaceFragment(CompanyContainer.newInstance(company.id, company.companyName))
    }

    override fun itemClick(position: Int) {
    }

    override fun openChat(chatInfo: Bundle?) {
        if (chatInfo == null) return
        parent?.parent?.replaceFragment(ChatContainer.newInstance(chatInfo))
    }

    /**
     * setCustomCode makes the dialog's result arrive with REMOVE_ENTRY, which selects the hide
     * branch in onActivityResult.
     */
    override fun cancelEntry(entry: Entry?) {
        val dialog = DeleteDialog()
        dialog.setCustomCode(REMOVE_ENTRY)
        dialog.setHeader(Garnetix.getStr(R.string.attention))
        dialog.setMessage(Garnetix.getStr(R.string.hint_delete_entry_archive))
        dialog.show(childFragmentManager, DeleteDialog::class.java.simpleName)
    }

    public override fun onReloadView() {
        // Called by the error view. It reloads from the first page.
        update()
    }

    companion object {
        private const val REMOVE_ENTRY = 21335
    }
}
