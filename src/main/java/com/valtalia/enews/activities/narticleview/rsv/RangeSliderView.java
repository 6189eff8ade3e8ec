/*
 * A SeekBar limited to the steps 0 to 4 that forwards user-made progress changes to a single
 * OnSlideListener.
 */
package com.valtalia.enews.activities.narticleview.rsv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The text-size slider of the article screens: five steps (0..4), reporting the step the user
 * lets go on. It takes the place of com.github.channguyen:rsv's RangeSliderView, which Maven
 * Central does not serve, with the members the app uses.
 */
public class RangeSliderView extends SeekBar {

    private static final int STEPS = 5;

    private OnSlideListener listener;

    public RangeSliderView(Context context) {
        this(context, null);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS - 1);
        // This listener is set in the constructor. Any later setOnSeekBarChangeListener call
        // replaces it, and onSlide then stops.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reports every step the thumb passes while dragged, not only the one it is
                // released on. With no listener set, the change is dropped.
                if (fromUser && listener != null) {
                    listener.onSlide(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /** Shows the given step without reporting it. */
    public void setInitialIndex(int index) {
        // SeekBar clamps the value to 0..4.
        setProgress(index);
    }

    public interface OnSlideListener {
        void onSlide(int index);
    }
}
