/*
 * Holds the items behind a GridView and merges pages of data into them. Subclasses supply the
 * views and the loading hooks; startLoading makes the next applyData clear everything and jump to
 * position 0. Append mode adds a page to the end and, once the list has reached focusListSize,
 * cuts items from the head. Prepend mode inserts at insertPosition and cuts from the tail. The
 * grid is moved back by adapter position only, with no pixel offset. applyData never calls
 * notifyDataSetChanged, so callers do that after it.
 */
package com.app.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分部列表适配类 方法如果调用有部分指定，请使用自定义的重载方法.需要判断是否为重试,为true，applyData方法将清空之前的数据
 */
public abstract class PaginationAdapterGridView<T> extends BaseAdapter {

    public static final int MODE_APPEND = 0;// 正向
    public static final int MODE_PREPEND = 1;// 反向

    protected abstract void onStartLoading();

    protected abstract void onStopLoading();

    private List<T> items = null;
    private GridView gridView = null;
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private boolean reloading = false;
    private int mode = 0;

    /**
     * 分部列表适配类 GridView
     */
    public PaginationAdapterGridView(GridView gridView) {
        this.items = new ArrayList<T>();
        this.gridView = gridView;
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
     * @param newItems
     *            新数据集合
     * @param focusListSize
     *            列表在多少的情况下进行页面效果跳转
     */
    public void loadData(List<T> newItems, int focusListSize) {
        // Deletes as many old items as arrive once the list has reached focusListSize, so its size
        // holds steady.
        applyData(newItems, focusListSize, newItems.size(), 0);
    }

    /**
     * 插入新数据
     *
     * @param newItems
     *            新数据集合
     * @param focusListSize
     *            列表在多少的情况下进行页面效果跳转
     * @param deleteSize
     *            删除数据的数量
     */
    public void loadData(List<T> newItems, int focusListSize, int deleteSize) {
        applyData(newItems, focusListSize, deleteSize, 0);
    }

    /**
     * 插入新数据
     *
     * @param newItems
     *            新数据集合
     * @param focusListSize
     *            列表在多少的情况下进行页面效果跳转
     * @param deleteSize
     *            删除数据的数量
     * @param insertPosition
     *            反向时的插入位置，正向时为删除循环的起始计数
     */
    public void applyData(List<T> newItems, int focusListSize, int deleteSize, int insertPosition) {
        // A null or empty page ends a reload and leaves the items untouched.
        if (newItems == null || newItems.size() <= 0) {
            reloading = false;
            return;
        }
        boolean focus = false;
        if (reloading == true) {
            items.clear();
            scrollPosition = 0;
            scrollOffset = 0;
            focus = true;
        }
        if (mode == MODE_APPEND) {
            if (deleteSize > 0 && items.size() >= focusListSize) {
                scrollPosition = gridView.getFirstVisiblePosition();
                scrollOffset = getScrollOffset(gridView);

                int removeSize = insertPosition;
                // Removes index 0 deleteSize - insertPosition times; with insertPosition 0 that is
                // exactly deleteSize items.
                for (int i = removeSize; i < deleteSize; i++) {
                    items.remove(0);
                }
                // Moves the first visible position down by the removed count: 60 with 12 removed
                // becomes 48.
                scrollPosition -= deleteSize;
                focus = true;
            }
            items.addAll(newItems);
        } else {
            // 反向，只有删除在末尾
            if (deleteSize > 0 && items.size() >= focusListSize) {
                // removeSize 删除的数据集合开始的位置（items.size()-deleteSize）
                int removeSize = items.size() - deleteSize;
                // Walks from the last item down to items.size() - deleteSize; i >= 0 stops it
                // early when deleteSize exceeds the size.
                for (int i = items.size() - 1; i >= removeSize && i >= 0; i--) {
                    items.remove(i);
                }
                scrollPosition = gridView.getFirstVisiblePosition();
                scrollOffset = getScrollOffset(gridView);

                // Inserted items push the visible one further down: first visible 6 with 9 new
                // items becomes 15.
                scrollPosition += newItems.size();
                focus = true;
            }
            items.addAll(insertPosition, newItems);
        }
        if (focus) {
            // setSelection moves by position only, so the saved scrollOffset doesn't reach the
            // grid.
            gridView.setSelection(scrollPosition);
        }
        reloading = false;
    }

    /**
     * Like the other direct edits here, this doesn't notify the view.
     */
    public void clearData() {
        items.clear();
    }

    public void addItem(T obj) {
        items.add(obj);
    }

    public void startLoading() {
        reloading = true;
        onStartLoading();
    }

    public void stopLoading() {
        reloading = false;
        onStopLoading();
    }

    private int getScrollOffset(GridView listView) {
        View v = listView.getChildAt(0);
        // The first child's top, or 0 when the grid shows no child.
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

    public void removeItemAt(int index) {
        items.remove(index);
    }
}
