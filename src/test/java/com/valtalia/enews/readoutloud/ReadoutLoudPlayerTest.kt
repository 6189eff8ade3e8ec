/*
 * Drives ReadoutLoudPlayer directly with two readable items. The settings holder is started before
 * the player, the TextToSpeech engine's initialisation is reported as SUCCESS by hand, and the
 * popup must be shown before its buttons can be clicked. The player is a process-wide object, so
 * tearDown destroys it before the next test.
 */
package com.valtalia.enews.readoutloud

import android.app.Activity
import android.app.Application
import android.speech.tts.TextToSpeech
import android.widget.TextView
import app.settings.SettingsHolder
import items.ReadableItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import res.ViewIds

/**
 * Read aloud as the article pager starts it: the player gets the readable articles, its popup's play
 * button speaks the current article's text, and "next" speaks the next one (wrapping at the end).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadoutLoudPlayerTest {

    @After
    fun tearDown() {
        ReadoutLoudPlayer.destroy()
    }

    @Test
    fun playSpeaksTheArticleAndNextMovesToTheNextOne() {
        SettingsHolder.INSTANCE.start(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val articles = listOf(ReadableItem("Article 1", "Text of article 1."), ReadableItem("Article 2", "Text of article 2."))

        // Index 0 makes the first item current.
        ReadoutLoudPlayer.start(activity, articles, 0)
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Robolectric's engine never completes initialisation by itself, so success is delivered
        // through its listener.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        // Anchors the popup on the decor view for item 0, with that item's title.
        ReadoutLoudPlayer.showPopup(null, activity.window.decorView, activity, 0, "Article 1")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

        popup.findViewById<TextView>(ViewIds.play_pause).performClick()
        assertEquals("Text of article 1.", engine.lastSpokenText)

        popup.findViewById<TextView>(ViewIds.next).performClick()
        assertEquals("Text of article 2.", engine.lastSpokenText)
        // "next" also puts the new item's title into the popup's text view.
        assertEquals("Article 2", popup.findViewById<TextView>(ViewIds.readout_text).text.toString())

        popup.findViewById<TextView>(ViewIds.next).performClick()
        // With two items, next from index 1 wraps back to index 0.
        assertEquals("Text of article 1.", engine.lastSpokenText)
    }
}
