/*
 * Switches the appointments tab between a sign-in prompt and a two-page pager of upcoming and past
 * entries, depending on whether the repository reports a signed-in user. A fragment result under
 * the auth signal key switches to the entries after sign-in. The pager is built only once; later
 * calls to showEntries ask the existing pages to update instead. The options menu's clear-archive
 * item depends on which layout is visible and which page is current, so every change to either
 * invalidates the menu.
 */
package ru.garnetix.module.navigation.entry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.databinding.FragmentEntriesPageBinding
import ru.garnetix.module.auth.LoginRegistrationDialog

/**
 * The entries tab's screen: the upcoming and the past appointments as two pages, or, signed out,
 * a message with a way to sign in.
 */
class EntriesFragment : BaseAppFragment() {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private var binding: FragmentEntriesPageBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FragmentEntriesPageBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.authLayout.signInButton.setOnClickListener { context.checkAuth(childFragmentManager) }
        // Registered on the activity's manager, not the child one, so a result posted there under
        // AUTH_SIGNAL reaches this screen. Tying it to viewLifecycleOwner removes the listener
        // with the view.
        requireActivity().supportFragmentManager.setFragmentResultListener(LoginRegistrationDialog.AUTH_SIGNAL, viewLifecycleOwner) { _, _ ->
            showEntries()
        }
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Rebuilds the menu on each page change so the clear-archive item appears only on the
            // past page.
            override fun onPageSelected(position: Int) = requireActivity().invalidateOptionsMenu()
        })
        if (RepositoryImpl.getInstance().isUserAuthenticated) showEntries() else showAuthLayout()
    }

    /** For a signed-out user (or a session the server no longer knows). */
    fun showAuthLayout() {
        binding?.authLayout?.root?.visibility = View.VISIBLE
        binding?.entriesLayout?.visibility = View.GONE
        requireActivity().invalidateOptionsMenu()
    }

    private fun showEntries() {
        val binding = binding ?: return
        binding.authLayout.root.visibility = View.GONE
        binding.entriesLayout.visibility = View.VISIBLE
        // The first call builds the pager and links the indicator to it. Later calls, for example
        // after a fresh sign-in, refresh the page fragments the child manager already holds.
        if (binding.pager.adapter == null) {
            binding.pager.adapter = Pages()
            binding.indicator.setupWithViewPager(binding.pager)
        } else {
            childFragmentManager.fragments.filterIsInstance<AbsEntries>().forEach { it.update() }
        }
        requireActivity().invalidateOptionsMenu()
    }

    /** Cancels the upcoming appointment [entryId] on the server, then removes its row. */
    fun delete(entryId: Long) {
        // Nothing changes on screen until the server answers. An error response and a thrown
        // failure both go to onError and leave the list as it was.
        viewModel.executeQuery(viewModel.repository.apiCancelEntry(entryId), {
            if (it.isError) viewModel.onError(it.error)
            else childFragmentManager.fragments.filterIsInstance<FutureEntries>().firstOrNull()?.deleteItem()
        }, { viewModel.onError(it) })
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.entries_menu, menu)
        // Page index 1 is the past entries, as Pages.getItem shows; the item also hides while the
        // sign-in prompt is up.
        menu.findItem(R.id.clear_archive).isVisible =
            binding?.entriesLayout?.visibility == View.VISIBLE && binding?.pager?.currentItem == 1
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling. Clear-archive is consumed here and asks the
        // past page to show its confirmation.
        if (item.itemId != R.id.clear_archive) @Suppress("DEPRECATION") return super.onOptionsItemSelected(item)
        childFragmentManager.fragments.filterIsInstance<PastEntries>().firstOrNull()?.showClearDialog()
        return true
    }

    override fun onDestroyView() {
        // Released with the view; the null-safe reads in showAuthLayout and the menu code rely on
        // it being null once the view is gone.
        binding = null
        super.onDestroyView()
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed. getItem is called
     * only when the child manager has no fragment for a position, so each page fragment is created
     * once and then reused.
     */
    private inner class Pages : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = 2
        override fun getItem(position: Int): Fragment = if (position == 0) FutureEntries() else PastEntries()
        override fun getPageTitle(position: Int): CharSequence =
            Garnetix.getStr(if (position == 0) R.string.tab_upcoming else R.string.tab_past)
    }

    companion object {
        fun newInstance() = EntriesFragment()
    }
}
