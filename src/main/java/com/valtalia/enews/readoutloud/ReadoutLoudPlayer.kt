/*
 * Reads a list of ReadableItem texts aloud with Android's TextToSpeech as a process-wide singleton
 * driven by buttons in a popup window. start creates the engine, and its asynchronous init
 * callback onTtsInit moves state from NOT_INITIATED to INITIATED; until then playAt, next and
 * previous speak nothing. playAt speaks one item with QUEUE_FLUSH and records currentIndex, and
 * next and previous wrap around the list and report the new index to an optional PlayerCallback.
 * The engine's onStart and onDone callbacks switch state between PLAYING and INITIATED and
 * recolour the play/pause view that showPopup wires up. destroy, also run on a lifecycle
 * ON_DESTROY, shuts the engine down and resets state to NOT_INITIATED.
 */
package com.valtalia.enews.readoutloud

import android.app.Activity
import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import items.ReadableItem
import res.AttrIds
import res.DrawableRes
import res.LayoutIds
import res.ViewIds
import app.settings.SettingsHolder
import app.display.DisplayUtils
import java.util.Locale

object ReadoutLoudPlayer : UtteranceProgressListener(), LifecycleObserver {
    private var listener: PlayerCallback? = null
    /**
     * Index of the item most recently passed to the engine; next, previous and play/pause work
     * from it.
     */
    private var currentIndex = 0
    /**
     * Target of the restart button, set by start and clamped into the list range by showPopup.
     */
    private var startIndex = 0
    private var tts: TextToSpeech? = null
    /**
     * The popup's play/pause view, whose background shows whether speech is playing.
     */
    private var highlightView: View? = null
    private var textView: TextView? = null
    /**
     * Set by start, so showPopup and updateUi need start to have been called first.
     */
    lateinit var playList: List<ReadableItem>
    private var state = PlaybackState.NOT_INITIATED
    private val TAG: String = ReadoutLoudPlayer::class.java.getName()

    /**
     * Does anything only while state is NOT_INITIATED; once the engine has initialised, later
     * calls keep the old list and index. The speech rate comes from the stored settings.
     */
    fun start(context: Context, textListToRead: List<ReadableItem>, startingIndex: Int) {
        if (state == PlaybackState.NOT_INITIATED) {
            tts = TextToSpeech(context) { status: Int -> onTtsInit(status) }
            playList = textListToRead
            tts?.setOnUtteranceProgressListener(this)
            currentIndex = startingIndex
            startIndex = startingIndex
            tts?.setSpeechRate(SettingsHolder.INSTANCE.getSettings().getSpeechRate())
        }
    }

    /**
     * Indexes past either end wrap: with 5 items, playAt(5) speaks item 0 and playAt(-1) speaks
     * item 4.
     */
    fun playAt(index: Int) {
        var current = index
        if (state != PlaybackState.NOT_INITIATED) {
            if (playList.isNotEmpty()) {
                // Wrap around at both ends of the play list
                if (current > playList.size - 1) {
                    current = 0
                } else if (current < 0) {
                    current = playList.size - 1
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the index is passed as the utterance id, which onError
                    // logs.
                    tts?.speak(playList[current].getTextToRead(), TextToSpeech.QUEUE_FLUSH, null,
                            current.toString())
                } else {
                    tts?.speak(playList[current].getTextToRead(), TextToSpeech.QUEUE_FLUSH, null)
                }
                this.currentIndex = current
                // The state here is not yet PLAYING, since onStart arrives later; the empty text
                // makes updateUi show the new item's display text.
                updateUi(state, "")
            }
        }
    }

    /**
     * STOPPED still counts as initialised, so a later play/pause tap speaks the current item again
     * from its beginning.
     */
    fun stop() {
        tts?.stop()
        state = PlaybackState.STOPPED
    }

    /**
     * Clears the listener and engine and resets currentIndex, but leaves playList and startIndex
     * as they were.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        if (state != PlaybackState.NOT_INITIATED) {
            listener = null
            tts?.stop()
            tts?.shutdown()
            tts = null
            this.currentIndex = 0
            state = PlaybackState.NOT_INITIATED
        }
    }

    fun setListener(l: PlayerCallback?) {
        this.listener = l
    }

    private fun onTtsInit(code: Int) {
        // When init fails, state stays NOT_INITIATED and every control stays inert.
        state = if (code == TextToSpeech.SUCCESS) PlaybackState.INITIATED else PlaybackState.NOT_INITIATED
        if (code == TextToSpeech.SUCCESS) {
            val language = SettingsHolder.INSTANCE.getSettings().getTtsLanguage()
            // A blank language setting leaves the engine's default language; an unsupported one is
            // only logged.
            if (!language.isNullOrBlank()) {
                val r = tts?.setLanguage(
                        Locale.forLanguageTag(
                                SettingsHolder.INSTANCE.getSettings().getTtsLanguage()))
                if (r == TextToSpeech.LANG_MISSING_DATA ||
                        r == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "The Language specified is not supported!")
                }
            }
        }
    }

    private fun onRestartClick(view: View?) {
        playAt(startIndex)
        // The listener receives currentIndex, which after a successful playAt equals the wrapped
        // startIndex.
        if (listener != null) listener!!.onRestart(currentIndex)
    }

    private fun onPreviousClick(view: View?) {
        previous()
    }

    private fun onNextClick(view: View?) {
        next()
    }

    fun next() {
        playAt(currentIndex + 1)
        // The listener is called even when playAt spoke nothing, and then receives the unchanged
        // index.
        if (listener != null) listener!!.onNext(currentIndex)
    }

    fun previous() {
        playAt(currentIndex + -1)
        if (listener != null) listener!!.onPrevious(currentIndex)
    }

    /**
     * The state parameter, not the field, picks the background; blank text is replaced by the
     * current item's display text.
     */
    private fun updateUi(state: PlaybackState, currentReadableText: String) {
        var text = currentReadableText
        if (state == PlaybackState.PLAYING) {
            highlightView?.background = highlightView?.context?.getDrawable(DrawableRes.playing_background)
        } else {
            highlightView?.background = highlightView?.context?.getDrawable(DrawableRes.idle_background)
        }
        if (textView != null) {
            if (text.isBlank()) {
                text = if (playList.isNotEmpty()) playList[currentIndex].getDisplayText() else ""
            }
            textView!!.text = text
        }
    }

    override fun onDone(utteranceId: String?) {
        // The engine calls back off the UI thread, so the view is changed through post.
        highlightView?.post { highlightView?.background = highlightView?.context?.getDrawable(DrawableRes.idle_background) }
        // Back to INITIATED, so the next play/pause tap replays the finished item; playback does
        // not advance on its own.
        state = PlaybackState.INITIATED
    }

    override fun onError(utteranceId: String?) {
        Log.d(TAG, "Got error while playing : $utteranceId")
    }

    override fun onStart(utteranceId: String?) {
        // Entering PLAYING makes the next play/pause tap stop speech.
        state = PlaybackState.PLAYING
        highlightView?.post { highlightView?.background = highlightView?.context?.getDrawable(DrawableRes.playing_background) }
    }

    fun getState(): PlaybackState {
        return state
    }

    fun getCurrentIndex(): Int {
        return this.currentIndex
    }

    fun getStartIndex(): Int {
        return this.startIndex
    }

    fun getListener(): PlayerCallback? {
        return listener
    }

    /**
     * Toggles playback: while PLAYING it stops and sets the idle background right away, otherwise
     * it speaks the current item from its start, then reports pause or resume to the listener.
     */
    class PlayPauseClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (getState() != PlaybackState.NOT_INITIATED) {
                if (getState() == PlaybackState.PLAYING) {
                    stop()
                    v?.background = v?.context?.getDrawable(DrawableRes.idle_background)
                    if (getListener() != null) getListener()!!.onPause(getCurrentIndex())
                } else {
                    playAt(getCurrentIndex())
                    if (getListener() != null) getListener()!!.onResume(getCurrentIndex())
                }
            }
        }
    }

    /**
     * Builds a 350 dp focusable popup that closes on outside touches, shown below anchor or, with
     * no anchor, at the top right of parentView. Every call rebinds highlightView and textView to
     * the new popup's views.
     */
    fun showPopup(anchor: View?, parentView: View, activity: Activity, playFromIndex: Int, currentReadableText: String) {
        val layoutInflater = activity
                .getLayoutInflater()
        val popupView = layoutInflater.inflate(LayoutIds.readout_loud_layout, null)
        val popupWindow = PopupWindow(activity)
        popupWindow.setWindowLayoutMode(DisplayUtils.dpToPx(activity.getResources().getDisplayMetrics(), 350),
                WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.contentView = popupView
        popupWindow.contentView.minimumWidth = DisplayUtils.dpToPx(activity.getResources()
                .getDisplayMetrics(), 350)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(activity.getResources()
                .getDrawable(DrawableRes.popup_background))
        if (anchor != null) {
            popupWindow.showAsDropDown(anchor)
        } else {
            val res = TypedValue()
            // The offset is 3 px plus the theme's action bar height when that attribute resolves,
            // and 3 px alone otherwise.
            var actionBarHeight = 3
            if (activity.getTheme().resolveAttribute(AttrIds.action_bar_size, res,
                            true)) actionBarHeight += TypedValue.complexToDimensionPixelSize(res.data,
                    activity.getResources().getDisplayMetrics())
            popupWindow
                    .showAtLocation(parentView, Gravity.TOP or Gravity.RIGHT, 0,
                            actionBarHeight)
        }
        // Clamps into the list: with 4 items, 7 gives startIndex 3 and -2 gives 0.
        if (playFromIndex in 0..playList.size - 1) startIndex = playFromIndex else if( playFromIndex < 0) startIndex = 0 else startIndex = playList.size - 1
        highlightView = popupView.findViewById(ViewIds.play_pause)
        if (highlightView != null) highlightView!!.setOnClickListener(PlayPauseClickListener())
        val restart: View? = popupView.findViewById(ViewIds.restart)
        if (restart != null) restart.setOnClickListener { v -> onRestartClick(v) }
        val next: View? = popupView.findViewById(ViewIds.next)
        if (next != null) next.setOnClickListener { v -> onNextClick(v) }
        val previous: View? = popupView.findViewById(ViewIds.previous)
        if (previous != null) previous.setOnClickListener { v -> onPreviousClick(v) }
        textView = popupView.findViewById(ViewIds.readout_text)
        // Shows the given text, or the current item's display text when that text is blank.
        updateUi(state, currentReadableText)
    }

    /**
     * Each method receives currentIndex as it stands after the action.
     */
    interface PlayerCallback {
        fun onRestart(currentIndex: Int)
        fun onResume(currentIndex: Int)
        fun onPause(currentIndex: Int)
        fun onPrevious(currentIndex: Int)
        fun onNext(currentIndex: Int)
    }

    /**
     * NOT_INITIATED until the engine reports success, INITIATED while idle, PLAYING between
     * onStart and onDone, and STOPPED after stop.
     */
    enum class PlaybackState {
        NOT_INITIATED,
        INITIATED,
        PLAYING,
        PAUSED,
        STOPPED
    }
}
