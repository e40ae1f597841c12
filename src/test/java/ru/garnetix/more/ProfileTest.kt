/*
 * Tests the profile screen reached from the more tab. Every test starts signed in on the profile,
 * which @Before opens by tapping the user card and waiting for the user's name. The profile is
 * built with Compose, so its rows are tapped by their text through MoreScreens.click. The dialogs
 * it opens are classic views, found by tag in the profile's child fragment manager. Assertions
 * check both the screen's texts and user 1's server row, which the user getter fetches anew on
 * every read.
 */
package ru.garnetix.more

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.garnetix.Backend
import ru.garnetix.R
import ru.garnetix.Screens
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.view.phone.PhoneField
import ru.garnetix.migration.module.navigation.more.MoreFragment
import ru.garnetix.module.navigation.more.profile.ProfileFragment
import ru.garnetix.more.MoreScreens.click
import ru.garnetix.more.MoreScreens.more
import ru.garnetix.more.MoreScreens.openMore
import ru.garnetix.more.MoreScreens.shown
import ru.garnetix.more.MoreScreens.signIn
import ru.garnetix.stubs.StubServer
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private lateinit var server: StubServer
    private lateinit var activity: GarnetixActivity
    /**
     * A getter, so every read finds the row again and sees its latest fields, or null once it is
     * deleted.
     */
    private val user get() = server.find("users", 1)

    /** Signed in, the more tab's user card opens the profile. */
    @Before
    fun openProfile() {
        server = Backend.start()
        signIn(server)
        activity = openMore()
        Screens.waitFor("the user") { activity.more().tvName.text.isNotEmpty() }
        activity.more().clientInfoArea.performClick()
        Screens.waitFor("the profile") { texts().contains("Anna Petrova") }
    }

    /**
     * The texts of whichever fragment the more tab shows at the time, not only the profile.
     */
    private fun texts() = Screens.texts(activity.shown()!!.requireView())

    private fun profile() = activity.shown() as ProfileFragment

    /**
     * Null when no fragment has the tag or it has no view yet.
     */
    private fun dialog(tag: String) = profile().childFragmentManager.findFragmentByTag(tag)?.view

    @Test
    fun showsTheUserFromTheServer() {
        assertTrue(texts().containsAll(listOf("+7 916 123-45-67", "Anna Petrova", "anna@example.com", "AP", "Monday")))
        assertEquals("Profile settings", activity.supportActionBar!!.title)
    }

    @Test
    fun editsTheNameAndTheEmail() {
        click(profile().requireView(), "Anna Petrova")
        val form = dialog("UserBottomDialog")!!
        val name = form.findViewById<EditText>(R.id.user_name)
        // The form fills from the user asynchronously, so the test waits for the name field before
        // changing it.
        Screens.waitFor("the form") { name.text.isNotEmpty() }
        name.setText("Anna Smirnova")
        form.findViewById<EditText>(R.id.user_email).setText("anna.s@example.com")
        form.findViewById<View>(R.id.save_button).performClick()
        // AS are the initials of the new name's two words.
        Screens.waitFor("the new name") { texts().containsAll(listOf("Anna Smirnova", "anna.s@example.com", "AS")) }
        assertNull(dialog("UserBottomDialog"))
        // The save leaves the phone as it was, stored as bare digits.
        assertEquals(listOf("Anna Smirnova", "anna.s@example.com", "79161234567"), listOf("name", "email", "phone").map { user.get(it).asString })
    }

    @Test
    fun thePhoneFieldMasksTypedAndPastedNumbers() {
        click(profile().requireView(), "Anna Petrova")
        val form = dialog("UserBottomDialog")!!
        val phone = form.findViewById<PhoneField>(R.id.phone_field)
        val field = phone.binding!!.login
        // The field holds the number without the country code, which sits in the countries
        // selector; getPhone joins them as +7 and 916 123-45-67.
        Screens.waitFor("the number") { field.text.toString() == "916 123-45-67" }
        assertEquals("+7916 123-45-67", phone.getPhone())
        phone.clear()
        assertTrue(phone.isEmpty())

        // another country: its mask, and its length stops the tenth digit
        phone.binding!!.countries.setSelection(1)
        Screens.idle()
        "2912345678".forEach { field.append(it.toString()) }
        assertEquals("29 123-45-67", field.text.toString())
        assertEquals("+37529 123-45-67", phone.getPhone())

        // a pasted number picks its country; one without a mask shows its digits as they are
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", "+374 10 123456"))
        // The paste goes through the text view's context-menu action, as a user's paste would:
        // +374 10 123456 loses its code and keeps 10123456 unformatted.
        field.onTextContextMenuItem(android.R.id.paste)
        assertEquals("10123456", field.text.toString())
        clipboard.setPrimaryClip(ClipData.newPlainText("", "+7 (916) 765-43-21"))
        field.onTextContextMenuItem(android.R.id.paste)
        // This paste replaces the text and switches back to code 7, so saving stores 79167654321.
        assertEquals("916 765-43-21", field.text.toString())
        form.findViewById<View>(R.id.save_button).performClick()
        Screens.waitFor("the saved phone") { user.get("phone").asString == "79167654321" }
    }

    @Test
    fun aWrongCurrentPasswordShowsTheServersErrorAndTheRightOneChangesIt() {
        click(profile().requireView(), "Change password")
        val form = dialog("PasswordBottomDialog")!!
        val old = form.findViewById<TextInputLayout>(R.id.old_password_field)
        form.findViewById<EditText>(R.id.old_password).setText("secret2")
        form.findViewById<EditText>(R.id.new_password).setText("newsecret")
        form.findViewById<View>(R.id.save_button).performClick()
        // The server's message lands on the old password's layout, and the stored password stays
        // secret1.
        Screens.waitFor("the error") { old.error != null }
        assertEquals("The current password is wrong", old.error.toString())
        assertEquals("secret1", user.get("password").asString)

        form.findViewById<EditText>(R.id.old_password).setText("secret1")
        form.findViewById<View>(R.id.save_button).performClick()
        // The row changes first and the dialog closes afterwards, so each is awaited separately.
        Screens.waitFor("the change") { user.get("password").asString == "newsecret" }
        Screens.waitFor("the dialog to close") { dialog("PasswordBottomDialog") == null }
    }

    @Test
    fun aPickedAndCroppedPhotoBecomesTheAvatar() {
        // The same bytes are written to both the picked file and the cropped file, and must come
        // back unchanged from the server's files.
        val picture = byteArrayOf(-119, 80, 78, 71, 1, 2, 3)
        click(profile().requireView(), "CHANGE")
        val shadow = shadowOf(activity)
        // CHANGE starts a picker for a result, which receiveResult answers with a file in the
        // cache directory.
        val picker = shadow.nextStartedActivityForResult.intent
        val picked = Uri.fromFile(File(activity.cacheDir, "picked.png").apply { writeBytes(picture) })
        shadow.receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        Screens.idle()
        // The pick leads to a second activity started for a result, the UCrop screen, whose intent
        // carries the output URI to write to.
        val crop = shadow.nextStartedActivityForResult.intent
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.component!!.className)
        @Suppress("DEPRECATION")
        val output = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // The crop screen never runs here, so the test writes the cropped file itself at the
        // output path and returns RESULT_OK with that URI.
        File(output.path!!).writeBytes(picture)
        shadow.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        // Done once the server's icon is an object and the initials AP have left the screen for
        // the picture.
        Screens.waitFor("the avatar") { user.get("icon")?.isJsonObject == true && !texts().contains("AP") }
        // The icon's id is the key of the uploaded bytes in server.files.
        assertArrayEquals(picture, server.files[user.getAsJsonObject("icon").get("id").asString])
    }

    @Test
    fun choosesTheFirstDayOfTheWeek() {
        click(profile().requireView(), "First day of the week")
        // The day picker replaces the profile in the container. Its view is a RadioGroup whose
        // button ids are Calendar's day constants, so MONDAY, 2, is the checked id.
        val days = activity.shown()!!.requireView() as RadioGroup
        assertEquals(Calendar.MONDAY, days.checkedRadioButtonId)
        days.findViewById<View>(Calendar.SUNDAY).performClick()
        // Picking a day returns to the profile, which then names the new day.
        Screens.waitFor("the profile") { activity.shown() is ProfileFragment && texts().contains("Sunday") }
        assertEquals(Calendar.SUNDAY, RepositoryImpl.instance.startOfWeek)
    }

    @Test
    fun deletesTheAccountAfterTwoConfirmations() {
        click(profile().requireView(), "Delete profile")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.idle()
        assertNotNull(server.find("users", 1))
        // The second confirmation, DeleteProfileDialog's button, deletes user 1 and leaves the app
        // signed out on the more screen.
        dialog("DeleteProfileDialog")!!.findViewById<View>(R.id.dialog_button).performClick()
        Screens.waitFor("the more screen") { activity.shown() is MoreFragment }
        assertNull(server.find("users", 1))
        assertFalse(RepositoryImpl.instance.isUserAuthenticated)
        assertTrue(activity.more().btnAuth.isVisible)
    }
}
