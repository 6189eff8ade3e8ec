/*
 * Shares only the link as plain text. It goes straight to the first text/plain share target whose
 * package or activity class name starts with com.facebook., and a toast is shown when there is
 * none.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.List;

import res.StringRes;
import sharing.ShareHandler;

public class FacebookShareHandler implements ShareHandler {

  @Override
  public void share(Context context, String title, String summary, String message, String link) {
    /*
     * Check if the FB application is installed
     */
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");

    PackageManager manager = context.getPackageManager();
    // Lists every activity that accepts a text/plain ACTION_SEND.
    List<android.content.pm.ResolveInfo> appList = manager.queryIntentActivities(shareIntent, 0);
    boolean fbInstalled = false;

    if (!appList.isEmpty()) {
      for (ResolveInfo fbApp : appList) {

        // Check if the FB facebook app is installed
        if (fbApp.activityInfo.packageName.startsWith("com.facebook.") || fbApp.activityInfo.name.startsWith("com.facebook.")) {
          // Only the link is sent; title, summary and message are not used.
          shareIntent.putExtra(Intent.EXTRA_TEXT, link);
          // Setting the package sends the intent to that app directly, with no chooser.
          shareIntent.setPackage(fbApp.activityInfo.packageName);
          fbInstalled = true;
          break;
        }
      }
    }

    if (fbInstalled) {
      context.startActivity(shareIntent);
    } else {
      Toast.makeText(context, context.getString(StringRes.facebookNotInstalled), Toast.LENGTH_SHORT).show();
    }
  }
}
