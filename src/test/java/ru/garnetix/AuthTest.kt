/*
 * Robolectric tests of signing in against a StubServer. Before each test the server data is reset
 * and a new main activity is built. signIn opens the sign-in dialog through checkAuth, fills the
 * form and presses the button; the tests then wait and check both the app's RepositoryImpl and the
 * server's users table. The tests cover a new user registering and keeping the session, and a
 * wrong password showing the server's error followed by a correct sign-in.
 */
package ru.garnetix

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.databinding.FragmentLoginRegistrationBinding
import ru.garnetix.module.auth.LoginRegistrationDialog
import ru.garnetix.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    private lateinit var server: StubServer
    private lateinit var activity: GarnetixActivity

    @Before
    fun start() {
        // The server is reset and the API pointed at it before the activity is built, so the
        // activity's first requests already reach it.
        server = Backend.start()
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        Screens.idle()
    }

    /** checkAuth opens sign-in; the form is filled and sent. */
    private fun signIn(name: String, email: String, password: String): FragmentLoginRegistrationBinding {
        // For a signed-out user checkAuth returns false and shows the dialog; after the looper
        // runs, the dialog is found by its tag.
        assertFalse(activity.checkAuth(activity.supportFragmentManager))
        Screens.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("LoginRegistrationDialog") as LoginRegistrationDialog
        val binding = FragmentLoginRegistrationBinding.bind(dialog.requireView())
        binding.tvName.setText(name)
        binding.email.setText(email)
        binding.etPassword.setText(password)
        binding.registrationButton.performClick()
        return binding
    }

    @Test
    fun registersANewUserAndKeepsTheSession() {
        signIn("Kate", "kate@example.com", "kitten7")
        // The sign-in counts as finished when the dialog is gone from the fragment manager.
        Screens.waitFor("sign-in") { activity.supportFragmentManager.findFragmentByTag("LoginRegistrationDialog") == null }
        assertTrue(activity.checkAuth(activity.supportFragmentManager))
        // single() fails unless exactly one users row has the new email.
        val user = server.rows("users") { it.get("email").asString == "kate@example.com" }.single()
        assertEquals("Kate", user.get("name").asString)
        // The token the app keeps must equal the token the server stored in the new row.
        assertEquals(RepositoryImpl.instance.token, user.get("token").asString)
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndTheRightOneSignsIn() {
        val binding = signIn("", "anna@example.com", "wrong-password")
        Screens.waitFor("the error") { binding.passwordField.error != null }
        // The server's message ends up as the password field's error, with the session still
        // signed out.
        assertEquals("Wrong password", binding.passwordField.error.toString())
        assertFalse(RepositoryImpl.instance.isUserAuthenticated)

        // The same form is reused and only the password changes.
        binding.etPassword.setText("secret1")
        binding.registrationButton.performClick()
        Screens.waitFor("sign-in") { RepositoryImpl.instance.isUserAuthenticated }
        // Users row 1 must hold a token; ifEmpty turns an empty token into null, so assertNotNull
        // fails on it.
        assertNotNull(server.find("users", 1).get("token").asString.ifEmpty { null })
    }
}
