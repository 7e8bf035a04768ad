/*
 * Builds a bottom popup emoji picker: the given emojis are copied, cut into pages of ten, and each
 * page is shown as a five-column RecyclerView grid inside a ViewPager with one indicator dot per
 * page. The constructor must run initPages, initRecyclerViews and initViewPager in that order,
 * because each step reads the lists the previous one filled. When the emoji list is null or empty
 * the constructor returns before creating any view, so the public methods first check that the
 * popup or back layout exists. Emoji taps are handled by each EmojiAdapter through the shared send
 * listener.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.EmojiAdapter;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.model.protocol.bean.EmojiB;
import com.app.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiController {

    /**
     * The controller's own list; the caller's elements are added into it, so adding or removing
     * items in the caller's list later does not change the pages.
     */
    private List<EmojiB> emojis = new ArrayList<>();
    private PopupWindow popupWindow;
    private ViewPager viewPager;
    private List<View> pageViews;
    /**
     * Emojis per page; with the five-column grid this gives two rows per page.
     */
    private int pageSize = 10;
    private List<List<EmojiB>> emojiPages;
    private List<EmojiAdapter> pageAdapters;
    private LinearLayout indicatorLayout;
    /**
     * One dot per page, kept at the same index as pageViews, so a pager position selects its dot
     * directly.
     */
    private List<ImageView> pointViews;
    private Context context;
    private View backLayout;
    private EmojiSendListener sendListener;

    public EmojiController(Context context, List<EmojiB> emojis, EmojiSendListener sendListener){
        // With no emojis nothing is built: popupWindow, the views and the page lists stay null,
        // and togglePopup, show and dismiss then do nothing.
        if (emojis == null || emojis.size() == 0) {
            return;
        }
        this.context = context;
        this.sendListener = sendListener;
        View view = View.inflate(context, R.layout.pop_emoji_view, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set so outside touches can dismiss the popup; the color is
        // fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);

        viewPager  = (ViewPager) view.findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_round);
        backLayout = view.findViewById(R.id.ll_back);

        this.emojis.addAll(emojis);
        initPages();
        initRecyclerViews();
        initViewPager();
    }


    public void setColors(@ColorRes int bgColorRes, @ColorRes int textColorRes){
        // backLayout is null only when the constructor returned early, and then pageAdapters is
        // null too, so the whole method is skipped.
        if(BaseUtils.isNull(backLayout)){
            return;
        }

        backLayout.setBackgroundColor(context.getResources().getColor(bgColorRes));
        // Every page adapter gets the text color, not only the visible page.
        for (EmojiAdapter adapter : pageAdapters) {
            adapter.setTextColorRes(textColorRes);
        }
    }

    public void togglePopup(View parent){
        if(popupWindow != null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }else{
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Shows the popup at the bottom of the window of the given view, unless it is already showing.
     */
    public void show(View parent){
        if(popupWindow != null && !popupWindow.isShowing()){
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    private void initPages(){
        emojiPages = new ArrayList<>();
        int emojiSize = emojis.size();
        int pageCount;
        // Page count is the ceiling of emojiSize / pageSize. For 23 emojis, 23 % 10 is 3, the
        // integer division gives 2, plus 0.1 is 2.1, and ceil gives 3 pages; 20 emojis take the
        // exact branch and give 2.
        if(emojiSize % pageSize == 0){
            pageCount = emojiSize / pageSize;
        }else{
            pageCount = (int)Math.ceil(emojiSize / pageSize + 0.1);
        }
        for (int i=0; i<pageCount; i++){
            emojiPages.add(getPageEmojis(i));
        }
    }

    private List<EmojiB> getPageEmojis(int pageIndex){
        int start = pageIndex*pageSize;
        int end = start + pageSize;
        // The end is clamped to the list size; for 23 emojis page 2 covers indices 20 to 22.
        end = end > emojis.size() ? emojis.size() : end;
        List<EmojiB> pageEmojis = new ArrayList<>();
        try {
            pageEmojis.addAll(emojis.subList(start, end));
            // pad the last page with empty items so every page has the same size
            if(pageEmojis.size() < pageSize){
                // For 23 emojis the third page holds 3 items and gets 7 blank EmojiB, reaching 10.
                for(int j=pageEmojis.size(); j<pageSize; j++){
                    pageEmojis.add(new EmojiB());
                }
            }
        }catch (Exception e){
        }
        return pageEmojis;
    }

    private void initRecyclerViews() {
        pageViews = new ArrayList<>();
        pointViews = new ArrayList<>();
        pageAdapters = new ArrayList<>();
        for (int i=0; i<emojiPages.size(); i++){
            // Each page is its own RecyclerView with a separate adapter over that page's ten
            // items; all views are created up front and reused by the pager.
            View view = new RecyclerView(context);
            final EmojiAdapter adapter = new EmojiAdapter(context, emojiPages.get(i), this.sendListener);
            ((RecyclerView)view).setLayoutManager(new GridLayoutManager(context, 5));
            ((RecyclerView)view).setItemAnimator(null);
            ((RecyclerView)view).setAdapter(adapter);
            pageAdapters.add(adapter);
            pageViews.add(view);
            // One dot per page keeps pointViews aligned with pageViews.
            addIndicator();
        }
    }


    private void addIndicator(){
        ImageView FirstImage = new ImageView(context);
        FirstImage.setBackgroundResource(R.drawable.img_point_normal);
        // Dot size and margins are raw pixel values, not scaled by screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(18, 18));
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.gravity = Gravity.CENTER_VERTICAL;
        indicatorLayout.addView(FirstImage, params);
        pointViews.add(FirstImage);
    }

    private void initViewPager() {
        viewPager.setAdapter(new EmojiPagerAdapter(pageViews));
        // The first dot starts highlighted to match page 0; get(0) cannot fail because a non-empty
        // emoji list always yields at least one page.
        pointViews.get(0).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_point_presss));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(pointViews == null){
                    return;
                }
                // Every dot is repainted on each page change: the selected position gets the
                // pressed image, all others the normal one.
                for (int i=0; i<pointViews.size(); i++) {
                    if (position == i) {
                        pointViews.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_point_presss));
                    } else {
                        pointViews.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_point_normal));
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Serves the pre-built page views: instantiateItem attaches the stored view and returns it as
     * the page key, which is why isViewFromObject compares by identity.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public EmojiPagerAdapter(List<View> pageViews){
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Detaches the view from the pager but keeps it in pageViews, so instantiateItem can
         * attach the same view again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
