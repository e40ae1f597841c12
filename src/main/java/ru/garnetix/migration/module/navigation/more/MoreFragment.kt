/*
 * Shows the more tab: a sign-in button or the signed-in user's block, plus rows that open the
 * profile, deals and reviews, share the app, sign out, switch the theme and list past versions.
 * The user comes from the view model's LiveData, observed with the view's lifecycle, so showUser
 * redraws the block on every change. A sign-in result posted on the activity's fragment manager
 * makes the view model load the user again. The binding exists only between onCreateView and
 * onDestroyView, and every use checks it first.
 */
package ru.garnetix.migration.module.navigation.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.base.isDarkThemeOn
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.HistoryVersion
import ru.garnetix.common.entity.User
import ru.garnetix.common.utils.FormatUtils
import ru.garnetix.databinding.FragmentMoreBinding
import ru.garnetix.migration.module.navigation.more.profile.versions.update.UpdateVersionDialog
import ru.garnetix.feature_reviews.add_review.list.ReviewsListFragment
import ru.garnetix.module.auth.LoginRegistrationDialog
import ru.garnetix.module.navigation.deal.DealsFragment
import ru.garnetix.module.navigation.more.profile.ProfileFragment

/** The more tab's screen: the user's block (or signing in), the user's rows and the settings. */
class MoreFragment : BaseAppFragment() {

    override val viewModel by lazy { ViewModelProvider(this)[MoreViewModel::class.java] }

    private var binding: FragmentMoreBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as owner, so it outlives view rebuilds and is
        // delivered only while the fragment is at least started; the key must match what the
        // sign-in dialog posts.
        requireActivity().supportFragmentManager.setFragmentResultListener(LoginRegistrationDialog.AUTH_SIGNAL, this) { _, _ ->
            viewModel.init()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentMoreBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        viewModel.providerUser.observe(viewLifecycleOwner, ::showUser)
        binding.btnAuth.setOnClickListener { context.checkAuth(context.supportFragmentManager) }
        binding.clientInfoArea.setOnClickListener { parent?.replaceFragment(ProfileFragment.newInstance()) }
        binding.btnLogout.setOnClickListener { viewModel.logout() }
        binding.btnShare.setOnClickListener { share() }
        binding.btnDiscounts.setOnClickListener { parent?.replaceFragment(DealsFragment.newInstance()) }
        // Reviews need sign-in: the screen opens only when checkAuth returns true.
        binding.btnReviews.setOnClickListener { if (context.checkAuth(childFragmentManager)) parent?.replaceFragment(ReviewsListFragment.newInstance()) }
        // The state is set before the listener is attached, so showing the current theme neither
        // saves it again nor reapplies it.
        binding.themeSwitch.isChecked = context.isDarkThemeOn()
        binding.themeSwitch.setOnCheckedChangeListener { _, dark ->
            if (dark) viewModel.repository.setDarkTheme() else viewModel.repository.setLightTheme()
            // The repository keeps the choice for later launches; setDefaultNightMode applies it
            // now by recreating the running AppCompat activities.
            AppCompatDelegate.setDefaultNightMode(if (dark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        }
        // These buttons only move the switch, which runs the listener above, so the theme is saved
        // and applied in one place; setting the state it already has fires nothing.
        binding.lightThemeButton.setOnClickListener { binding.themeSwitch.isChecked = false }
        binding.darkThemeButton.setOnClickListener { binding.themeSwitch.isChecked = true }
        // PackageInfoCompat reads the long version code on every API level; the number, not the
        // version name, fills the version string.
        val version = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        binding.tvNameVersion.text = getString(R.string.version_name, version.toString())
        // The flag is read once per view, so the badge does not change while this view is shown.
        binding.badgeVersions.isVisible = viewModel.repository.needUpdateVersion
        // showVersions runs after the request returns, possibly once the fragment is gone, hence
        // its isAdded check.
        binding.btnVersions.setOnClickListener { viewModel.loadVersions(::showVersions) }
    }

    private fun showUser(user: User?) {
        val binding = binding ?: return
        // Visibility follows the repository's session flag, not a null user, so a signed-in user
        // whose profile has not loaded yet sees the user block with empty fields.
        val signedIn = viewModel.repository.isUserAuthenticated
        binding.btnAuth.isVisible = !signedIn
        binding.clientInfoArea.isVisible = signedIn
        binding.cvLoggedUser.isVisible = signedIn
        binding.btnLogout.isVisible = signedIn
        binding.tvName.text = user?.name
        binding.shortName.text = FormatUtils.getShortName(user?.name, 2)
        binding.phone.text = FormatUtils.getUIPhone(user?.number ?: "")
        binding.email.text = user?.email?.value
    }

    /** The history of versions, newest first; a pick shows what it brought. */
    private fun showVersions(versions: List<HistoryVersion>) {
        // When the callback arrives after detaching, requireContext would throw, so nothing is
        // shown.
        if (!isAdded) return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.versions_history)
            .setItems(versions.map { getString(R.string.version_name, it.name) + "  " + it.date.orEmpty() }.toTypedArray()) { _, i ->
                UpdateVersionDialog.newInstance(versions[i]).show(childFragmentManager)
            }
            .show()
    }

    private fun share() {
        // Built from the running app's package name, so each build shares its own store page.
        val link = "https://play.google.com/store/apps/details?id=" + context.packageName
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, link))
        // A null chooser title leaves the system's default; any app that accepts plain text can
        // receive it.
        startActivity(Intent.createChooser(send, null))
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.menu_more)
        // The tab's root screen shows no navigation icon.
        setNavigationIcon(null)
    }

    override fun onDestroyView() {
        // Dropping the binding keeps the fragment from holding views of a destroyed layout while
        // it waits in the back stack.
        binding = null
        super.onDestroyView()
    }
}
