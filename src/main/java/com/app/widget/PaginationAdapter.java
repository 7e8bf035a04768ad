/*
 * Holds the rows behind a ListView and merges pages of data into them while keeping the visible
 * row in place. Subclasses supply the views and the onStartLoading and onStopLoading hooks.
 * startLoading sets reloading, so the next applyData clears the rows and jumps to the top. In
 * append mode a page goes to the end, and once the list has reached focusListSize, rows are cut
 * from the head. In prepend mode the page goes in at insertPosition and rows are cut from the
 * tail. After a cut, the first visible position and its pixel offset are saved, shifted and
 * restored.
 */
package com.app.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分部列表适配类 方法如果调用有部分指定，请使用自定义的重载方法.需要判断是否为重试,为true，applyData方法将清空之前的数据
 */
public abstract class PaginationAdapter<T> extends BaseAdapter {

    public static final int MODE_APPEND = 0;// 正向
    public static final int MODE_PREPEND = 1;// 反向

    protected abstract void onStartLoading();

    protected abstract void onStopLoading();

    private List<T> items = null;
    private ListView listView = null;
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private boolean reloading = false;
    private int mode = 0;

    /**
     * 分部列表适配类 ListView
     */
    public PaginationAdapter(ListView listView) {
        this.items = new ArrayList<T>();
        this.listView = listView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public T getItemAt(int position) {
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setItemAt(int positon, T obj) {
        items.set(positon, obj);
    }

    /**
     * 插入新数据
     *
     * @param newItems      新数据集合
     * @param focusListSize 列表在多少的情况下进行页面效果跳转
     */
    public void loadData(List<T> newItems, int focusListSize) {
        // Deletes as many old rows as arrive, so once the list has reached focusListSize its size
        // holds steady: 200 rows plus 20 new ones trims 20 and stays at 200.
        applyData(newItems, focusListSize, newItems.size(), 0);
    }

    public void loadData(List<T> newItems) {
        // A delete count of 0 never trims, so the list only grows and the scroll is restored only
        // after a reload.
        applyData(newItems, 200, 0, 0);
    }

    /**
     * 插入新数据
     *
     * @param newItems      新数据集合
     * @param focusListSize 列表在多少的情况下进行页面效果跳转
     * @param deleteCount   删除数据的数量
     */
    public void loadData(List<T> newItems, int focusListSize, int deleteCount) {
        applyData(newItems, focusListSize, deleteCount, 0);
    }

    /**
     * 插入新数据，反向时可自定义插入位置
     * @param newItems       新数据集合
     * @param focusListSize  列表在多少的情况下进行页面效果跳转
     * @param deleteCount    删除数据的数量
     * @param insertPosition 反向时的插入位置，正向时为删除循环的起始计数
     */
    public void applyData(List<T> newItems, int focusListSize, int deleteCount, int insertPosition) {
        // A null or empty page ends a reload without clearing rows or notifying the view.
        if (newItems == null || newItems.size() <= 0) {
            reloading = false;
            return;
        }
        boolean focus = false;
        // A reload replaces all rows and selects position 0 at offset 0.
        if (reloading == true) {
            items.clear();
            scrollPosition = 0;
            scrollOffset = 0;
            focus = true;
        }
        if (mode == MODE_APPEND) {
            // 正向，只有删除在开始
            if (deleteCount > 0 && items.size() >= focusListSize) {
                // Saved before removal, so the offset belongs to the row still on screen.
                scrollPosition = listView.getFirstVisiblePosition();
                scrollOffset = getScrollOffset(listView);

                int removeSize = insertPosition;
                // Removes index 0 deleteCount - insertPosition times; with the default
                // insertPosition of 0 that is deleteCount rows.
                for (int i = removeSize; i < deleteCount; i++) {
                    items.remove(0);
                }
                // Rows above the visible one are gone, so its index moves down: first visible 150
                // with 20 removed becomes 130, and the same row stays at the same pixel offset.
                scrollPosition -= deleteCount;
                focus = true;
            }
            items.addAll(newItems);
        } else {
            // 反向，只有删除在末尾
            if (deleteCount > 0 && items.size() >= focusListSize) {
                // removeSize 删除的数据集合开始的位置（items.size()-deleteCount）
                int removeSize = items.size() - deleteCount;
                // Walks from the last row down to items.size() - deleteCount; i >= 0 stops it when
                // deleteCount exceeds the size.
                for (int i = items.size() - 1; i >= removeSize && i >= 0; i--) {
                    items.remove(i);
                }
                scrollPosition = listView.getFirstVisiblePosition();
                scrollOffset = getScrollOffset(listView);

                // New rows go in above the visible one, so its index rises by their count: first
                // visible 5 with 10 new rows becomes 15.
                scrollPosition += newItems.size();
                focus = true;
            }
            items.addAll(insertPosition, newItems);
        }
        // Notified before the selection, so the list knows the new count when setSelectionFromTop
        // runs.
        notifyDataSetChanged();

        if (focus) {
            listView.setSelectionFromTop(scrollPosition, scrollOffset);
        }
        reloading = false;
    }

    /**
     * Direct edits like this one don't notify the view; callers run notifyDataSetChanged
     * themselves.
     */
    public void clearData() {
        items.clear();
    }

    public void addItem(T obj) {
        items.add(obj);
    }

    public void addItemAt(T obj, int position) {
        // A position equal to the size appends; a larger position is ignored.
        if (items.size() >= position) {
            items.add(position, obj);
        }
    }

    public void removeItemAt(int index) {
        // An index at or past the end is ignored.
        if (items.size() > index) {
            items.remove(index);
        }
    }

    public void refreshData(List<T> db_datas) {
        clearData();
        items.addAll(db_datas);
    }

    public void startLoading() {
        reloading = true;
        onStartLoading();
    }

    public void stopLoading() {
        reloading = false;
        onStopLoading();
    }

    private int getScrollOffset(ListView listView) {
        View v = listView.getChildAt(0);
        // The first child's top relative to the list is negative when that child is partly
        // scrolled off; it is 0 when no child is laid out.
        return (v == null) ? 0 : v.getTop();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReloading(boolean reloading) {
        this.reloading = reloading;
    }

    public void removeItem(int index) {
        items.remove(index);
    }

    public boolean isReloading() {
        return reloading;
    }

    /**
     * Returns the live list, so edits through it also skip notifying the view.
     */
    public List<T> getItems() {
        return items;
    }
}
