/*
 * Fills a message template into an HTML email body, with the summary as subject, and opens a
 * chooser of apps that handle message/rfc822.
 */
package app.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.Toast;

import java.util.regex.Matcher;

import res.StringRes;
import sharing.ShareHandler;

public class EmailShareHandler implements ShareHandler {
  @Override
  public void share(Context context, String title, String summary, String message, String link) {
    // Replaces the {newline}, {title} and {url} placeholders. quoteReplacement keeps a $ or \ in
    // the title or link literal, so "Cost $5" is not read as a group reference.
    String body = message
        .replaceAll("\\{newline\\}", "<br />\n")
        .replaceAll("\\{title\\}", Matcher.quoteReplacement(title))
        .replaceAll("\\{url\\}", Matcher.quoteReplacement("<a href=\"" + link + "\">" + link + "</a>\n"));
    Intent emailIntent = new Intent(
        android.content.Intent.ACTION_SEND);
    emailIntent.setType("message/rfc822");
    emailIntent.putExtra(
        android.content.Intent.EXTRA_SUBJECT,
        summary);
    emailIntent.putExtra(
        android.content.Intent.EXTRA_TEXT,
        Html.fromHtml(body));

    try {
      context.startActivity(Intent.createChooser(emailIntent,
          context.getString(StringRes.emailChooserTitle)));
    } catch (ActivityNotFoundException e) {
      Toast toast = Toast.makeText(
          context,
          context.getString(StringRes.noEmailClient),
          Toast.LENGTH_SHORT);
      toast.show();
    }
  }
}
