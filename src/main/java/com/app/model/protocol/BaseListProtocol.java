/*
 * Adds four int paging counters to BaseProtocol; each starts at 0 and has a plain getter and
 * setter, and nothing here ties the counters to each other.
 */
package com.app.model.protocol;

/**
 * A paged server answer: which page this is, how many pages and entries there are, and the
 * page size. The same fields carry the paging of the request.
 */
public class BaseListProtocol extends BaseProtocol {
    /**
     * A current_page of 0 means no page was set; total_entries is not derived from total_page
     * times per_page, so for example 3 pages of 20 may hold 45 entries.
     */
    private int current_page;
    private int total_page;
    private int per_page;
    private int total_entries;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }
}
