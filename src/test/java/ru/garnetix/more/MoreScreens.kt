/*
 * The helpers build on one another. signIn puts one token on both the server's user 1 and the
 * app's preferences before any activity exists, so the app starts signed in. openMore launches the
 * main activity and selects the more item of the bottom navigation. shown and more reach through
 * two nested child fragment managers to the fragment on screen. click searches every ComposeView's
 * semantics tree for a text and taps its nearest clickable ancestor.
 */
package ru.garnetix.more

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import ru.garnetix.R
import ru.garnetix.Screens
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.databinding.FragmentMoreBinding
import ru.garnetix.migration.module.navigation.more.MoreFragment
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.stubs.StubServer

/** The more tab for the tests: signing the seed's user in, opening the tab, tapping Compose texts. */
object MoreScreens {

    fun signIn(server: StubServer) {
        server.find("users", 1).addProperty("token", "anna-token")
        PreferencesImpl.instance.token = "anna-token"
    }

    fun openMore(): GarnetixActivity {
        val activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_more
        Screens.idle()
        return activity
    }

    /** The fragment shown in the more tab's container. */
    fun GarnetixActivity.shown() = (supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment)
        .childFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Throws ClassCastException when the shown fragment is not the more screen.
     */
    fun GarnetixActivity.more() = FragmentMoreBinding.bind((shown() as MoreFragment).requireView())

    /** Taps the Compose element that holds [text]. */
    fun click(root: View, text: String) {
        val node = composeRoots(root).firstNotNullOfOrNull { find(it, text) } ?: throw AssertionError("no \"$text\" on the screen")
        var n: SemanticsNode? = node
        // The text usually sits inside the clickable element, so the loop climbs parents until one
        // carries an OnClick action.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    /**
     * The unmerged tree keeps every Text node separate, so find can match one text on its own.
     */
    private fun composeRoots(v: View): List<SemanticsNode> = when (v) {
        is ComposeView -> listOfNotNull((v.getChildAt(0) as? ViewRootForTest)?.semanticsOwner?.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first; the first node whose texts contain an exact match wins.
     */
    private fun find(node: SemanticsNode, text: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) node
        else node.children.firstNotNullOfOrNull { find(it, text) }
}
