/*
 * Base class for the app's Robolectric UI tests. The fresh rule, ordered before the compose rule,
 * resets the backend, clears the stored token and then calls beforeLaunch, so subclasses can seed
 * accounts and sessions before MainActivity exists. The helpers find nodes by their shown text,
 * wait on the compose rule, and scroll a node into view when it sits in a scrollable container.
 */
package com.alvanor.app.ui

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.alvanor.app.BuildConfig
import com.alvanor.app.MainActivity
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.fromGraph
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * MainActivity as the app starts it, against a freshly reset backend stand-in and with no stored
 * session (DataStore outlives a test), driven through its screens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppUiTest {
    /**
     * Order 0 runs before order 1, the compose rule that launches the activity. Swapped,
     * beforeLaunch would run after MainActivity had already read the stored session.
     */
    @get:Rule(order = 0)
    val fresh = object : ExternalResource() {
        override fun before() {
            // An offline build (blank API_BASE_URL) has no backend.
            if (BuildConfig.API_BASE_URL.isNotBlank()) StandInBackend.reset()
            // Cleared before beforeLaunch, so a token saved there is the only session MainActivity
            // can find.
            runBlocking { fromGraph<TokenStore>().clear() }
            beforeLaunch()
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** Runs before MainActivity starts. */
    open fun beforeLaunch() {}

    /** Waits until [text] shows and the screen is idle (a navigation's transition is over). */
    fun waitFor(text: String, timeoutMillis: Long = 15_000) {
        // waitUntil throws once the timeout passes without a node showing exactly this text.
        rule.waitUntil(timeoutMillis) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
    }

    /**
     * Requiring a click action tells the button apart from plain text with the same words.
     */
    fun button(text: String): SemanticsNodeInteraction = rule.onNode(hasClickAction() and hasText(text))

    fun click(text: String) {
        waitFor(text)
        // Waiting first means the lookup never runs before the button exists.
        button(text).scrolledTo().performClick()
    }

    /** Replaces the text of the field labelled [label]. */
    fun type(label: String, value: String) {
        val field = rule.onNode(hasSetTextAction() and hasText(label)).scrolledTo()
        field.performTextClearance()
        field.performTextInput(value)
    }

    /** Clears the field labelled [label] and types [keys] one at a time, as a phone keyboard sends them. */
    fun typeKeys(label: String, keys: String) {
        val field = rule.onNode(hasSetTextAction() and hasText(label)).scrolledTo()
        field.performTextClearance()
        // Each character is sent as its own input, so a field that reformats after every change
        // sees each step.
        keys.forEach { field.performTextInput(it.toString()) }
    }

    /**
     * performScrollTo fails on a node with no scrollable parent; runCatching drops that failure,
     * so one helper serves both kinds of node.
     */
    private fun SemanticsNodeInteraction.scrolledTo() = apply { runCatching { performScrollTo() } }

    /** Skips the onboarding to the login screen. */
    fun toLogin() {
        click("Pular")
        waitFor("Esqueci minha senha")
    }

    fun login(email: String, password: String) {
        toLogin()
        type("E-mail", email)
        type("Senha", password)
        button("Entrar").performClick()
    }
}
