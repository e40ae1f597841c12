/*
 * Robolectric tests of a company's reviews, run through the real activity against a StubServer:
 * both the reviews block on the company page and the full reviews screen. start() installs a
 * recomposer factory that cancels infinite animations, starts the stub backend and picks city 1.
 * It then gives the server's user 1 the same token it stores in preferences. stop() tears the
 * activity down and restores the default factory. Screens are found by walking the shown views and
 * Compose semantics nodes of every window, so taps and assertions go by the texts on screen, with
 * until(...) polling between actions. Several tests also change server records directly to set up
 * a case or to check what the app did.
 */
package ru.garnetix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.CancellationException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.garnetix.Screens.until
import ru.garnetix.Screens.windows
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.City
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.entity.Service
import ru.garnetix.feature_photo_preview.PhotoPreviewFragment
import ru.garnetix.feature_reviews.add_review.comments.CommentsFragment
import ru.garnetix.feature_reviews.add_review.complaint.ComplaintDialog
import ru.garnetix.feature_reviews.add_review.main.MainReviewDialog
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.module.company.CompanyFragmentV2
import ru.garnetix.module.review.ReviewsFragment
import ru.garnetix.module.review.toReviewV2
import ru.garnetix.module.review.toUi
import ru.garnetix.module.service.ServiceDescriptionFragment
import ru.garnetix.module.worker.WorkerContainer
import ru.garnetix.stubs.StubServer
import java.time.Duration

/** The company's reviews: the block of its page and the reviews screen, against the server of stubs/. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
class CompanyReviewsTest {

    /**
     * Set in start(). Tests read and change its records through find(table, id), both to prepare
     * state and to check the result of an action.
     */
    private lateinit var server: StubServer
    /**
     * Kept so that stop() can run the activity through pause, stop and destroy; activity reads
     * through it on every access.
     */
    private lateinit var controller: ActivityController<GarnetixActivity>
    private val activity get() = controller.get()

    /** An open popup (a menu) asks for frames as long as it is open; here it stops asking. */
    private object NoEndlessFrames : InfiniteAnimationPolicy {
        // Throwing CancellationException ends every infinite animation at once, so waiting for
        // idle does not keep producing frames while a menu popup stays open.
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException()
    }

    @Before
    fun start() {
        // Windows created after this get a recomposer bound to NoEndlessFrames. It is set before
        // the activity is built below so that its first windows use the policy too.
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(NoEndlessFrames) }
        server = Backend.start()
        RepositoryImpl.instance.city = City(1)
        controller = Robolectric.buildActivity(GarnetixActivity::class.java).setup()
        // The token is set both on the server's user 1 and in preferences, so requests made from
        // here on carry a token the server holds for that user.
        server.find("users", 1).addProperty("token", "t8")
        PreferencesImpl.instance.token = "t8"
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
        // Idling the main looper for 100 ms lets callbacks posted during destroy run before the
        // recomposer factory is put back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Restores the library's default factory so that later test classes do not inherit the
        // cancelling policy.
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    // ---- driving the screens ----

    /** The Compose nodes under [view]; by default those of all windows, the top one first. */
    private fun nodes(view: View? = null): List<SemanticsNode> = when {
        // Windows are reversed so the topmost window's nodes come first. Lookups with first{}
        // therefore prefer a popup or dialog over the screen beneath it.
        view == null -> windows().reversed().flatMap { nodes(it) }
        // A view that is not shown adds nothing, and neither does its subtree, so a screen hidden
        // under another one is skipped.
        !view.isShown -> emptyList()
        // The unmerged tree keeps every node separate, so a text and the clickable ancestor
        // holding it are distinct nodes; clickable() depends on that.
        view is ViewRootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first with the parent before its children. actions() and dots() rely on this order
     * when they pick the first or last match.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** The node's text, if it shows one (a list's items out of sight are kept, with no size). */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.takeIf { !boundsInWindow.isEmpty }?.joinToString { it.text }

    /** What the [shown] windows (by default all, the top one first) show: their views' texts and their Compose texts. */
    private fun texts(shown: List<View> = windows().reversed()): List<String> = shown.flatMap { w ->
        views(w).filterIsInstance<TextView>().map { it.text.toString() } + nodes(w).mapNotNull { it.text() }
    }.filter { it.isNotBlank() }

    /**
     * The same shown-only walk as nodes(), over plain views, parent first.
     */
    private fun views(v: View): List<View> =
        if (!v.isShown) emptyList() else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The node itself or its nearest ancestor that takes taps. */
    private fun clickable(node: SemanticsNode?): SemanticsNode? =
        if (node == null || node.config.contains(SemanticsActions.OnClick)) node else clickable(node.parent)

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        until("the tap") { true }
    }

    /** Taps what shows [text] on the top window: a Compose node (through its nearest clickable) or a view. */
    private fun tap(text: String, index: Int = 0) {
        // Only the top window counts, so the same text still visible on a screen below is not
        // mistaken for the target.
        until(text) { text in texts(windows().takeLast(1)) }
        val top = windows().last()
        // Several nodes may show the same text. index picks among their clickable ancestors in
        // tree order, and nodes with no clickable ancestor are dropped.
        val node = nodes(top).filter { it.text() == text }.mapNotNull { clickable(it) }.getOrNull(index)
        if (node != null) return click(node)
        // The view fallback throws NoSuchElementException when no shown TextView has the text. The
        // loop climbs parents until one has a click listener, and the cast fails if it passes the
        // root view.
        var view = views(top).first { it is TextView && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        until("the tap") { true }
    }

    /** The clickables inside the card that shows [text] (in the order they are drawn). */
    private fun actions(text: String): List<SemanticsNode> {
        // The search starts at the text's parent, so a text that is clickable itself is not taken
        // as its own card; the climb then stops at the first clickable ancestor.
        var card = nodes().first { it.text() == text }.parent
        while (!card!!.config.contains(SemanticsActions.OnClick)) card = card.parent
        // drop(1) removes the card itself and keeps only the clickables nested in it.
        return all(card).drop(1).filter { it.config.contains(SemanticsActions.OnClick) }
    }

    /**
     * Searches under the fragment's own view through Screens.texts, so texts of other screens or
     * windows do not count.
     */
    private fun Fragment.shows(vararg text: String) = Screens.texts(requireView()).containsAll(text.toList())

    /**
     * Collects every fragment of the activity and of each child manager, each parent before its
     * children.
     */
    private fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private inline fun <reified T : Fragment> waitShown(): T {
        // Waits on the last instance in that walk and returns that same instance, so a nested or
        // newer copy wins over an older one.
        until(T::class.java.simpleName) { fragments().filterIsInstance<T>().lastOrNull()?.view?.isShown == true }
        return fragments().filterIsInstance<T>().last()
    }

    /** Opens [company] from the catalog and waits for its reviews block. */
    private fun openCompany(company: String, shown: String) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_catalog
        // A lambda rather than a value, so the RecyclerView is looked up again on each call in
        // case it is rebuilt while waiting.
        val list = { views(activity.window.decorView).filterIsInstance<RecyclerView>().first() }
        until("the catalog") { (list().adapter?.itemCount ?: 0) > 0 }
        // Scrolls one position at a time while the company's name is not on screen; once it shows,
        // the remaining iterations do nothing. The loop tries at most itemCount positions.
        for (row in 0 until list().adapter!!.itemCount) if (company !in texts()) list().scrollToPosition(row).also { until("row") { true } }
        tap(company)
        until("the block") { shown in texts() }
    }

    /** The reviews screen from the block's "more", once its first page shows. */
    private fun openReviews(company: String = "Rose Beauty Studio", first: String = "The best manicure in town!"): ReviewsFragment {
        openCompany(company, "Ratings and reviews")
        tap("MORE")
        return waitShown<ReviewsFragment>().also { f ->
            until("the first page and the values of the sort and the rating") {
                // The screen counts as ready when the first review shows and exactly two Single
                // filters hold more than one value. Those are the sort and the rating, so both
                // value lists have loaded.
                first in texts() && f.viewModel.filterState.value.count { ((it as? DynamicFilter.Single)?.valueList?.size ?: 0) > 1 } == 2
            }
        }
    }

    /** Sets five stars on the first star bar under [f] (a card lays a still one under the one that takes them). */
    private fun fiveStars(f: Fragment) {
        // getOrNull(1) stays null until both star bars exist, which is what the until below waits
        // for.
        val bar = { nodes(f.requireView()).filter { it.config.contains(SemanticsActions.SetProgress) }.getOrNull(1) }
        until("the stars") { bar() != null }
        bar()!!.config[SemanticsActions.SetProgress].action!!.invoke(5f)
        until("the rating") { true }
    }

    /** Rates the visit of the review on top with five stars, writes [text] and publishes it. */
    private fun publish(text: String) {
        val dialog = waitShown<AddReviewDialog>()
        fiveStars(dialog)
        // The first node in the dialog that accepts SetText is taken as the review's text field,
        // and that action takes an AnnotatedString.
        nodes(dialog.requireView()).first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        tap("Publish")
        // The thanks is looked for inside the dialog's own view, and Done is then tapped on the
        // top window.
        until("the thanks") { dialog.shows("Thank you for your review!") }
        tap("Done")
    }

    /** The shares of the rating bars shown. */
    private fun bars() = nodes().filter { !it.boundsInWindow.isEmpty }.mapNotNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current }

    /** The texts of the first two reviews shown (a screen holds two or three). */
    private fun reviews() = texts().filter { it in TEXTS }.take(2)

    // ---- jobs ----

    @Test
    fun theBlockOpensTheReviewsAtTheTappedReviewWithTheEvaluation() {
        openCompany("Rose Beauty Studio", "The best manicure in town!")
        tap("The best manicure in town!")
        waitShown<ReviewsFragment>()
        // the list starts at the review: the header is scrolled away
        until("the review at the top") { "3.6" !in texts() && reviews().take(2) == TEXTS.take(2) }
        activity.onBackPressedDispatcher.onBackPressed()
        tap("MORE")
        until("the header and the first page") {
            // Seven ratings but six reviews: one rating has no text. "Newest first" and "All
            // ratings" are the default sort and rating filter.
            texts().containsAll(listOf("3.6", "/5", "7 ratings", "6 reviews", "Write a review", "Newest first", "All ratings")) && reviews() == TEXTS.take(2)
        }
        // Three of the seven ratings are five stars and one falls on each lower grade, which BARS
        // encodes.
        assertEquals(BARS, bars())

        // a review the list cannot bring to its top: the list goes as far as it can, once
        activity.onBackPressedDispatcher.onBackPressed()
        // Backing out twice leaves the reviews screen and the company page before the next company
        // is opened.
        activity.onBackPressedDispatcher.onBackPressed()
        openCompany("Green Nails", "Neat work.")
        tap("Neat work.")
        val reviews = waitShown<ReviewsFragment>()
        until("the review, reached") { "Neat work." in texts() && reviews.viewModel.movingByPosition == 0 }
    }

    @Test
    fun theSortAndTheChipsReloadTheReviewsFromTheServer() {
        openReviews()
        // Each pair of taps opens a chip's choices and picks one. The expected lists are indexes
        // into TEXTS, which is newest first.
        tap("Newest first")
        tap("Negative first")
        until("negative first") { reviews() == listOf(TEXTS[3], TEXTS[5]) }
        tap("All ratings")
        tap("Positive only")
        // "Negative first" still showing proves that changing the rating filter left the chosen
        // sort in place.
        until("positive only") { reviews() == listOf(TEXTS[1], TEXTS[0]) && "Negative first" in texts() }
        tap("With photos")
        tap("Negative first")
        tap("Oldest first")
        until("with photos, oldest first") { reviews() == listOf(TEXTS[2], TEXTS[1]) }
        tap("Positive only")
        tap("Negative only")
        until("nothing found") { reviews().isEmpty() && "No reviews match the filters" in texts() }
        tap("With photos")
        tap("With answers")
        // With photos off and With answers on, under Negative only and Negative first, just
        // TEXTS[3] remains.
        until("negative, with answers") { reviews() == listOf(TEXTS[3]) }
    }

    @Test
    fun theSheetFiltersBySpecialistAndServiceAndClearingKeepsTheSort() {
        openReviews()
        tap("Newest first")
        tap("Oldest first")
        // Oldest first reverses TEXTS, so index 5 comes before index 4.
        until("oldest first") { reviews() == listOf(TEXTS[5], TEXTS[4]) }
        tap("All")
        assertTrue(texts().containsAll(listOf("Cancel", "Filters", "Apply", "Rating", "With photos", "With answers", "Specialist", "Service")))
        tap("Specialist")
        tap("Olga Smirnova")
        tap("Apply")
        // A "1" showing and Maria Ivanova gone mark the return from the specialist list with one
        // specialist chosen.
        until("the count") { "1" in texts() && "Maria Ivanova" !in texts() }
        tap("Apply")
        // Only Olga's reviews remain, and her name now shows as a chip on the screen.
        until("Olga's reviews") { reviews() == listOf(TEXTS[3], TEXTS[0]) && "Olga Smirnova" in texts() }
        tap("Olga Smirnova") // the chip opens the specialists in the sheet
        until("the specialists") { "Maria Ivanova" in texts() }
        tap("Filters")
        tap("Service")
        tap("Women's haircut")
        tap("Apply")
        tap("Cancel")
        // The list is empty even after Cancel, so the service applied before it is in force
        // together with Olga.
        until("nothing found") { reviews().isEmpty() && "No reviews match the filters" in texts() }
        tap("Olga Smirnova")
        tap("Filters")
        tap("Rating") // a single choice
        tap("Negative only")
        tap("Apply")
        // Rating takes a single choice, so Negative only replaces Positive only instead of adding
        // to it.
        until("the rating chosen") { "Negative only" in texts() && "Positive only" !in texts() }
        tap("Reset filters")
        tap("Cancel")
        // Reset filters drops the specialist and the service, while the sort stays Oldest first.
        until("all reviews, oldest first") { reviews() == listOf(TEXTS[5], TEXTS[4]) && "Oldest first" in texts() }
    }

    /** The card's button that shows neither a text nor a picture of its own: the menu's dots. */
    private fun dots(text: String) = actions(text).first { n ->
        all(n).none { it.text() != null } && !n.config.contains(SemanticsProperties.ContentDescription)
    }

    @Test
    fun deletesOnesOwnReview() {
        openReviews()
        tap("Newest first")
        tap("Oldest first")
        tap("With photos")
        until("Anna's review first") { reviews() == listOf(TEXTS[2], TEXTS[1]) }
        click(dots(TEXTS[2]))
        click(nodes(windows().last()).first { it.config.contains(SemanticsActions.OnClick) }) // the bin of the menu
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Removing TEXTS[2] from the oldest-first list of reviews with photos brings TEXTS[1] and
        // TEXTS[0] to the top.
        until("the list without it") { reviews() == listOf(TEXTS[1], TEXTS[0]) }
        until("the header renewed") { texts().containsAll(listOf("6 ratings", "5 reviews")) }
        // The server no longer holds review 1, and the rating of visit 1 is back at 0.
        assertEquals(null, server.find("reviews", 1))
        assertEquals(0, server.find("visits", 1).get("rating").asInt)
    }

    @Test
    fun writingAReviewOpensTheVisitOrThePickerOrTheEmptyView() {
        openReviews()
        tap("Write a review") // one visit waits: its review opens
        waitShown<AddReviewDialog>().apply { until("the visit") { shows("Olga Smirnova", "Manicure") } }.dismiss()
        // A rating of 0 on visit 1 puts it back among the visits awaiting a review, so two are
        // waiting.
        server.find("visits", 1).addProperty("rating", 0)
        tap("Write a review") // two: the picker
        // visitsUi holding two entries confirms that both waiting visits loaded, not just the
        // first one shown.
        waitShown<MainReviewDialog>().apply { until("the visits") { shows("How did your visits go?", "Olga Smirnova") && viewModel.state.value?.visitsUi?.size == 2 } }.dismiss()
        // Marking visits 1 and 4 skipped leaves none to rate. The picker that is already open then
        // closes, and the next until waits for that.
        listOf(1L, 4L).forEach { server.find("visits", it).addProperty("skipped", true) }
        until("the picker closes") { fragments().none { it is MainReviewDialog } }
        tap("Write a review") // none: the empty view
        waitShown<MainReviewDialog>().apply {
            until("the empty view") { shows("There are no visits", "You have no visits to rate. Book a visit at Rose Beauty Studio to leave a review.") }
        }
    }

    @Test
    fun reviewsWrittenThroughThePickerAndAfterItReloadTheListAndTheHeader() {
        server.find("visits", 1).addProperty("rating", 0) // two visits wait: the picker
        val reviews = openReviews()
        tap("Write a review")
        val picker = waitShown<MainReviewDialog>()
        // Stars set in the picker open an AddReviewDialog for that visit, which publish then
        // completes.
        fiveStars(picker)
        publish("Lovely nails")
        // Eight ratings: the seven from before plus this one.
        until("the list and the header") { reviews.shows("Lovely nails", "8 ratings") }
        // The picker stays open after publishing and is dismissed by hand before the second
        // review.
        picker.dismiss()
        tap("Write a review") // the one visit left
        publish("Just as good the second time")
        // Nine ratings after the second review.
        until("the list and the header again") { reviews.shows("Just as good the second time", "9 ratings") }
    }

    @Test
    fun booksTheSameAgainFromAReview() {
        openReviews()
        // Picks, inside TEXTS[1]'s card, the clickable whose subtree shows "Book the service".
        click(actions(TEXTS[1]).first { n -> all(n).any { it.text() == "Book the service" } })
        until("the booking") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        // The booking is started for a result with request code 2002. Its extras must carry the
        // review's specialist 101, service 12 and company 1.
        assertEquals(2002, started.requestCode)
        with(started.intent) {
            assertEquals(12, getIntExtra("create_mode", 0))
            assertEquals(101, getIntExtra("master_id", 0))
            assertEquals(listOf(12), getParcelableArrayListExtra<Service>("services")!!.map { it.id })
            assertEquals(1, getParcelableExtra<Company>("beauty_shop")!!.id)
        }
    }

    @Test
    fun opensTheServiceTheSpecialistThePhotosTheAnswerAndTheRules() {
        val reviews = openReviews()
        // back returns, then waits until review texts show again, proving the reviews screen is on
        // top.
        val back = { activity.onBackPressedDispatcher.onBackPressed(); until("the reviews") { reviews().isNotEmpty() } }
        tap("Manicure")
        waitShown<ServiceDescriptionFragment>().apply { until("the service") { shows("Shaping, cuticle care and a coat of polish.") } }
        back()
        tap("Olga Smirnova")
        waitShown<WorkerContainer>().apply { until("the specialist") { shows("Olga Smirnova", "Nail artist") } }
        back()
        // Of the first card's clickables with a content description, the first opens the photo
        // preview and the last opens the answer's comments.
        click(actions(TEXTS[0]).first { it.config.contains(SemanticsProperties.ContentDescription) })
        waitShown<PhotoPreviewFragment>()
        back()
        click(actions(TEXTS[0]).last { it.config.contains(SemanticsProperties.ContentDescription) })
        waitShown<CommentsFragment>().apply { until("the answer") { shows("Thank you, Sofia!") } }
        back()
        // The toolbar's info item must start an activity whose data is a link on the stub server's
        // address to the review rules.
        reviews.context.toolbar!!.menu.performIdentifierAction(R.id.info, 0)
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.run { startsWith(server.url()) && contains("/link/reviewsrules") })
    }

    // ---- the company page's block ----

    @Test
    fun theBlockShowsTheEvaluationAndTheLatestReviewsOrTheEmptyState() {
        openCompany("Rose Beauty Studio", TEXTS[0])
        assertTrue(texts().containsAll(listOf("Ratings and reviews", "MORE", "3.6", "/5", "7 ratings", "6 reviews", "Write a review", "Send the complaint")))
        assertEquals(BARS, bars())
        activity.onBackPressedDispatcher.onBackPressed()
        // Amber Spa's block is waited for by its empty-state text.
        openCompany("Amber Spa", "Отзывов еще нет")
        // before the server answers, the block shows "more" and "/5" with no evaluation
        until("the empty block") { "MORE" !in texts() && "/5" !in texts() }
    }

    @Test
    fun aReviewWrittenFromTheBlockShowsThereWithTheNewCount() {
        openCompany("Rose Beauty Studio", TEXTS[0])
        tap("Write a review")
        publish("Lovely nails")
        // The company page's block, not just the reviews screen, reloads with the new review and a
        // count of eight.
        until("the block with it") { waitShown<CompanyFragmentV2>().shows("Lovely nails", "8 ratings") }
    }

    @Test
    fun theBlocksActionsReachTheirScreens() {
        openCompany("Rose Beauty Studio", TEXTS[0])
        val back = { activity.onBackPressedDispatcher.onBackPressed(); until("the page") { TEXTS[0] in texts() } }
        click(actions(TEXTS[0]).first { it.config.contains(SemanticsProperties.ContentDescription) })
        waitShown<PhotoPreviewFragment>()
        back()
        click(actions(TEXTS[0]).last { it.config.contains(SemanticsProperties.ContentDescription) })
        waitShown<CommentsFragment>().apply { until("the answer") { shows("Thank you, Sofia!") } }
        back()
        tap("Olga Smirnova")
        waitShown<WorkerContainer>().apply { until("the specialist") { shows("Olga Smirnova", "Nail artist") } }
        back()
        tap("Manicure")
        waitShown<ServiceDescriptionFragment>().apply { until("the service") { shows("Shaping, cuticle care and a coat of polish.") } }
        back()
        tap("Book the service")
        until("the booking") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // From the block, booking takes the specialist of the first review shown, 102.
        assertEquals(102, shadowOf(activity).nextStartedActivityForResult.intent.getIntExtra("master_id", 0))
        tap("Send the complaint")
        // Only the opening of the complaint dialog is checked; it is dismissed unused.
        waitShown<ComplaintDialog>().dismiss()
        tap("Write a review")
        waitShown<AddReviewDialog>().apply { until("the visit") { shows("Olga Smirnova", "Manicure") } }
    }

    @Test
    fun deletingOnesOwnReviewFromTheBlockDropsIt() {
        server.find("reviews", 1).addProperty("date", "2024-07-01 10:00:00") // the newest: the block's first
        openCompany("Rose Beauty Studio", TEXTS[2])
        click(dots(TEXTS[2]))
        click(nodes(windows().last()).first { it.config.contains(SemanticsActions.OnClick) })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // TEXTS[0] still showing proves the block reloaded rather than emptied.
        until("the block without it") { TEXTS[2] !in texts() && TEXTS[0] in texts() }
        assertEquals(null, server.find("reviews", 1))
    }

    // ---- rules ----

    @Test
    fun filtersChangeByTheirTypeClearingKeepsTheSortAndLoadedValuesKeepTheChoice() {
        // The view model is driven directly here, without taps.
        val vm = openReviews().viewModel
        val filter = { name: String -> vm.filterState.value.first { it.name == name } }
        val on = listOf(FilterValue("only_photo", null, true))
        vm.setFilters("single", "reviews_list_only_photo", on) // not a single one: nothing changes
        assertEquals(false, (filter("reviews_list_only_photo") as DynamicFilter.SelectBoolean).value!!.isSelected)
        // Under the type "bool", the same value replaces the switch's value.
        vm.setFilters("bool", "reviews_list_only_photo", on)
        assertEquals(on[0], (filter("reviews_list_only_photo") as DynamicFilter.SelectBoolean).value)
        val oldest = listOf(FilterValue("date_asc", "Oldest first", true))
        vm.setFilters("single", "reviews_list_sort", oldest)
        var loaded = false
        // The callback sets the flag once the possible values have been loaded.
        vm.loadPossibleValuesFilter("multi", 1, "reviews_list_workers") { loaded = true }
        until("the specialists") { loaded }
        val workers = (filter("reviews_list_workers") as DynamicFilter.Multi).valueList!!
        assertEquals(listOf("Maria Ivanova", "Olga Smirnova"), workers.map { it.value })
        // Only the value with id 102, Olga Smirnova, is marked chosen.
        vm.setFilters("multi", "reviews_list_workers", workers.map { it.copy(isSelected = it.id == "102") })
        loaded = false
        vm.loadPossibleValuesFilter("multi", 1, "reviews_list_workers") { loaded = true } // again: Olga stays chosen
        until("the specialists again") { loaded }
        assertEquals("Olga Smirnova", (filter("reviews_list_workers") as DynamicFilter.Multi).nameSelected)
        // After clearing, the sort keeps date_asc and the photo switch is off. No specialist is
        // named, and the rating still offers its three choices.
        vm.clearFilter()
        assertEquals(oldest, (filter("reviews_list_sort") as DynamicFilter.Single).valueList)
        assertEquals(false, (filter("reviews_list_only_photo") as DynamicFilter.SelectBoolean).value!!.isSelected)
        assertEquals("", (filter("reviews_list_workers") as DynamicFilter.Multi).nameSelected)
        assertEquals(listOf("All ratings", "Positive only", "Negative only"),
            (filter("reviews_list_sort_rating") as DynamicFilter.Single).valueList!!.map { it.value })
    }

    @Test
    fun aReviewMapsToItsCardAndBack() {
        // A visit with one service and specialist 101 gives the mapping's worker fields something
        // to carry.
        val visit = AddReviewsResponse.Visit(7, services = listOf(AddReviewsResponse.Service(11, "Cut")),
            employee = AddReviewsResponse.Employee(101, "Maria", status = "1"))
        val review = ReviewV2(5, 1, author = ReviewV2.Author(2, "Irina"), mine = true, rating = 4, text = "Good", date = "2024-06-02",
            images = listOf(Icon(3, "a.png")), answer = ReviewV2.Answer("Rose", null, "Thanks"), commentCount = 1, appointment = visit)
        val ui = review.toUi()
        // The card takes the worker's name and id from the appointment and the image URL from the
        // icon.
        assertEquals(listOf("Maria", 101, "a.png"), listOf(ui.workerName, ui.employeeId, ui.images[0].url))
        // Mapping back must give an equal ReviewV2, so the round trip loses no field.
        assertEquals(review, ui.toReviewV2())
        // A review built from an id alone maps to employee id 0.
        assertEquals(0, ReviewV2(6).toUi().employeeId)
    }

    companion object {
        /** The texts of company 1's reviews, newest first (one rates without a text). */
        /** Company 1's shares of five stars to one. */
        val BARS = listOf(3f, 1f, 1f, 1f, 1f).map { it / 7 }

        /**
         * Every expected list in the tests is built from indexes into this order.
         */
        val TEXTS = listOf("The best manicure in town!", "Good colouring, a little long.", "A wonderful haircut, thank you!",
            "The polish chipped in two days.", "Fine, nothing special.", "Too expensive for what it was.")
    }
}
