/*
 * Ignores every share argument and only shows a short toast with the shareUnavailable string.
 */
package app.share;

import android.content.Context;
import android.widget.Toast;

import res.StringRes;
import sharing.ShareHandler;

public class UnavailableShareHandler implements ShareHandler {
  @Override
  public void share(Context context, String title, String summary, String message, String link) {
    Toast.makeText(context, context.getString(StringRes.shareUnavailable), Toast.LENGTH_SHORT).show();
  }
}
