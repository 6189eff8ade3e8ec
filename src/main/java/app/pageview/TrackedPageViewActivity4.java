package app.pageview;

import android.content.Intent;

import error.ErrorReporter;

import com.valtalia.enews.activities.pageview.digital.a_2;

/**
 * Tracks this activity in ErrorReporter. The attach and detach calls follow the superclass calls,
 * and release comes before it.
 */
public class TrackedPageViewActivity4 extends a_2 {
    @Override
    protected void onStart() {
        super.onStart();
        ErrorReporter.INSTANCE.attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ErrorReporter.INSTANCE.detach(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs before super.onNewIntent, so the reporter sees the intent unprocessed.
        ErrorReporter.INSTANCE.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        ErrorReporter.INSTANCE.release(this);
        super.onDestroy();
    }
}
