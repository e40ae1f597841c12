/*
 * Shows the profile and settings screen by rendering two Compose cards from the view model's user
 * and start-of-week LiveData, and sends card clicks back to the view model. The view model answers
 * through the ProfileView methods below, which open the password, user, delete and week-start
 * screens or the photo picker. A picked image goes to CropUtil's crop flow. The crop result
 * arrives in onActivityResult and is uploaded with ImageLoader. Fragment results "DELETE_SIGNAL"
 * and "USER_SAVE" posted on the activity's fragment manager open the delete dialog or re-run
 * viewModel.init().
 */
package ru.garnetix.module.navigation.more.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.yalantis.ucrop.UCrop
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.DeleteDialog
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.data.network.files.ImageLoader
import ru.garnetix.common.utils.CropUtil
import ru.garnetix.common.utils.FormatUtils
import ru.garnetix.databinding.FragmentProfileBinding
import ru.garnetix.legacy.dialog.ChangeStartOfWeekDialog
import ru.garnetix.migration.module.navigation.more.profile.dialog.DeleteProfileDialog
import ru.garnetix.migration.module.navigation.more.profile.info.UserBottomDialog
import ru.garnetix.migration.module.navigation.more.profile.password.PasswordBottomDialog
import ru.garnetix.module.navigation.more.profile.composables.ProfileCard
import ru.garnetix.module.navigation.more.profile.composables.ProfileCardState
import ru.garnetix.module.navigation.more.profile.composables.ProfileSettingsCard
import ru.garnetix.module.navigation.more.profile.composables.ProfileSettingsCardState

class ProfileFragment : BaseAppFragment(), ProfileView {

    override val viewModel by lazy {
        ViewModelProvider(this)[ProfileViewModel::class.java]
    }

    /**
     * Registered as a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires. A null uri, when the picker is dismissed, starts no crop.
     */
    private val singlePhotoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let { CropUtil.startCrop(it, context) }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the observers use safe calls and
     * skip updates once the view is gone.
     */
    private var binding: FragmentProfileBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are set on the activity's fragment manager with this fragment as lifecycle
        // owner. Results are delivered once the fragment is started, and the listeners are removed
        // when it is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "DELETE_SIGNAL",
            this
        ) { _, _ ->
            DeleteProfileDialog
                .newInstance()
                .show(childFragmentManager)
        }

        requireActivity().supportFragmentManager.setFragmentResultListener(
            "USER_SAVE",
            this
        ) { _, _ ->
            viewModel.init()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    private fun initObservers() {
        // Each emission replaces the card's whole composable content. A null user gives an empty
        // phone string and name, a null image and email, and null is passed to getShortName along
        // with 2.
        viewModel.providerUser.observe(viewLifecycleOwner) { user ->
            binding?.userInfoCard?.setContent {
                ProfileCard(
                    ProfileCardState(
                        onProfileClick = { viewModel.onProfileClicked() },
                        onProfileIconClick = { viewModel.onLogoClicked() },
                        onChangePasswordClick = { viewModel.changePassword() },
                        onDeleteProfileClick = { viewModel.onDeleteAccountClicked() },

                        phone = FormatUtils.getUIPhone(user?.number ?: ""),
                        imageLink = user?.icon?.link,
                        userName = user?.name ?: "",
                        userEmail = user?.email?.value,
                        userShortName = FormatUtils.getShortName(user?.name, 2)
                    )
                )
            }
        }

        // Same pattern as the user card: every new start-of-week value rebuilds the settings card
        // with that value.
        viewModel.providerStartOfWeek.observe(viewLifecycleOwner) { state ->
            binding?.userSettingsCard?.setContent {
                ProfileSettingsCard(
                    ProfileSettingsCardState(
                        onWeekDayClick = { viewModel.onStartOfWeekClicked() },
                        weekStart = state
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the title comes back after returning from another screen.
        context.setCurrentTitle(R.string.prof_settings)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Request code 9988 starts a crop only on RESULT_OK. UCrop.REQUEST_CROP is handled for any
     * result code, so handleCrop can report errors as well as successes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 9988 && resultCode == Activity.RESULT_OK -> {
                CropUtil.startCrop(data?.data, context)
            }

            requestCode == UCrop.REQUEST_CROP -> handleCrop(resultCode, data)
        }
    }

    private fun handleCrop(resultCode: Int, result: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // Returns early when there is no intent or no output path, so nothing is uploaded.
                val url = result?.let { UCrop.getOutput(it) }?.path ?: return
                // The view model is passed as both of ImageLoader's callback arguments.
                val loader = ImageLoader(url, viewModel, viewModel)
                loader.upload()
            }

            UCrop.RESULT_ERROR -> {
                // Shows a message only when both an error and its message exist. Other result
                // codes, such as a cancel, fall through the when and are ignored.
                result?.let { UCrop.getError(it) }?.message?.let { showMessage(it) }
            }
        }

    }

    override fun showPasswordDialog() {
        PasswordBottomDialog.newInstance().show(childFragmentManager)
    }

    override fun openWeekStartSettings() {
        parent?.replaceFragment(ChangeStartOfWeekDialog.newInstance())
    }

    override fun openLogoSelector() {
        // The activity flag is set before the picker launches.
        context.setCustomActivityStart(true)
        singlePhotoPickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    override fun showDeleteDialog() {
        DeleteDialog
            .newInstance(
                Garnetix.getStr(R.string.attention),
                Garnetix.getStr(R.string.deactive_account_first_alert)
            )
            .show(childFragmentManager)
    }

    override fun showUserDialog() {
        UserBottomDialog.newInstance().show(childFragmentManager)
    }

    companion object {
        /**
         * Gives the fragment an empty arguments Bundle, not null.
         */
        fun newInstance(): ProfileFragment =
            ProfileFragment().apply { arguments = Bundle() }
    }

}
