/*
 * Feeds an ExpandableListView from the IssueModel given to the constructor, with one group per
 * section and one child per article in that section. Every row is read from the issue each time it
 * is drawn. Group rows get a gradient background from the section's label color and, when images
 * are enabled, an expand/collapse indicator. Child rows show teaser text or headline, an optional
 * subhead and an optional image. setSelectedIssueId marks one article by its id, and applyColors
 * then gives that row the selected background and tints its text with the section color.
 */
package com.valtalia.enews.activities.articleview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.issue.Section;
import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;
import app.settings.SettingsHolder;

import java.util.Locale;

public class ArticleListAdapter extends BaseExpandableListAdapter {

    /**
     * When false, no article image is decoded and group indicators are left untouched;
     * ExpandableListFragment passes its group-clickable flag here.
     */
    private final boolean showImages;
    private final IssueModel issue;
    private final Context context;
    /**
     * Compared with ArticleInfo.getArticleId in isSelected; while it is null, no row counts as
     * selected.
     */
    private String selectedIssueId;

    public ArticleListAdapter(boolean showImages, IssueModel issue, Context context) {
        this.showImages = showImages;
        this.issue = issue;
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }

    protected void setSelectedIssueId(String issueId) {
        this.selectedIssueId = issueId;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return issue.getLayouts().get(groupPosition).getArticles().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Strides groups by the issue's total article count: with 40 articles, group 2 child 3
        // gives 40 * 2 + 3 = 83. Ids stay distinct while every section holds at most that many
        // articles, which hasStableIds relies on.
        return issue.getArticles().size() * groupPosition + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ArticleInfo articleInfo = issue.getLayouts().get(groupPosition).getArticles().get(childPosition);
        // A fresh row is inflated on every call instead of reusing convertView, so both ViewStubs
        // are still uninflated here; a ViewStub can be inflated only once, and a reused row would
        // already have replaced them.
        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.articleListChild, parent, false);

        TextView space = (TextView) convertView.findViewById(ViewIds.headline);
        // Non-empty teaser text takes precedence over the headline.
        space.setText(articleInfo.getTeaserText() != null && !articleInfo.getTeaserText().isEmpty() ? articleInfo.getTeaserText() : articleInfo.getHeadline());
        View subheadView;
        if (articleInfo.getSubHead() != null && !articleInfo.getSubHead().isEmpty()) {
            ViewStub stub, illustrationStub = null;
            stub = (ViewStub) convertView.findViewById(ViewIds.subheadStub);
            subheadView = stub.inflate(); // inflate the ViewStub
            TextView subhead = (TextView) subheadView.findViewById(ViewIds.subhead);
            subhead.setText(articleInfo.getSubHead());
            // The image is added only when images are enabled and a text reference exists;
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
            // ImageView empty.
            if (showImages && articleInfo.getTextReference() != null) {
                illustrationStub = (ViewStub) convertView.findViewById(ViewIds.imageStub);
                View illustrationView = illustrationStub.inflate();
                ImageView image = (ImageView) illustrationView.findViewById(ViewIds.articleImage);
                convertView.invalidate();
                image.setImageBitmap(BitmapFactory.decodeFile(issue.resolveResource(articleInfo.getTextReference()).getAbsolutePath()));
            }
        } else {
            if (showImages && articleInfo.getTextReference() != null) {
                ViewStub stub = (ViewStub) convertView
                        .findViewById(ViewIds.imageStub);
                View illustrationView = stub.inflate();
                ImageView image = (ImageView) illustrationView.findViewById(ViewIds.articleImage);
                convertView.invalidate();
                image.setImageBitmap(BitmapFactory.decodeFile(issue.resolveResource(articleInfo.getTextReference()).getAbsolutePath()));
            }
        }

        // Runs after all content is set, so the selection colors override those from the inflated
        // layout.
        applyColors(articleInfo, convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return issue.getLayouts().get(groupPosition).getArticles().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return issue.getLayouts().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return issue.getLayouts().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Section section = issue.getLayouts().get(groupPosition);
        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.articleListGroup, parent, false);
        convertView.setBackground(createGroupBackground(section.getLabel()));
        TextView groupName = (TextView) convertView.findViewById(ViewIds.sectionName);
        // Upper-cased with the device locale, so the shown code can differ between locales, for
        // example for the letter i in Turkish.
        groupName.setText(section.getCode().toUpperCase(Locale.getDefault()));
        // ExpandableListFragment sets the list's own group indicator to null, so this ImageView,
        // when the layout has one, is the only expand/collapse cue.
        if (showImages) {
            if (isExpanded) {
                if (convertView.findViewById(ViewIds.groupIndicator) != null)
                    ((ImageView) convertView.findViewById(ViewIds.groupIndicator)).setImageResource(DrawableRes.groupExpanded);
            } else {
                if (convertView.findViewById(ViewIds.groupIndicator) != null)
                    ((ImageView) convertView.findViewById(ViewIds.groupIndicator)).setImageResource(DrawableRes.groupCollapsed);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void applyColors(ArticleInfo layout, View row) {

        tintTitle(row, layout.getSection().getLabel(), isSelected(layout));
        if (isSelected(layout)) {
            row.setBackgroundColor(SettingsHolder.INSTANCE.getSettings().getSelectedColor());
        } else {
            row.setBackgroundColor(SettingsHolder.INSTANCE.getSettings().getDefaultColor());
        }
    }

    private Drawable createGroupBackground(String colorString) {
        int color = parseColor(colorString);
        // Adds alpha 0xB2 in int arithmetic, which wraps: an opaque 0xFF336699 becomes 0xB1336699,
        // so the top stop is slightly translucent and fades to the opaque color at the bottom,
        // over the white layer.
        int startColor = (0xB2000000 + color);
        int[] colors = {startColor, color};
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setDither(true);
        Drawable[] drawables = {new ColorDrawable(Color.WHITE), gradient};
        LayerDrawable result = new LayerDrawable(drawables);
        return result;
    }

    private boolean isSelected(ArticleInfo layout) {
        return layout.getArticleId().equals(selectedIssueId);
    }

    private String normalizeColor(String color) {
        // Pads short strings to seven characters by inserting zeros after the first character:
        // "#abc" becomes "#000abc" and "#5" becomes "#000005". Strings of seven or more
        // characters, such as #AARRGGBB, pass through unchanged. parseColor filters out null and
        // empty strings before this is called.
        if (color.length() < 7) {
            StringBuffer b = new StringBuffer(color);
            while (b.length() < 7) {
                b.insert(1, "0");
            }
            color = b.toString();
        }
        return color;
    }

    private void tintTitle(View row, String color, boolean selected) {
        // Unselected rows keep their layout text colors, and so does a label that parses to 0,
        // fully transparent.
        if (!selected) {
            return;
        }
        if (parseColor(color) == Color.TRANSPARENT) {
            return;
        }
        // The subhead exists only if getChildView inflated its stub, hence the null check; the
        // headline view is the one getChildView always fills.
        TextView title = (TextView) row.findViewById(ViewIds.subhead);
        if (title != null)
            title.setTextColor(parseColor(color));
        TextView header = (TextView) row.findViewById(ViewIds.headline);
        header.setTextColor(parseColor(color));
    }

    private int parseColor(String color) {
        // Null or empty labels, and anything Color.parseColor rejects, fall back to opaque black,
        // so callers always get a color they can draw.
        if (color == null || color.isEmpty()) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(normalizeColor(color));
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
