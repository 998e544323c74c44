/*
 * Holds one category's title, link and list position, all fixed at construction, plus a page count
 * that is filled in later.
 */
package com.lanlalin.app.client.bean;

/**
 * Category information.
 */
public final class CategoryInfo {

    // The name of the category.
    private String title;
    // The link of the category
    private String link;
    // The position of the category in the list.
    private int position;
    // The number of pages.
    private int pageCount;

    public CategoryInfo(String title, String link, int position) {
        this.title = title;
        this.link = link;
        this.position = position;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * This is the only setter, so getPageCount returns the int default of zero until it is called.
     */
    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final int getPosition() {
        return position;
    }

    public final String getLink() {
        return link;
    }

    public final int getPageCount() {
        return pageCount;
    }

}
