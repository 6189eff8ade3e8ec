/*
 * Builds a tweet intent URL with the link as url and the summary as text, and opens it with
 * whatever handles ACTION_VIEW.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sharing.ShareHandler;

public class TwitterShareHandler implements ShareHandler {
  @Override
  public void share(Context context, String title, String summary, String message, String link) {
    String encodedLink = "";
    String encodedTitle = "";
    try {
      // URL-encoding turns spaces into + and & into %26, so a summary such as "A & B" becomes
      // "A+%26+B" and cannot break the query string.
      encodedLink = URLEncoder.encode(link, "UTF-8");
      encodedTitle = URLEncoder.encode(summary, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // the parameters stay empty
    }
    String tweetUrl = "http://www.twitter.com/intent/tweet"
        + "?url=" + encodedLink
        + "&text=" + encodedTitle;
    Intent tweetIntent = new Intent(Intent.ACTION_VIEW);
    tweetIntent.setData(Uri.parse(tweetUrl));
    context.startActivity(tweetIntent);
  }
}
