/*
 * Holds one grid row, either a section header or a page thumbnail, and is built only through the
 * two factories. Section rows carry a title, id and section index; page rows add the media path
 * kept as articleId, a thumbnail, the available flag and a page number. Unset fields default to
 * page number -1, empty articleId and available false.
 */
package com.valtalia.enews.reader.issue_overview;

import android.graphics.Bitmap;

public class DrameRenItem {
    /**
     * Assigned by the factory after construction.
     */
    private DrameRenAdapter.ViewType type;
    private String title;
    private long id;
    private String articleId;
    private Bitmap bitmap;
    /**
     * The grid fills this from the page's spread flag; when set, the row spans two columns.
     */
    private boolean available;
    private int pageNumber;
    private int sectionIndex;

    public static DrameRenItem createSection(String title, long id, int sectionIndex) {
        DrameRenItem item = new DrameRenItem(title, id, sectionIndex);
        item.type = DrameRenAdapter.ViewType.SECTION;
        return item;
    }

    public static DrameRenItem createItem(String title, long id, String articleId, Bitmap bitmap, boolean available, int pageNumber, int sectionIndex) {
        DrameRenItem item = new DrameRenItem(title, id);
        item.type = DrameRenAdapter.ViewType.ITEM;
        item.articleId = articleId;
        item.bitmap = bitmap;
        item.available = available;
        item.pageNumber = pageNumber;
        item.sectionIndex = sectionIndex;
        return item;
    }

    private DrameRenItem(String title, long id) {
        this.available = false;
        this.pageNumber = -1;
        this.sectionIndex = 0;
        this.articleId = "";
        this.title = title;
        this.id = id;
    }

    private DrameRenItem(String title, long id, int sectionid) {
        this.available = false;
        this.pageNumber = -1;
        this.sectionIndex = 0;
        this.articleId = "";
        this.title = title;
        this.id = id;
        this.sectionIndex = sectionid;
    }

    public DrameRenAdapter.ViewType getType() {
        return this.type;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getTitle() {
        return this.title;
    }

    public long getId() {
        return this.id;
    }

    public int getSectionIndex() {
        return this.sectionIndex;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public String getArticleId() {
        return this.articleId;
    }

    /**
     * The only field changed after creation; updateItemImage replaces the thumbnail here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
