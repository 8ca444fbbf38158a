/*
 * Base class for the Robolectric tests. Before each test the backend is started; launched
 * activities are tracked and torn down newest first afterwards. Helpers read texts, click views,
 * and find the showing dialog, the last toast and the last started intent. Answers arrive from
 * MainModel's background thread, so tests call waitFor to run the main looper until the expected
 * state appears.
 */
package com.renbevia.evideo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.Backend
import com.renbevia.evideo.activity.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Runs the app under Robolectric against the backend stand-in, its state loaded afresh for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Controllers in launch order; tearing them down in reverse destroys a screen opened from
     * another before its opener.
     */
    private val mControllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() = Backend.start()

    @After
    fun closeActivities() = mControllers.reversed().forEach { it.pause().stop().destroy() }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { mControllers.add(it) }.setup()

    /** Runs the main looper until [done] holds: the backend answers on another thread. */
    fun waitFor(done: () -> Boolean) {
        // Five seconds in all, checked every 20 ms: about 250 rounds before check fails with timed
        // out.
        val deadline = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
            // Runs the work posted to the main thread, which is where MainModel's callbacks land.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns performClick's result, which is true only when a click listener ran; tests use false
     * to show a row has no listener.
     */
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Only a dialog that is still showing counts, so a dismissed one reads as null.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Takes the intent off Robolectric's queue of started activities, so each call uses up one.
     */
    fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The launcher's task center, once loaded. */
    fun openTaskCenter(): ActivityController<MainActivity> = launch(MainActivity::class.java).also { main ->
        waitFor { main.get().text(R.id.tvNickName).isNotEmpty() }
    }
}
