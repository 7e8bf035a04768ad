/*
 * Lays children out left to right, wrapping to a new row when the next child's margin box would
 * pass the width, with lineSpacing pixels between rows. onMeasure and onLayout walk the children
 * with the same wrap rule and skip GONE children; onLayout also stores the inner width in
 * availableWidth and the number of children per row in lineCounts. The post methods then rebuild
 * the child list: fitLines packs rows by width with a knapsack search, spreadLines puts BlankView
 * spacers between views to spread each row's leftover width, and postLimitLines keeps only the
 * children of the first rows. Each post method runs its work through post and relies on measured
 * widths, availableWidth or lineCounts left by an earlier layout pass.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.baseproduct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局（支持行间距）
 */
public class FlowLayout extends ViewGroup {
    /**
     * Scratch list that selectFittingViews fills row by row in packed order; fitLines re-adds
     * these views as the new children and then clears it.
     */
    List<View>    lineViews   = new ArrayList<>();
    /**
     * Count of non-GONE children in each row from the last onLayout, first row first.
     */
    List<Integer> lineCounts  = new ArrayList<>();
    /**
     * Gap in pixels between rows, read from the FlowLayout_lineSpacing attribute, default 0.
     */
    private int lineSpacing = 0;
    private Context context;
    /**
     * Row width between left and right padding, set in each onLayout; it is 0 until the first
     * layout has run.
     */
    private int     availableWidth;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * obtainStyledAttributes accepts the null attrs passed by the shorter constructors, and
     * recycle hands the TypedArray back once the value is read.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        lineSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
        a.recycle();
    }

    /**
     * The height comes from simulating the wrap: paddingTop is reused as the running top of the
     * current row. Example with width 300, 10px padding on each side, lineSpacing 8 and three
     * 120x40 children: row widths go 20, 140, 260, then 380 > 300 wraps, paddingTop becomes 10 +
     * 40 + 8 = 58, and the height is 58 + 40 + 10 = 108.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        //得到parent的宽，作为流布局的宽
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        // selfHeight first holds the height mode; it is overwritten with the real height once the
        // walk ends.
        int selfHeight = MeasureSpec.getMode(heightMeasureSpec);
        int selfHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        //流布局的高，由内容高度决定（布局有多少行，就有多高）
        int lineWidth = paddingLeft + paddingRight;
        int lineHeight = 0;
        //测量子View，以确定流式布局的高（由内容view决定）
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            //测量child
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int leftMargin = 0;
            int topMargin = 0;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // heightUsed is the current paddingTop, which grows with each finished row, so
                // children on later rows are measured against less remaining height.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, paddingTop);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                //child宽度：子view的宽度+左右margin之和
                leftMargin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                //child高度：子view的高度+上下margin之和
                topMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            //child在流布局中占据的宽高
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //child在流布局中占据的宽高（算上了margin值）
            childWidth += leftMargin;
            childHeight += topMargin;
            //如果需要换行（当前行宽+child宽度>流界面的宽度），则把流界面的高度增加
            if (lineWidth + childWidth > selfWidth) {
                lineWidth = paddingLeft + paddingRight;
                paddingTop = paddingTop + lineHeight + lineSpacing;
                lineHeight = 0;
            }
            if (childHeight > lineHeight) {
                lineHeight = childHeight;
            }
            //确定流式布局的高（由于每行的高度取决于该行中高度最高的child）
            lineWidth = lineWidth + childWidth;
        }
        // EXACTLY takes the given size; AT_MOST and UNSPECIFIED both use the content height
        // computed above. The width is the spec size in every mode.
        if (selfHeight == MeasureSpec.EXACTLY) {
            selfHeight = selfHeightSize;
        } else {
            selfHeight = paddingTop + lineHeight + paddingBottom;
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    /**
     * Repeats the measuring walk with real coordinates: left and top mark where the next margin
     * box starts, and each child is placed offset by its own left and top margins. On a wrap, left
     * goes back to the left padding and top moves down by the tallest margin box of the finished
     * row plus lineSpacing. lineCounts gets one entry per row, and a single 0 entry when no child
     * is visible.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        //parent的宽
        int selfWidth = r - l;
        // Saved for fitLines, spreadLines and selectFittingViews, which run later outside any
        // layout call.
        availableWidth = selfWidth - paddingLeft - paddingRight;
        //定位child
        int lineWidth = paddingLeft + paddingRight;
        int lineHeight = 0;
        int left = paddingLeft;
        int top = paddingTop;
        //记录每行有多少个child
        int countInLine = 0;
        lineCounts.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            //child的宽高
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int leftMargin = 0;
            int topMargin = 0;
            //child的left，top，right，bottom
            int cl;
            int ct;
            int cr;
            int cb;
            //如果child有margin值，则会影响left，top，right，bottom的值
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                //child宽度：子view的宽度+左右margin之和
                leftMargin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                //child高度：子view的高度+上下margin之和
                topMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                cl = left + marginLayoutParams.leftMargin;
                ct = top + marginLayoutParams.topMargin;
                cr = cl + childWidth;
                cb = ct + childHeight;
            } else {
                //没有margin值，child的left就是left，top就是top，
                //child的right是left加它自己的width，child的bottom是top加自己的height
                cl = left;
                ct = top;
                cr = cl + childWidth;
                cb = ct + childHeight;
            }
            //child在流布局中占据的宽高（算上了margin值）
            childWidth += leftMargin;
            childHeight += topMargin;

            //如果需要换行
            if (lineWidth + childWidth > selfWidth) {
                lineWidth = paddingLeft + paddingRight;
                top = top + lineHeight + lineSpacing;
                lineHeight = 0;
                left = paddingLeft;
                // After a wrap the box is rebuilt at the new row start; the margin branch
                // subtracts the margin sums again because childWidth and childHeight already
                // include them.
                cl = left;
                ct = top;
                cr = cl + childWidth;
                cb = ct + childHeight;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                    cl = left + marginLayoutParams.leftMargin;
                    ct = top + marginLayoutParams.topMargin;
                    cr = cl + childWidth - leftMargin;
                    cb = ct + childHeight - topMargin;
                }
                // Closes the previous row's count before the wrapping child is counted into the
                // new row.
                lineCounts.add(countInLine);
                countInLine = 0;
            }
            child.layout(cl, ct, cr, cb);
            countInLine++;
            //最后确定每行child的高度最高值
            if (childHeight > lineHeight) {
                lineHeight = childHeight;
            }
            lineWidth = lineWidth + childWidth;
            // left moves past the whole margin box, so the next child starts after this one's
            // right margin.
            left += childWidth;
        }
        // Records the last row, which no wrap closes.
        lineCounts.add(countInLine);
    }

    /**
     * Posts fitLines to the view's message queue so it runs after the current pass, when measured
     * widths and availableWidth are set.
     */
    public void postFitLines() {
        post(new Runnable() {
            @Override
            public void run() {
                fitLines();
            }
        });
    }

    /**
     * Collects the non-BlankView children in order, sizes each as measured width plus horizontal
     * margins, lets selectFittingViews order them row by row into lineViews, then replaces all
     * children with that order. Existing BlankView spacers are dropped, since removeAllViews
     * clears them and only lineViews is added back.
     */
    private void fitLines() {
        int childCount = getChildCount();
        if (childCount == 0)
            return;
        int actualChildCount = 0;
        for (int i = 0; i < childCount; i++) {

            if (!(getChildAt(i) instanceof BlankView)) {
                actualChildCount++;
            }
        }
        View[] actualChildArray = new View[actualChildCount];
        int[] sizeArray = new int[actualChildCount];
        int currentSizeIndex = 0;
        int i = 0;
        while (i < childCount) {
            View view = getChildAt(i);
            if (!(view instanceof BlankView)) {
                actualChildArray[currentSizeIndex] = view;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int viewLength = view.getMeasuredWidth();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    sizeArray[currentSizeIndex] = viewLength + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                } else {
                    sizeArray[currentSizeIndex] = viewLength;
                }
                currentSizeIndex++;
            }
            i++;
        }
        int[] fitSizes = new int[sizeArray.length];
        i = 0;
        while (i < sizeArray.length) {
            // A child wider than a row counts as exactly availableWidth: with availableWidth 300 a
            // 350px child counts as 300, fits the search and takes a row of its own.
            fitSizes[i] = sizeArray[i] > availableWidth ? availableWidth : sizeArray[i];
            i++;
        }
        selectFittingViews(actualChildArray, fitSizes);
        removeAllViews();
        for (View view : lineViews) {
            addView(view);
        }
        lineViews.clear();
    }

    /**
     * Picks the views whose widths fill one line as fully as possible (0/1 knapsack),
     * appends them to {@link #lineViews}, then repeats with the remaining views.
     *
     * @param viewArray the views to arrange.
     * @param sizeArray the child sizes.
     */
    private void selectFittingViews(View[] viewArray, int[] sizeArray) {
        int size = viewArray.length;
        // memorizedSize[k][w] is the largest total size reachable with only the first k views
        // inside width w; row 0 stays 0 as a base case.
        int[][] memorizedSize = new int[size + 1][availableWidth + 1];
        int itemNum;
        for (itemNum = 0; itemNum <= size; itemNum++)
            for (int width = 0; width < availableWidth; width++)
                memorizedSize[itemNum][width] = 0;
        boolean[] selectedItems = new boolean[size];
        for (itemNum = 0; itemNum < size; itemNum++)
            selectedItems[itemNum] = false;
        // For each width at least the view's size, either skip the view or take it and add its
        // size to the best total for the remaining width. With availableWidth 10 and sizes 6, 5, 4
        // the table ends at memorizedSize[3][10] = 10, from 6 + 4.
        for (itemNum = 1; itemNum <= size; itemNum++)
            for (int width = sizeArray[itemNum - 1]; width <= availableWidth; width++)
                memorizedSize[itemNum][width] = Math.max(memorizedSize[itemNum - 1][width],
                                                         memorizedSize[itemNum - 1][width - sizeArray[itemNum - 1]] + sizeArray[itemNum - 1]);
        int lastWidth = availableWidth;
        // Walks back from the last item. An item is taken when the table value equals the value
        // without it plus its size. An item wider than the remaining width is skipped.
        for (itemNum = size; itemNum > 0; itemNum--) {
            // width here is the zero-based index of the current item, used for sizeArray and
            // selectedItems.
            int width = itemNum - 1;
            if (lastWidth < sizeArray[width]) {
                continue;
            }
            // Tracing sizes 6, 5, 4 with lastWidth 10: item 3 gives 10 == 6 + 4, so it is taken
            // and lastWidth drops to 6; item 2 gives 6 != 1 + 5, skipped; item 1 gives 6 == 0 + 6,
            // taken, lastWidth 0.
            if (memorizedSize[itemNum][lastWidth] == memorizedSize[itemNum - 1][lastWidth - sizeArray[width]] + sizeArray[width]) {
                selectedItems[width] = true;
                lastWidth -= sizeArray[width];
            }
        }
        // Selected views keep their original relative order within the row.
        int actualLineViewNum = 0;
        for (itemNum = 0; itemNum < selectedItems.length; itemNum++) {
            if (selectedItems[itemNum]) {
                lineViews.add(viewArray[itemNum]);
                actualLineViewNum++;
            }
        }
        // Recursion ends once a call places all of its views; otherwise the unselected views, in
        // their original order, become the next row's input.
        if (actualLineViewNum == size) {
            return;
        }
        View[] nextViewArray = new View[size - actualLineViewNum];
        int[] nextSizeArray = new int[size - actualLineViewNum];
        int currentPos = 0;
        for (itemNum = 0; itemNum < selectedItems.length; itemNum++) {
            if (!selectedItems[itemNum]) {
                nextViewArray[currentPos] = viewArray[itemNum];
                nextSizeArray[currentPos] = sizeArray[itemNum];
                currentPos++;
            }
        }
        selectFittingViews(nextViewArray, nextSizeArray);
    }

    /**
     * Posts spreadLines to run after the current pass, like postFitLines.
     */
    public void postSpreadLines() {
        post(new Runnable() {
            @Override
            public void run() {
                spreadLines();
            }
        });
    }

    /**
     * Walks the non-BlankView children adding up margin-box widths. When the next one would
     * overflow availableWidth, it re-adds the row's views with a BlankView of width leftover /
     * (views in row - 1) after each view but the last. Old BlankViews are dropped, so a second
     * call replaces the spacers instead of adding more; the last row is re-added without spacers.
     */
    private void spreadLines() {
        int childCount = getChildCount();
        if (childCount == 0)
            return;
        int actualChildCount = 0;
        for (int i = 0; i < childCount; i++) {

            if (!(getChildAt(i) instanceof BlankView)) {
                actualChildCount++;
            }
        }
        View[] actualChildArray = new View[actualChildCount];
        int[] sizeArray = new int[actualChildCount];
        int currentSizeIndex = 0;
        int i = 0;
        while (i < childCount) {
            View view = getChildAt(i);
            if (!(view instanceof BlankView)) {
                actualChildArray[currentSizeIndex] = view;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int viewLength = view.getMeasuredWidth();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    sizeArray[currentSizeIndex] = viewLength + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                } else {
                    sizeArray[currentSizeIndex] = viewLength;
                }
                currentSizeIndex++;
            }
            i++;
        }
        removeAllViews();
        int usedLength = 0;
        int lineStart = 0;
        i = 0;
        while (i < actualChildCount) {
            if (sizeArray[i] + usedLength > availableWidth) {
                int availableLength = availableWidth - usedLength;
                int lastViewIndex = i - 1;
                int viewCount = lastViewIndex - lineStart;
                int nextIndex;
                // viewCount < 0 means the overflowing view is the first in its row; lineStart then
                // moves past it so the next view begins a fresh row.
                if (viewCount < 0) {
                    // 单个view已超出一行宽度，独占一行
                    addView(actualChildArray[i]);
                    nextIndex = i;
                    i++;
                } else {
                    if (viewCount > 0) {
                        // 把剩余宽度平均分配到同一行的view之间
                        int evenAffordEdge = availableLength / viewCount;
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.MarginLayoutParams(evenAffordEdge, 0);
                        while (lineStart < lastViewIndex) {
                            addView(actualChildArray[lineStart]);
                            addView(new BlankView(context), layoutParams);
                            lineStart++;
                        }
                    }
                    addView(actualChildArray[lastViewIndex]);
                    nextIndex = lastViewIndex;
                }
                usedLength = 0;
                lineStart = i;
                // Setting i to lastViewIndex lets the following i++ revisit the overflowing view
                // as the first of the next row; after a single-view row it moves on to the next
                // view.
                i = nextIndex;
            } else {
                usedLength += sizeArray[i];
            }
            i++;
        }
        // Views of the final, unfilled row go back in place without spacers.
        i = lineStart;
        while (i < actualChildCount) {
            addView(actualChildArray[i]);
            i++;
        }
    }

    /**
     * Packs rows and then spreads them in one posted task, so spreadLines works on the order
     * fitLines just produced.
     */
    public void postFitAndSpreadLines() {
        post(new Runnable() {
            @Override
            public void run() {
                fitLines();
                spreadLines();
            }
        });
    }

    /**
     * Sums lineCounts for the first count rows and re-adds only that many leading children. With
     * lineCounts [3, 2, 4] and count 2, the first 5 children stay; a count above the row count
     * keeps the children of every recorded row, and a count of 0 or less removes them all.
     */
    public void postLimitLines(final int count) {
        post(new Runnable() {
            @Override public void run() {
                int areaCount = count;
                if (areaCount > lineCounts.size()) {
                    areaCount = lineCounts.size();
                }
                int childrenCount = 0;
                for (int i = 0; i < areaCount; i++) {
                    childrenCount += lineCounts.get(i);
                }
                List<View> views = new ArrayList<>();
                for (int i = 0; i < childrenCount; i++) {
                    views.add(getChildAt(i));
                }
                removeAllViews();
                for (View view : views) {
                    addView(view);
                }
            }
        });
    }

    /**
     * Children get MarginLayoutParams whether added in code or from XML, so the margin branches in
     * onMeasure, onLayout and the post methods apply to them.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    /**
     * Marker type for spacers made by spreadLines; fitLines and spreadLines gather every child
     * except these.
     */
    class BlankView extends View {

        public BlankView(Context context) {
            super(context);
        }
    }
}
