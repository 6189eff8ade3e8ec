/*
 * Sends each lifecycle event of a DigitalPageActivity to the shared ErrorReporter instance. Start
 * and stop are reported after the superclass handles them. Destroy and new-intent are reported
 * before the superclass runs.
 */
package app.pageview3;

import android.content.Intent;

import com.valtalia.enews.activities.pageview.digital.DigitalPageActivity;

import reporting.ErrorReporter;

public class TrackedArchiveActivity extends DigitalPageActivity {

  @Override
  protected void onStart() {
    super.onStart();
    ErrorReporter.INSTANCE.onActivityStarted(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    ErrorReporter.INSTANCE.onActivityStopped(this);
  }

  @Override
  protected void onDestroy() {
    ErrorReporter.INSTANCE.onActivityDestroyed(this);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    ErrorReporter.INSTANCE.onActivityNewIntent(this, intent);
    super.onNewIntent(intent);
  }
}
