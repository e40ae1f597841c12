/*
 * Runs the main activity's start-up checks: a version check that may show an update dialog, a
 * throttled fetch of visits awaiting a review, first-launch theme setup, and a rate-the-app dialog
 * chain. Network calls go through the activity's safeApiCall with empty error handlers, and their
 * results are kept in the RepositoryImpl and PreferencesImpl singletons. The rating dialogs are
 * chained by callbacks: rate, then like, then the store page; or rate, then letter. The dialogs
 * hold these callbacks as method references, so after the activity is recreated
 * restoreDialogActions re-attaches them, finding each dialog by the tag it was shown with.
 */
package ru.garnetix.firebase

import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import ru.garnetix.R
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.dialog.OneButtonDialog
import ru.garnetix.common.base.dialog.TwoButtonsDialog
import ru.garnetix.common.base.isDarkThemeOn
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.HistoryVersion
import ru.garnetix.common.entity.retrofit.request.HistoryVersionsRequest
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.entity.retrofit.response.HistoryVersionsResponse
import ru.garnetix.feature_reviews.add_review.main.MainReviewDialog
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.migration.module.navigation.more.profile.versions.update.UpdateVersionDialog

/**
 * The activity may be null, and then every dialog, request and intent is skipped; checkVersion
 * still clears the configuration flag.
 */
class MainHelper(private val context: GarnetixActivity?) {

    fun checkVersion() {
        // Brand builds return before the flag reset at the end, so for them isConfigurationChanged
        // stays as it was.
        if (Garnetix.isBrand) {
            return
        }

        // The check is skipped once right after a configuration change, and the reset below makes
        // the next call check again.
        if (!PreferencesImpl.instance.isConfigurationChanged) {
            // 177 is the version code of this build
            val versionsRequest =
                HistoryVersionsRequest(20, 0, "177")

            try {
                context?.safeApiCall(checkVersionRequest(versionsRequest), {
                    // The response can arrive after the activity is gone, and then the result is
                    // dropped without touching the repository.
                    if (context.isDestroyed) return@safeApiCall

                    // Example: if the first listed version is 180, then 177 < 180 and the flag is
                    // true. If it is 177 or the list is empty, the flag is false.
                    RepositoryImpl.instance.needUpdateVersion =
                        it.data.list?.isNotEmpty() == true && 177 < (it.data.list?.firstOrNull()?.version
                            ?: 0)
                    if (it.data.list?.isNotEmpty() == true) {
                        // Only the first list entry is looked at to decide whether a dialog is
                        // shown.
                        it.data.list?.firstOrNull()?.let(this::detectNeedUpdateDialog)
                    }
                }, {})
            } catch (e: Exception) {
            }
        }

        PreferencesImpl.instance.isConfigurationChanged = false
    }

    private fun detectNeedUpdateDialog(historyVersion: HistoryVersion) {
        // Entries without info never lead to a dialog.
        if (historyVersion.hasInfo) {
            if (context?.isDestroyed == true) return

            // Critical updates newer than 177 are shown whether or not an update dialog was shown
            // before; the installed version asks for nothing.
            if (historyVersion.critical) {
                if (177 < historyVersion.version) showUpdateDialog(true, historyVersion)
            } else {
                // Example: a banner closed at version 180 with the server reporting 180 shows
                // nothing, while 181 shows the dialog again.
                if ((!RepositoryImpl.instance.isUpdateDialogShown || RepositoryImpl.instance.lastVersionOfClosedBanner < historyVersion.version)
                    && 177 < historyVersion.version
                ) {
                    showUpdateDialog(false, historyVersion)
                }
            }
        }
    }

    fun loadReviews() {
        // reviews are requested at most once every two hours
        if (System.currentTimeMillis() >= RepositoryImpl.instance.reviewsRequestTime + 7200000
            && PreferencesImpl.instance.isUserAuthenticated
        ) {
            context?.safeApiCall(loadReviewsRequest(), {
                // The request time is only stored on success past this guard, so a failed or
                // dropped response lets the next call retry at once.
                if (context.supportFragmentManager?.isDestroyed == true) return@safeApiCall
                RepositoryImpl.instance.reviewsRequestTime = System.currentTimeMillis()
                if ((it.data.list?.size ?: 0) > 0) {
                    // A single visit opens the dialog for that visit, and several open the list
                    // dialog. Neither opens if a fragment is already found under that dialog's
                    // class simple name.
                    if ((it.data.list?.size ?: 0) == 1) {
                        it.data.list?.get(0)?.let { visit ->
                            if (context.findFragmentByTag(AddReviewDialog::class.java.simpleName) == null) {
                                AddReviewDialog.newInstance(visit)
                                    .show(context.supportFragmentManager)
                            }
                        }
                    } else {
                        it.data.list?.let { list ->
                            if (context.findFragmentByTag(MainReviewDialog::class.java.simpleName) == null) {
                                MainReviewDialog.newInstance(list)
                                    .show(context.supportFragmentManager)
                            }
                        }
                    }
                }
            }, {})
        }
    }

    private fun showUpdateDialog(critical: Boolean, historyVersion: HistoryVersion) {
        // A critical update uses a one-button dialog that a touch outside does not cancel, and its
        // only action opens the store. Its tag is the class simple name that restoreDialogActions
        // looks up.
        if (critical) {
            context?.supportFragmentManager?.let {
                OneButtonDialog.Builder()
                    .title(Garnetix.getStr(R.string.critical_update_available))
                    .description(Garnetix.getStr(R.string.description_update_available))
                    .btnText(Garnetix.getStr(R.string.update_now))
                    .btnAction(::openStoreToUpdate)
                    .isCanceledOnTouchOutside(false)
                    .build().show(it, OneButtonDialog::class.java.simpleName)
            }
        } else {
            context?.supportFragmentManager?.let {
                UpdateVersionDialog.newInstance(historyVersion).show(it)
            }
        }
    }

    private fun openStoreToUpdate() {
        // Opens the store listing for a fixed package id, unlike rateInStore, which uses this
        // app's own package name.
        context?.startActivity(
            Intent(
                Intent.ACTION_VIEW,

                Uri.parse("market://details?id=com.example.brandapp")
            )
        )
    }

    /** A recreated activity gets its start-up dialogs back without their actions: they are put back here. */
    fun restoreDialogActions() {
        // Each lookup uses the same tag as the show call, and each restores only the callbacks
        // that were set there. That is why the letter dialog gets back only its positive action.
        val fm = context?.supportFragmentManager ?: return
        (fm.findFragmentByTag(OneButtonDialog::class.java.simpleName) as OneButtonDialog?)?.btnAction = ::openStoreToUpdate
        (fm.findFragmentByTag(RATE) as TwoButtonsDialog?)?.apply { negativeAction = ::declineRating; positiveAction = ::showLikeDialog }
        (fm.findFragmentByTag(LETTER) as TwoButtonsDialog?)?.positiveAction = ::sendLetter
        (fm.findFragmentByTag(LIKE) as TwoButtonsDialog?)?.apply { negativeAction = ::declineLike; positiveAction = ::rateInStore }
    }

    fun setupFirstLaunch() {
        if (RepositoryImpl.instance.isFirstLaunch) {
            // With no activity the light theme is stored. Either way the first-launch flag is
            // cleared, so this runs once.
            if (context != null && context.isDarkThemeOn()) {
                RepositoryImpl.instance.setDarkTheme()
            } else {
                RepositoryImpl.instance.setLightTheme()
            }
            RepositoryImpl.instance.setNotFirstLaunch()
        }
    }

    fun detectNeedShowRateDialog() {
        val daysFromLastShow = RepositoryImpl.instance.daysFromLastShow
        // The first branch needs at least 3 days since the last show and at least 10 launches, and
        // marks ratingDialogWasShown before showing.
        if (!RepositoryImpl.instance.isShowRatingDialog
            && daysFromLastShow >= 3
            && RepositoryImpl.instance.launchTimes >= 10
        ) {
            RepositoryImpl.instance.ratingDialogWasShown = true

            showAppRateDialog()
        }

        // Separately, a user who declined is asked again once 62 or more days have passed.
        if (daysFromLastShow >= 62 && RepositoryImpl.instance.isUserNoReview) {
            showAppRateDialog()
        }
    }

    private fun showAppRateDialog() {
        context?.supportFragmentManager?.let {
            TwoButtonsDialog.Builder().title(Garnetix.getStr(R.string.ask_head))
                .negativeText(Garnetix.getStr(R.string.no))
                .negativeAction(::declineRating)
                .positiveText(Garnetix.getStr(R.string.yes))
                .positiveAction(::showLikeDialog)
                .build().show(it, RATE)
        }
    }

    /**
     * Declining the rating records the choice and offers to send a letter instead.
     */
    private fun declineRating() {
        RepositoryImpl.instance.userChooseNoReview = true
        showLetterDialog()
    }

    private fun showLetterDialog() {
        context?.supportFragmentManager?.let {
            TwoButtonsDialog.Builder().title(Garnetix.getStr(R.string.head_send_letter))
                .negativeText(Garnetix.getStr(R.string.no))
                .positiveText(Garnetix.getStr(R.string.yes))
                .positiveAction(::sendLetter)
                .build().show(it, LETTER)
        }
    }

    private fun sendLetter() {
        // Builds a plain-text send intent with the recipient and subject from resources, and shows
        // it through a chooser with no title.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(Garnetix.getStr(R.string.sendTo))
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, Garnetix.getStr(R.string.subject))

        context?.let { ContextCompat.startActivity(it, Intent.createChooser(intent, null), null) }
    }

    private fun showLikeDialog() {
        context?.supportFragmentManager?.let {
            TwoButtonsDialog.Builder().title(Garnetix.getStr(R.string.like_head))
                .negativeText(Garnetix.getStr(R.string.text_cancel_like))
                .negativeAction(::declineLike)
                .positiveText(Garnetix.getStr(R.string.ok))
                .positiveAction(::rateInStore)
                .build().show(it, LIKE)
        }
    }

    /**
     * The user declined at the like step and is recorded as not reviewing, with no further dialog.
     */
    private fun declineLike() {
        RepositoryImpl.instance.userChooseNoReview = true
    }

    private fun rateInStore() {
        // The local copy gives a non-null activity for the package name and the start call.
        // Choosing to rate clears the no-review choice.
        val context = context ?: return
        RepositoryImpl.instance.userChooseNoReview = false
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=${context.packageName}")
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * These tags are shared between the show calls and restoreDialogActions, so changing one
     * breaks the restoring of callbacks.
     */
    private companion object {
        const val RATE = "rate"
        const val LETTER = "letter"
        const val LIKE = "like"
    }
}
