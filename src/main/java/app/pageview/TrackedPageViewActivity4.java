/*
 * Digital page screen that reports its own start, stop, new-intent and destroy events to
 * ErrorReporter's shared instance on top of the inherited DigitalPageActivity behaviour.
 */
package app.pageview;

import android.content.Intent;

import reporting.ErrorReporter;

import com.valtalia.enews.activities.pageview.digital.DigitalPageActivity;

public class TrackedPageViewActivity4 extends DigitalPageActivity {
    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop are reported only after the superclass callback returns, while new intent
        // and destroy are reported before it runs.
        ErrorReporter.INSTANCE.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ErrorReporter.INSTANCE.onActivityStopped(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ErrorReporter.INSTANCE.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        ErrorReporter.INSTANCE.onActivityDestroyed(this);
        super.onDestroy();
    }
}
