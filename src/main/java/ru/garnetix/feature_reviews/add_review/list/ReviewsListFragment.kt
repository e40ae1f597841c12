/*
 * Shows the user's reviews, either as a list or as the details of one appointment, by drawing a
 * Compose screen from the view model's state and turning each user action into a ReviewListIntent.
 * The state's appointmentId picks the mode: 0 gives the list title and the rules menu item, and
 * any other value gives the details title and hides that item. Each state emission redraws the
 * whole screen and updates the title and menu item. Deleting a review is reported to the
 * activity's fragment manager under "DELETE_RESULT", and a saved review arrives back as
 * "SAVE_REVIEW_SIGNAL" on the child manager. Photo preview and comments are opened through
 * parent?.replaceFragment.
 */
package ru.garnetix.feature_reviews.add_review.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.dialog.TwoButtonsDialog
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.data.Api
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.common.utils.GoogleTabsUtils
import ru.garnetix.feature_photo_preview.PhotoPreviewFragment
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.comments.CommentsFragment
import ru.garnetix.feature_reviews.add_review.list.composables.TabScreen
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewListIntent
import ru.garnetix.feature_reviews.databinding.FragmentComposeBinding

class ReviewsListFragment : BaseAppFragment() {

    /**
     * Public and set only inside onCreateMenu, so code that runs before the menu is built sees
     * null.
     */
    var menuItem: MenuItem? = null

    /**
     * Set in onCreateView and cleared in onDestroy; state callbacks use ?. so they do nothing
     * while it is null.
     */
    private var binding: FragmentComposeBinding? = null

    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this).
     */
    override val viewModel: ReviewsListViewModel by lazy {
        ViewModelProvider(this).get(ReviewsListViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Before the first state exists, state.value is null and null == 0L is false, so the
        // details title is used until the observer sets the title again.
        val titleRes: Int = if (viewModel.state.value?.appointmentId == 0L) {
            R.string.reviews
        } else {
            R.string.review_details
        }
        // Chooses the title again on each resume, so it is set even when no new state arrives.
        context.setCurrentTitle(titleRes)
        AnalyticsHelper.sendView("Мои отзывы", this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both missing arguments and a missing "entry_id" key give 0L, the list mode, which is
        // also what newInstance() passes by default.
        val entryId = arguments?.getLong("entry_id") ?: 0L
        // Sent in onCreate, so the view model gets its parameters before any view or observer
        // exists.
        sendIntent(ReviewListIntent.InitParams(entryId))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentComposeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu and result listeners are set up before the state is observed.
        initMenu()
        setResultListeners()
        viewModel.state.observe(viewLifecycleOwner) {
            val titleRes: Int = if (it.appointmentId == 0L) {
                R.string.reviews
            } else {
                R.string.review_details
            }
            context.setCurrentTitle(titleRes)
            // The rules menu item is shown only in list mode. menuItem stays null until
            // onCreateMenu has run, which sets it from the state as it is then.
            menuItem?.isVisible = it.appointmentId == 0L
            // Each emission replaces the composed content, and every callback below captures the
            // state `it` that this pass drew.
            binding?.compose?.setContent {
                TabScreen(
                    state = it,
                    onPageChange = { page ->
                        sendIntent(ReviewListIntent.PageChange(page))
                    },
                    onRangeChange = { rating ->
                        sendIntent(ReviewListIntent.ChangeRating(rating))
                    },
                    onItemClicked = { index ->
                        sendIntent(ReviewListIntent.ItemClick(index))
                    },
                    onClose = { entryId, companyId ->
                        sendIntent(ReviewListIntent.SkipRate(entryId, companyId))
                    },
                    onTipsClick = { link ->
                        GoogleTabsUtils.openGoogleTabs(context, link)
                    },
                    onShareClick = { id, name ->
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(
                            Intent.EXTRA_TEXT,
                            "$name dkd.su/$id"
                        )
                        intent.type = "text/plain"
                        startActivity(
                            Intent.createChooser(
                                intent,
                                resources.getText(R.string.share)
                            )
                        )
                    },
                    onBookAgainClick = { appointmentId, companyId, companyName, type ->
                        sendIntent(
                            ReviewListIntent.RepeatAppointment(appointmentId, companyId, companyName, type)
                        )
                    },
                    onCompanyProfileClick = { companyId, companyName ->
                        sendIntent(ReviewListIntent.GoToProfile(companyId, companyName))
                    },
                    onDeleteReviewClick = { item ->
                        val dialog = TwoButtonsDialog.Builder()
                            .title(Garnetix.getStr(R.string.attention))
                            .description(Garnetix.getStr(R.string.hint_delete_review))
                            .positiveAction {
                                // Order on confirm: first ask the view model to remove the review,
                                // then post "DELETE_RESULT" with its appointment id to the
                                // activity's manager for other screens, then leave if in details
                                // mode.
                                sendIntent(
                                    ReviewListIntent.RemoveReview(item)
                                )
                                val bundle = Bundle()
                                bundle.putLong("entry_id", item.appointmentId)
                                context.supportFragmentManager.setFragmentResult(
                                    "DELETE_RESULT", bundle
                                )
                                // `it` is the state this pass drew, so in list mode (appointmentId
                                // 0) the fragment stays open, and in details mode it goes back.
                                if (it.appointmentId != 0L) mviBack()
                            }
                            .positiveText(Garnetix.getStr(R.string.yes))
                            .negativeText(Garnetix.getStr(R.string.no))
                            .build()
                        dialog.show(childFragmentManager, TwoButtonsDialog::class.java.simpleName)
                    },
                    onImageClick = { images, index ->
                        parent?.replaceFragment(
                            PhotoPreviewFragment.newInstance(
                                photoList = images.map { image ->
                                    PhotoUi(image.iconId, image.url.orEmpty())
                                },
                                startIndex = index
                            )
                        )
                    },
                    onCommentsClick = { answer, company ->
                        parent?.replaceFragment(
                            CommentsFragment.newInstance(
                                answer,
                                company
                            )
                        )
                    },
                )
            }
        }
    }

    private fun initMenu() {
        // Bound to the view lifecycle with RESUMED, so the menu is added only while the fragment
        // is resumed and is removed when the view is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.info, menu)
                menuItem = menu.findItem(R.id.menuInfo)
                // Uses the state as it is when the menu is built; a null state hides the item.
                menuItem?.isVisible = viewModel.state.value?.appointmentId == 0L
                menuItem?.setOnMenuItemClickListener {
                    when (menuItem?.itemId) {
                        R.id.menuInfo -> {
                            GoogleTabsUtils.openGoogleTabs(
                                context,
                                Api.main + "/" + RepositoryImpl.instance.appLang + "/link/reviewsrules"
                            )
                            true
                        }

                        else -> false
                    }
                }
            }

            // Returns false because clicks are handled by the item's own listener set in
            // onCreateMenu.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setResultListeners() {
        // Listens on this fragment's own manager, where "SAVE_REVIEW_SIGNAL" reaches it beside the
        // other screens' listeners. It is bound to this fragment's lifecycle, so results are delivered
        // only while the fragment is at least started. A bundle without "entry_id" yields 0L.
        childFragmentManager.setFragmentResultListener(
            "SAVE_REVIEW_SIGNAL",
            this
        ) { _, bundle ->
            sendIntent(ReviewListIntent.SkipAfterRate(bundle.getLong("entry_id")))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    fun sendIntent(intent: ReviewListIntent) {
        // send is called inside a coroutine on the fragment's scope, so the caller never waits on
        // it; a send still pending when the fragment is destroyed is cancelled.
        lifecycleScope.launch {
            viewModel.intent.send(intent)
        }
    }

    companion object {
        /**
         * Stores the id under "entry_id", which onCreate reads back. The default 0L opens list
         * mode, and any other id opens that appointment's details.
         */
        fun newInstance(appointmentId: Long = 0L): ReviewsListFragment =
            ReviewsListFragment().apply {
                arguments = Bundle().apply {
                    putLong("entry_id", appointmentId)
                }
            }
    }

}
