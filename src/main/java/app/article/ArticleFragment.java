/*
 * Fragment base that opens a publication by ID through IssueManager, then later launches
 * DigitalPageActivity at the stored page ID. setArticle must run before openPage; otherwise null
 * publication and page values are passed on.
 */
package app.article;

import android.app.Fragment;
import android.content.Intent;

import app.issue.IssueModel;
import com.valtalia.enews.activities.pageview.digital.DigitalPageActivity;
import com.valtalia.enews.protocol.internal.IssueManager;

public class ArticleFragment extends Fragment {

    private IssueModel publication;
    private String pageId;

    public void setArticle(String publicationId, String pageId) {
        publication = IssueManager.getInstance().open(publicationId);
        this.pageId = pageId;
    }

    protected void openPage() {
        DigitalPageActivity.startPageViewActivity(publication, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, getActivity(), pageId);
    }
}
