/*
 * Adapts a flat list of DrameRenItem rows to a RecyclerView with two kinds of view: section
 * headers and page thumbnails with a title and progress bar. The view type of a row is the ordinal
 * of its item's ViewType, and stable ids come from item ids. Each bound view carries its item as a
 * tag, which the page holder's click handler passes to the ItemClickListener with the adapter
 * position. The find methods scan the list linearly to map page numbers, media paths and section
 * indexes to positions or header items.
 */
package com.valtalia.enews.reader.issue_overview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drameren.MediaThumbnails;
import app.issue.IssueModel;
import app.images.ResourceManager;
import res.DimenRes;
import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class DrameRenAdapter extends RecyclerView.Adapter<DrameRenAdapter.BaseViewHolder> {
    /**
     * Used only to reload thumbnails in updateItemImage.
     */
    private final IssueModel issue;
    private List<DrameRenItem> items;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(DrameRenItem item, int position);
    }

    /**
     * The ordinals are the view type codes returned by getItemViewType and compared throughout;
     * reordering the constants changes those codes.
     */
    public enum ViewType {
        SECTION, ITEM
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public class SectionViewHolder extends BaseViewHolder {
        public TextView title;

        public SectionViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(ViewIds.sectionTitle);
        }
    }

    public class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {
        public TextView title;
        public ProgressBar progress;
        public ImageView thumbnail;

        public ItemViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(ViewIds.pageTitle);
            this.thumbnail = (ImageView) view.findViewById(ViewIds.pageThumbnail);
            this.progress = (ProgressBar) view.findViewById(ViewIds.pageProgress);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the item from the tag set in onBindViewHolder.
            DrameRenAdapter.this.listener.onItemClick((DrameRenItem) this.itemView.getTag(), getAdapterPosition());
        }
    }

    public DrameRenAdapter(IssueModel issue, ArrayList<DrameRenItem> items, ItemClickListener listener) {
        this.issue = issue;
        // Stable ids rely on each item's id being unique; buildItemList gives every row a distinct
        // id.
        setHasStableIds(true);
        this.items = items;
        this.listener = listener;
    }

    public DrameRenItem getItem(int position) {
        return (DrameRenItem) this.items.get(position);
    }

    /**
     * Scans the whole list without stopping, so when several page rows share the number the last
     * one wins; -1 when none match, and section rows are skipped by type.
     */
    public int findPositionForPage(int page) {
        int position = -1;
        for (int i = 0; i < this.items.size(); i++) {
            if (((DrameRenItem) this.items.get(i)).getType() == ViewType.ITEM && ((DrameRenItem) this.items.get(i)).getPageNumber() == page) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Same scan by media path: the last matching page row, or -1.
     */
    public int findPositionForArticle(String articleId) {
        int position = -1;
        for (int i = 0; i < this.items.size(); i++) {
            if (((DrameRenItem) this.items.get(i)).getType() == ViewType.ITEM && ((DrameRenItem) this.items.get(i)).getArticleId().equals(articleId)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Walks backwards from position, inclusive, to the nearest section header; null when none lies
     * at or before it.
     */
    public DrameRenItem findSectionForPosition(int position) {
        for (int i = position; i >= 0; i--) {
            if (getItemViewType(i) == ViewType.SECTION.ordinal()) {
                return (DrameRenItem) this.items.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first header with that section index, or null.
     */
    public DrameRenItem findSectionByIndex(int index) {
        for (int i = 0; i < this.items.size(); i++) {
            if (getItemViewType(i) == ViewType.SECTION.ordinal() && ((DrameRenItem) this.items.get(i)).getSectionIndex() == index) {
                return (DrameRenItem) this.items.get(i);
            }
        }
        return null;
    }

    /**
     * Reloads the thumbnail for the row's page number at thumbnailSize, using the context held by
     * ResourceManager, then rebinds the row so bindItem shows the new bitmap, or the progress bar
     * again when it is null.
     */
    public void updateItemImage(int position) {
        DrameRenItem item = (DrameRenItem) this.items.get(position);
        item.setBitmap(MediaThumbnails.loadThumbnail(this.issue, item.getPageNumber(), ((Context) ResourceManager.getInstance().getContext().get()).getResources().getDimensionPixelSize(DimenRes.thumbnailSize)));
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == ViewType.SECTION.ordinal()) {
            bindSection((SectionViewHolder) holder, position);
        } else {
            bindItem((ItemViewHolder) holder, position);
        }
        // The tag is set after binding, for both kinds of row.
        holder.itemView.setTag(this.items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ViewType ordinal; anything but SECTION gets the page layout.
        if (viewType == ViewType.SECTION.ordinal()) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sectionHeader, parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pageItem, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return ((DrameRenItem) this.items.get(position)).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return ((DrameRenItem) this.items.get(position)).getType().ordinal();
    }

    private void bindSection(SectionViewHolder holder, int position) {
        holder.title.setText(((DrameRenItem) this.items.get(position)).getTitle());
    }

    private void bindItem(ItemViewHolder holder, int position) {
        holder.title.setText(((DrameRenItem) this.items.get(position)).getTitle());
        Bitmap bmp = ((DrameRenItem) this.items.get(position)).getBitmap();
        if (bmp != null) {
            holder.progress.setVisibility(View.GONE);
            // The title width follows the thumbnail width. Without a bitmap, the progress bar is
            // shown, the thumbnail is cleared and the width is fixed at 400 pixels.
            holder.title.setWidth(bmp.getWidth());
            holder.thumbnail.setImageBitmap(bmp);
            return;
        }
        holder.thumbnail.setImageBitmap(null);
        holder.progress.setVisibility(View.VISIBLE);
        holder.title.setWidth(400);
    }
}
