/*
 * Runs the review flows end to end under Robolectric against a stub server: writing a review for a
 * waiting visit, complaining after a low rating, going through several waiting visits, and the
 * my-reviews list with its answers, photos, sharing, deletion and booking again. Each test starts
 * the stub backend with a known user token and builds a SignalActivity. The Compose screens are
 * driven through their semantics tree, tapping, typing and rating by semantics actions rather than
 * by views. Every action is followed by Screens.until, which runs the main looper and lays out the
 * windows until the screen or the server state matches. Checks read both the visible texts and the
 * server's stored rows, and booking is seen through the signals the activity records.
 */
package ru.garnetix

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import kotlinx.coroutines.CancellationException
import org.junit.After
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.base.dialog.TwoButtonsDialog
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Service
import ru.garnetix.feature_photo_preview.PhotoPreviewFragment
import ru.garnetix.feature_reviews.add_review.comments.CommentsFragment
import ru.garnetix.feature_reviews.add_review.complaint.ComplaintDialog
import ru.garnetix.feature_reviews.add_review.list.ReviewsListFragment
import ru.garnetix.feature_reviews.add_review.main.MainReviewDialog
import ru.garnetix.feature_reviews.add_review.match.MatchBottomDialog
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.firebase.loadReviewsRequest
import ru.garnetix.stubs.StubServer
import java.io.File
import java.time.Duration

/** The app with what it hands to the host on RETRY_ENTRY_SIGNAL recorded (the booking starts there). */
class SignalActivity : GarnetixActivity() {
    /**
     * Every signal in arrival order, each key with its bundle; the tests read it with single, so a
     * second signal fails them.
     */
    val signals = mutableListOf<Pair<String, Bundle>>()
    /**
     * The parent's handling is not called, so a signal goes no further than this list.
     */
    override fun onSignalReceived(key: String, bundle: Bundle) {
        signals += key to bundle
    }
}

/**
 * A tall window lets lists compose more of their items in one layout pass, so texts further down
 * are found without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
class ReviewsTest {

    private lateinit var server: StubServer
    private lateinit var activity: SignalActivity
    private lateinit var controller: ActivityController<SignalActivity>

    /** A Compose popup (a menu) asks for frames as long as it is open; here it stops asking. */
    private object NoEndlessFrames : InfiniteAnimationPolicy {
        // Cancelling the operation ends a popup's endless frame requests, so idling the looper can
        // finish while a menu is open.
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException()
    }

    /** Ends the screens and lets their last frames run: Compose's main dispatcher outlives a test. */
    @After
    fun stop() {
        controller.pause().stop().destroy()
        // The 100 ms lets frames queued during destroy run before the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The policy is global, so the default factory is put back for other tests.
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    @Before
    fun start() {
        // Must be set before the activity is built, so that its windows get recomposers that use
        // NoEndlessFrames.
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(NoEndlessFrames) }
        server = Backend.start()
        // The stub user 1 and the app hold the same token, so requests run as that user; the
        // complaint check later expects user id 1.
        server.find("users", 1).addProperty("token", "t1")
        PreferencesImpl.instance.token = "t1"
        controller = Robolectric.buildActivity(SignalActivity::class.java).setup()
        activity = controller.get()
        Screens.idle()
    }

    // ---- driving the screens ----

    private fun texts(f: Fragment) = Screens.texts(f.requireView())

    /** The Compose nodes under [view], in its windows' Compose views and popups. */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth first, each node before its children, starting with the given node.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /**
     * A text must equal [text] exactly, and so must one of the descriptions, since contains checks
     * list elements; the tests pass an empty text to reach icons and pick them by index.
     */
    private fun SemanticsNode.says(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
        config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true

    /** Taps the node that shows [text] (a text or a description), through its nearest clickable. */
    private fun tap(f: Fragment?, text: String, index: Int = 0) {
        // With no fragment, every window is searched, which is how menu items in a popup are
        // reached.
        val all = if (f == null) windows().flatMap { nodes(it) } else nodes(f.requireView())
        // The index counts matches in tree order; a missing match throws.
        var node: SemanticsNode? = all.filter { it.says(text) }[index]
        // Climbs to the nearest clickable ancestor, since the matching node need not carry the
        // click itself.
        while (node != null && !node.config.contains(SemanticsActions.OnClick)) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The always-true condition just gives the tap one pass of looper time and layout.
        until("the tap on $text") { true }
    }

    /** The texts of the open menu. */
    private fun menu() = nodes(windows().last()).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun type(f: Fragment, text: String, field: Int = 0) {
        // Fields are counted in tree order among nodes that accept text; SetText replaces the
        // field's whole text.
        nodes(f.requireView()).filter { it.config.contains(SemanticsActions.SetText) }[field]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        until("typing") { true }
    }

    /** Sets [stars] on the [bar]-th star bar that reports changes (each card lays a still one under it). */
    private fun rate(f: Fragment, stars: Int, bar: Int = 0) {
        // Each card has two progress nodes, a still one and then the active one, so bar n sits at
        // index 2n+1: bar 0 at 1, bar 1 at 3.
        nodes(f.requireView()).filter { it.config.contains(SemanticsActions.SetProgress) }[bar * 2 + 1]
            .config[SemanticsActions.SetProgress].action!!.invoke(stars.toFloat())
        until("the rating") { true }
    }

    /**
     * Walks every fragment manager depth first, so dialogs and tabs nested in child managers are
     * included.
     */
    private fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private inline fun <reified T : Fragment> shown(): T? = fragments().filterIsInstance<T>().lastOrNull()

    private inline fun <reified T : Fragment> waitShown(): T {
        // Waits for the view too, since show adds the dialog on a later looper pass and its view
        // comes after that.
        until(T::class.java.simpleName) { shown<T>()?.view != null }
        return shown<T>()!!
    }

    /** The visits waiting for a rating, as the app asks for them when it starts (MainHelper.loadReviews). */
    private fun waiting(): ArrayList<AddReviewsResponse.Visit> {
        var list: ArrayList<AddReviewsResponse.Visit>? = null
        // The failure callback rethrows, so a request error ends the test instead of waiting out
        // the timeout.
        activity.safeApiCall(loadReviewsRequest(), { list = it.data.list }, { throw it })
        until("the visits") { list != null }
        return list!!
    }

    /**
     * The server's stored row, so ratings and skips the app sends can be checked.
     */
    private fun visit(id: Long): JsonObject = server.find("visits", id)

    // ---- jobs ----

    @Test
    fun writesAGoodReviewWithPhotosWithinTheLimits() {
        val visits = waiting()
        // The stub holds visits 4 and 3 waiting, in that order; visit 4 is the one reviewed here.
        assertEquals(listOf(4L, 3L), visits.map { it.id })
        AddReviewDialog.newInstance(visits[0]).show(activity.supportFragmentManager)
        val dialog = waitShown<AddReviewDialog>()
        assertTrue(texts(dialog).containsAll(listOf("Rose Beauty Studio", "Olga Smirnova", "Manicure", "Rate the visit")))

        // without stars the server refuses, and nothing is stored
        tap(dialog, "Publish")
        until("the error") { ShadowToast.getTextOfLatestToast() == "Rate the visit from 1 to 5 stars" }

        rate(dialog, 4)
        until("the rating's word") { texts(dialog).contains("Good") }
        type(dialog, "a".repeat(400))
        type(dialog, "a".repeat(401))
        until("the counter") { texts(dialog).contains("0 characters left") }
        type(dialog, "Lovely nails")
        // Twelve characters leave 388, so the limit is 400: 400 − 12 = 388, and typing 401 shows 0
        // left.
        until("the counter") { texts(dialog).contains("388 characters left") }

        // eleven photos picked: all are uploaded, ten stay, the add tile goes
        tap(dialog, "", 2) // the add tile
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Each file holds its own single byte, so the eleven uploads are distinct files.
        val files = (1..11).map { File.createTempFile("photo$it", ".png").apply { writeBytes(byteArrayOf(it.toByte())) } }
        val data = Intent().apply {
            // All eleven files come back as clip items, the way a multiple pick returns them.
            clipData = ClipData.newRawUri(null, Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data)
        val photos = { dialog.viewModel.state.value!!.images.map { it.id } }
        // The server receives all 11 uploads while the dialog state keeps only 10.
        until("the uploads") { server.files.size == 11 && photos().size == 10 }
        tap(dialog, "", 3) // the first photo's bin
        // Ids 2 to 10 remain once the first photo is removed; the eleventh upload never entered
        // the state.
        until("the removal") { photos() == (2L..10L).toList() }

        tap(dialog, "Publish")
        until("the thanks") { texts(dialog).contains("Thank you for your review!") }
        assertTrue(texts(dialog).containsAll(listOf("Try to find out more", "Share", "Book again")))
        // The newest stored row is the review just published.
        val review = server.rows("reviews").last()
        assertEquals(4, review.get("rating").asInt)
        assertEquals("Lovely nails", review.get("text").asString)
        assertEquals((2..10).map { it.toString() }, review.getAsJsonArray("images").map { it.asJsonObject.get("id").asString })
        assertEquals(4, visit(4).get("rating").asInt)
        // Visit 4 now has a rating, so only visit 3 is still waiting.
        assertEquals(listOf(3L), waiting().map { it.id })

        // booking the visit again: its terms have not changed, so the booking starts at once
        tap(dialog, "Book again")
        until("the booking") { activity.signals.isNotEmpty() }
        val (key, bundle) = activity.signals.single()
        assertEquals("RETRY_ENTRY_SIGNAL", key)
        // The master id and the services come from visit 4's stub data.
        assertEquals(102, bundle.getInt("master_id"))
        assertEquals(listOf("Manicure"), bundle.getParcelableArrayList("services", Service::class.java)!!.map { it.name })
    }

    @Test
    @Config(fontScale = 2f)
    fun aBadReviewOffersAComplaintThatIsSent() {
        // a star set on a visit's card comes in with the visit
        AddReviewDialog.newInstance(waiting()[1], 3).show(activity.supportFragmentManager)
        val dialog = waitShown<AddReviewDialog>()
        assertTrue(texts(dialog).containsAll(listOf("Green Nails", "Fair", "Tell us what went wrong")))
        tap(dialog, "Publish")
        // Three stars count as a bad review here: the closing screen changes and sharing is not
        // offered.
        until("the bad review's screen") { texts(dialog).contains("Thank you, we will sort it out") }
        assertFalse(texts(dialog).contains("Share"))
        val review = server.rows("reviews").last()

        tap(dialog, "Write us a complaint")
        val complaint = waitShown<ComplaintDialog>()
        until("the company") { texts(complaint).contains("Green Nails") }
        // a large font scales the texts once
        val layout = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's layout, whose input carries the style
        // the text was laid out with.
        nodes(complaint.requireView()).first { it.says("Complaint") }.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
        assertEquals(18.sp, layout.single().layoutInput.style.fontSize)
        type(complaint, "anna@example.com", 0)
        type(complaint, "Nobody met me", 1)
        tap(complaint, "Send the complaint")
        until("the sent view") { texts(complaint).contains("The complaint is sent") }
        val row = server.rows("complaints").single()
        // The complaint links the review just made, visit 3's company and the token's user.
        assertEquals(listOf(review.get("id").asLong, 3L, 1L), listOf(row.get("reviewId").asLong, row.get("companyId").asLong, row.get("userId").asLong))
        assertEquals(listOf("anna@example.com", "Nobody met me"), listOf(row.get("email").asString, row.get("text").asString))
        tap(complaint, "Done")
        // Done closes the complaint and the review dialog beneath it.
        until("both closed") { shown<ComplaintDialog>() == null && shown<AddReviewDialog>() == null }
    }

    @Test
    fun picksAVisitFromSeveralSkipsOneAndEndsOnTheEmptyView() {
        // Opens with every waiting visit, 4 and then 3.
        MainReviewDialog.newInstance(waiting()).show(activity.supportFragmentManager)
        val dialog = waitShown<MainReviewDialog>()
        until("the first card") { texts(dialog).containsAll(listOf("How did your visits go?", "Rose Beauty Studio")) }
        tap(dialog, "Do not review")
        // The skip reaches the server before the next card shows.
        until("the skip") { visit(4).get("skipped").asBoolean }
        until("the next card") { texts(dialog).contains("Green Nails") }

        // Rating a card opens the review dialog with that star count already set.
        rate(dialog, 5)
        val review = waitShown<AddReviewDialog>()
        until("the visit") { texts(review).containsAll(listOf("Green Nails", "Excellent")) }
        tap(review, "Publish")
        // Publishing the last waiting visit leaves the dialog on its empty view.
        until("the empty view") { texts(dialog).contains("There are no visits") }
        assertTrue(texts(dialog).contains("You have no visits to rate.")) // no company to name
        assertTrue(texts(dialog).contains("Visit the company")) // opened as the start-up does, with no mode
        assertEquals(5, visit(3).get("rating").asInt)
    }

    // ---- my reviews ----

    private fun myReviews(): ReviewsListFragment {
        // The reviews button sits in the More tab; idle lets that tab attach before the button is
        // looked up.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_more
        Screens.idle()
        activity.findViewById<View>(R.id.btnReviews).performClick()
        return waitShown()
    }

    private fun reviewsTab(list: ReviewsListFragment): List<String> {
        tap(list, "Your reviews")
        // Waits for a company that appears only once the reviews tab has loaded its list.
        until("the reviews") { texts(list).contains("Blue Barbershop") }
        return texts(list)
    }

    @Test
    fun myReviewsRatesAndSkipsTheWaitingVisits() {
        val list = myReviews()
        until("the visits") { texts(list).containsAll(listOf("Rose Beauty Studio", "Green Nails")) }
        // The first empty-text match is taken as the first card's close icon.
        tap(list, "") // the first card's close
        until("the skip") { visit(4).get("skipped").asBoolean && !texts(list).contains("Rose Beauty Studio") }

        rate(list, 5)
        val review = waitShown<AddReviewDialog>()
        until("the visit") { texts(review).containsAll(listOf("Green Nails", "Excellent")) }
        tap(review, "Publish")
        until("the thanks") { texts(review).contains("Thank you for your review!") }
        tap(review, "Done")
        until("the empty list") { texts(list).contains("You have no visits to rate.") }
        // The review just published now appears on the reviews tab.
        assertTrue(reviewsTab(list).containsAll(listOf("Green Nails", "Neat work.")))
    }

    @Test
    fun myReviewsShowAnswerAndPhotosAndShareGoToTheCompanyAndDelete() {
        val list = myReviews()
        val shown = reviewsTab(list)
        assertTrue(shown.containsAll(listOf("Rose Beauty Studio", "A wonderful haircut, thank you!", "Women's haircut", "Comments")))

        tap(list, "Comments")
        val comments = waitShown<CommentsFragment>()
        until("the answer") { texts(comments).containsAll(listOf("Rose Beauty Studio", "Thank you, Anna! Come again.")) }
        assertEquals("Comments 1", activity.supportActionBar!!.title.toString())
        activity.onBackPressedDispatcher.onBackPressed()

        // a photo opens the preview, whose title follows the page
        until("the list again") { list.isResumed }
        // A photo is found as the first clickable with no text or description anywhere under it.
        var node: SemanticsNode? = nodes(list.requireView()).first { n -> n.config.contains(SemanticsActions.OnClick) && all(n).none { it.config.contains(SemanticsProperties.Text) || it.config.contains(SemanticsProperties.ContentDescription) } }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        val photos = waitShown<PhotoPreviewFragment>()
        assertEquals("1/2", activity.supportActionBar!!.title.toString())
        // Setting the page directly is enough: the title follows the pager's position, from 1/2 to
        // 2/2.
        photos.requireView().findViewById<ViewPager2>(R.id.image_pager).currentItem = 1
        until("the second page") { activity.supportActionBar!!.title.toString() == "2/2" }
        activity.onBackPressedDispatcher.onBackPressed()
        until("the list again") { list.isResumed }

        // only a good review is offered for sharing
        tap(list, "Actions with the review", 0)
        assertEquals(listOf("Book again", "Go to the company", "Delete"), menu())
        tap(null, "Go to the company")
        until("the company") { shown<CompanyContainer>() != null }
        activity.onBackPressedDispatcher.onBackPressed()
        until("the list again") { list.isResumed }
        tap(list, "Actions with the review", 1)
        // The second review's menu adds Recommend ahead of the other actions.
        assertEquals(listOf("Recommend", "Book again", "Go to the company", "Delete"), menu())
        tap(null, "Recommend")
        // The share is started wrapped in a chooser, so the text is read from its inner intent.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Rose Beauty Studio dkd.su/1", share.getStringExtra(Intent.EXTRA_TEXT))

        tap(list, "Actions with the review", 1)
        tap(null, "Delete")
        // The confirmation is an AlertDialog whose positive button performs the deletion.
        val confirm = shown<TwoButtonsDialog>()!!
        (confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until("the removal") { server.find("reviews", 1) == null && !texts(list).contains("Rose Beauty Studio") }
        // Deleting review 1 resets its visit's rating to 0.
        assertEquals(0, visit(1).get("rating").asInt)
    }

    @Test
    fun changedPricesAreShownBeforeBookingAgain() {
        val list = myReviews()
        reviewsTab(list)
        tap(list, "Actions with the review", 0) // Blue Barbershop: the haircut costs more now
        tap(null, "Book again")
        val match = waitShown<MatchBottomDialog>()
        until("the terms") { texts(match).contains("Men's haircut") }
        assertEquals(listOf("Men's haircut", "45 min 1 000 ₽", "45 min 1 200 ₽", "Beard trim", "30 min 800 ₽"),
            texts(match).dropWhile { it != "Men's haircut" }.take(5))
        // No booking starts before the changed terms are accepted.
        assertTrue(activity.signals.isEmpty())
        tap(match, "Continue")
        until("the booking") { activity.signals.isNotEmpty() }
        val (key, bundle) = activity.signals.single()
        assertEquals("RETRY_ENTRY_SIGNAL", key)
        assertEquals(201, bundle.getInt("master_id"))
        assertEquals(2, bundle.getParcelable("beauty_shop", Company::class.java)!!.id)
        // The booking carries the new price, 1200 rather than 1000, alongside the unchanged 800.
        assertEquals(listOf(1200f, 800f), bundle.getParcelableArrayList("services", Service::class.java)!!.map { it.cost })
    }
}
