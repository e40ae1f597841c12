/*
 * Gives the tests their shared ways of waiting and reading. idle and waitFor drain Robolectric's
 * paused main looper, while until also advances the looper's clock and lays out every window.
 * windows, texts and the top-level helpers find what is shown. Conditions are polled in loops with
 * short real sleeps, since the stub server answers on other threads and its replies reach the
 * screen only when the main looper runs. The top-level functions serve the booking screens: they
 * find text views by the start of their text and tap the day time line and the time dialog.
 */
package ru.garnetix

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.view.time.DayTimeLine
import ru.garnetix.common.view.time.TimeDialog
import ru.garnetix.module.multientry.summary.SuperEntrySummary
import java.time.Duration

/** Helpers of the tests: run the main looper until a condition holds, read what the screen shows. */
object Screens {

    /**
     * Runs only tasks already due; the looper's clock does not move.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds (the server answers on other threads). */
    fun waitFor(what: String = "condition", timeoutMs: Long = 30_000, condition: () -> Boolean) {
        // The timeout is measured in real time, not looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Lets time pass on the main thread (Compose frames, animations) while the server answers, laying the
     *  windows out (Robolectric draws nothing, so lists and pagers compose their items here), until [condition]. */
    fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Each pass advances 50 ms of looper time, so delayed frames and animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            windows().forEach { layOut(it) }
            if (condition()) return
            // The failure lists every window's texts, to show what was on screen.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; shown: ${windows().flatMap { texts(it) }}")
            Thread.sleep(10)
        }
    }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun layOut(view: View) {
        // Compose roots are measured and laid out; plain groups are only walked to find them.
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        else if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
    }

    /** The root views of all windows: the activity, dialogs, and popups such as a menu. */
    fun windows(): List<View> {
        // WindowManagerGlobal is hidden API and is reached by reflection; the tests take the last
        // root as the newest window.
        val wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val names = wm.javaClass.getMethod("getViewRootNames").invoke(wm) as Array<String>
        return names.map { wm.javaClass.getMethod("getRootView", String::class.java).invoke(wm, it) as View }
    }

    /** The texts of the visible views and Compose nodes under [root]. */
    fun texts(root: View): List<String> {
        // An invisible or gone view hides its whole subtree.
        if (root.visibility != View.VISIBLE) return emptyList()
        val own = when (root) {
            is TextView -> listOf(root.text.toString())
            is ComposeView -> (root.getChildAt(0) as? ViewRootForTest)?.let { composeTexts(it.semanticsOwner.unmergedRootSemanticsNode) } ?: emptyList()
            else -> emptyList()
        }
        val children = (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        // Only the view's own blank texts are dropped here; children filter their own.
        return own.filter { it.isNotBlank() } + children
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun composeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            node.children.flatMap { composeTexts(it) }
}

// ---- the booking screens (EntryActivity) ----

fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/**
 * Only shown views count, and a prefix is enough: the first text view whose text starts with
 * [text] wins.
 */
fun Activity.find(text: String): TextView? =
    views(window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().startsWith(text) }

fun Activity.tap(text: String) {
    // Waits first, since the text may appear only after the server answers.
    Screens.waitFor(text) { find(text) != null }
    find(text)!!.performClick()
    Screens.idle()
}

fun EntryActivity.step() = supportFragmentManager.findFragmentById(R.id.container)

/** Taps the first free time of the first day, and the first time of its hour when the slot offers several. */
fun EntryActivity.pickTime() {
    // Takes the label at index 1 of the first shown day line, or null while no line is shown.
    val slot = { views(window.decorView).filterIsInstance<DayTimeLine>().firstOrNull { it.isShown }?.getLabelAt(1) }
    Screens.waitFor("times") { slot() != null }
    slot()!!.performClick()
    Screens.idle()
    (ShadowDialog.getLatestDialog() as? TimeDialog)?.takeIf { it.isShowing }?.let {
        it.findViewById<RecyclerView>(ru.garnetix.common.R.id.rvTime)!!.getChildAt(0).performClick()
        Screens.idle()
    }
}

/** The view [id] of the summary, once it shows. */
fun <T : View> EntryActivity.summary(id: Int): T {
    // Waits for both the summary step and its view, so findViewById has a view to search.
    Screens.waitFor("the summary") { step() is SuperEntrySummary && step()!!.view != null }
    return step()!!.requireView().findViewById(id)
}
