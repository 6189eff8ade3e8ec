/*
 * Binds a list of articles to rows showing a title, a subtitle and an optional thumbnail, and
 * highlights the row that matches the shared PagePosition. getView inflates a row only once and
 * caches its child views in an ArticleRowHolder kept in the view tag. On every call, fresh or
 * recycled, getView resets the background and calls bind, so bind must rewrite all row state. The
 * adapter's selectedPosition names the page of lists it belongs to, and a row is highlighted only
 * when both it and the row index match PagePosition.
 */
package app.articles;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.images.PagePosition;
import app.issue.Article;
import app.issue.Photo;
import res.ColorResources;
import res.LayoutIds;
import res.ViewIds;

import java.util.List;

public class ArticleListAdapter extends ArrayAdapter<Article> {

    /**
     * getItem and getCount read this reference, so row lookups use this list rather than the
     * superclass's own storage.
     */
    private List<Article> items;
    private int selectedPosition;

    public ArticleListAdapter(Context context, List<Article> objects, int selectedPosition) {
        super(context, LayoutIds.articleListItem, objects);
        this.items = objects;
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Article getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ArticleRowHolder holder;

        // A null view means no recycled row is available, so only then is the layout inflated and
        // its views looked up; later calls reuse the holder from the tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(LayoutIds.articleListItem, parent, false);
            holder = new ArticleRowHolder();
            holder.setTitleView((TextView) v.findViewById(ViewIds.articleTitle));
            holder.setSubtitleView((TextView) v.findViewById(ViewIds.articleSubtitle));
            holder.setThumbView((ImageView) v.findViewById(ViewIds.articleThumbnail));
            holder.setProgressBar((ProgressBar) v.findViewById(ViewIds.articleProgress));
            holder.setRootView(v.findViewById(ViewIds.articleThumbnailContainer));

            v.setTag(holder);
        } else {
            holder = (ArticleRowHolder) v.getTag();
        }

        Article item = getItem(position);
        // The row is reset to white first because a recycled row may still carry the highlight
        // from another position. Example: with selectedPosition 2 and PagePosition at page 2,
        // sub-index 3, only row 3 gets the selected colour.
        v.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        PagePosition pagePosition = PagePosition.INSTANCE;
        if (pagePosition.getSubIndex() == position && this.selectedPosition == pagePosition.getPageIndex()) {
            v.setBackgroundColor(getContext().getResources().getColor(ColorResources.selectedArticleBackground));
        }
        holder.bind(item);
        return v;
    }

    class ArticleRowHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView thumbView;
        private ProgressBar progressBar;
        private View rootView;

        /**
         * Null, empty and whitespace-only text count alike, so "  " is blank.
         */
        private boolean isBlankText(String str) {
            if (str != null) {
                return str.trim().isEmpty();
            } else {
                return true;
            }
        }

        /**
         * Photos take priority over a graphic: z is true whenever the article has photos, and z2
         * only when it has none but has a graphic. With photos, the container and progress bar are
         * shown (0 is View.VISIBLE) and the thumbnail is hidden (8 is View.GONE) until a bitmap is
         * ready. Thumbnails are touched only once the article is complete.
         */
        public void bind(final Article article) {
            boolean z;
            boolean z2;
            if (!article.getPhotos().isEmpty()) {
                this.rootView.setVisibility(0);
                this.progressBar.setVisibility(0);
                this.thumbView.setVisibility(8);
                z = true;
                z2 = false;
            } else if (article.getGraphic() != null) {
                z2 = true;
                z = false;
            } else {
                z = false;
                z2 = false;
            }
            // The teaser wins over the headline; when both are blank, the title is cleared so a
            // recycled row shows no old title.
            if (!isBlankText(article.getTeaserText())) {
                this.titleView.setText(article.getTeaserText());
            } else if (!isBlankText(article.getHeadline())) {
                this.titleView.setText(article.getHeadline());
            } else {
                this.titleView.setText("");
            }
            if (!isBlankText(article.getSubHead()) || !isBlankText(article.getBodyText())) {
                // The subtitle is written on a later pass of the view's message queue, and the
                // text is chosen again when the runnable runs: sub head, else body text, else
                // empty.
                this.subtitleView.post(new Runnable() {
                    @Override
                    public void run() {
                        ArticleRowHolder.this.subtitleView.setText(!isBlankText(article.getSubHead()) ? article.getSubHead() : !isBlankText(article.getBodyText()) ? article.getBodyText() : "");
                    }
                });
            } else {
                this.subtitleView.setText("");
            }
            if (article.isComplete()) {
                if (article.getGraphic() != null) {
                    // For a complete article the graphic is marked valid, its path refreshed and
                    // its thumbnail built before hasValidGraphic is checked below.
                    article.getGraphic().setValid(true);
                    article.updateGraphicPath();
                    article.getGraphic().createThumbnail();
                }
                if (z && !article.getPhotos().isEmpty() && article.getPhotos().size() > 0) {
                    Bitmap bitmap = ((Photo) article.getPhotos().get(0)).getThumbnail();
                    // A null bitmap leaves the progress bar showing and the thumbnail hidden.
                    if (bitmap != null) {
                        this.thumbView.setImageBitmap(bitmap);
                        this.progressBar.setVisibility(8);
                        this.thumbView.setVisibility(0);
                    }
                } else if (!z2 || !article.hasValidGraphic()) {
                    this.thumbView.setVisibility(8);
                    this.rootView.setVisibility(8);
                } else {
                    this.rootView.setVisibility(0);
                    this.thumbView.setVisibility(0);
                    this.thumbView.setImageURI(Uri.parse(article.getGraphic().getUri()));
                }
            }
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public void setSubtitleView(TextView subtitleView) {
            this.subtitleView = subtitleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public void setThumbView(ImageView thumbView) {
            this.thumbView = thumbView;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
    }
}
