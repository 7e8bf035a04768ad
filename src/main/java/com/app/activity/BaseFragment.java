/*
 * Fragment base that turns setUserVisibleHint and onViewCreated into two hooks for lazy loading in
 * paging containers. onFragmentFirstVisible runs once per instance lifetime, and
 * onFragmentVisibleChange runs when visibility changes. Hints that arrive before the view exists
 * are ignored, and onViewCreated replays the current hint for the first view. initVariable resets
 * every flag in onCreate and again in onDestroy, so a reused instance starts over.
 */
package com.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.fragment.SimpleCoreFragment;
import com.app.utils.BaseUtils;

public abstract class BaseFragment extends SimpleCoreFragment {

    /**
     * TAG
     */
    private static final String TAG = "BaseFragment";
    /**
     * 是否第一次加载
     */
    private boolean isFirstVisible;
    /**
     * 是否对用户界面可见
     */
    private boolean isFragmentVisible;
    /**
     * 是否使用View缓存
     */
    private boolean isReuseView;
    /**
     * 缓存的根视图
     */
    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated there is nothing to load into; onViewCreated applies the hint at
        // that point instead.
        if (rootView == null) {
            return;
        }
        //可见，但是并没有加载过
        if (isFirstVisible && getUserVisibleHint()) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        // Every visible hint reports true, even when the fragment was already visible; false is
        // reported only on a change from visible to hidden.
        if (getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //为了多次加载   这一步判断是有必要的。
        if (rootView == null) {
            // Only the first view is captured; for later views this block is skipped, so the
            // first-visible hook does not fire again.
            rootView = view;
            // 如果设置了对用户可见，会调用 setUserVisibleHint()方法
            //如果Fragment在切换过程中位于前台，那么就应该在onViewCreated()方法中加载数据，
            // 否则（隐藏）就等到切换到前台的时候在加载数据（setUserVisibleHint()）
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        // With reuse on, the cached first view is passed to the parent instead of the newly
        // created one.
        if (isReuseView && rootView != null) {
            view = rootView;
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable();
    }

    /**
     * Defaults: not yet shown, not visible, no cached view, reuse on.
     */
    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true;
    }

    /**
     * 设置是否使用 view 的复用，默认开启
     * view 的复用是指，ViewPager 在销毁和重建 Fragment 的过程中，会不断调用 onCreateView() -> onDestroyView()
     * 之间的生命函数，这样可能会出现重复创建 view 的情况，导致界面上显示多个相同的 Fragment
     * view的复用其实就是保存第一次创建的 view，后面再 onCreateView() 时直接返回第一次保存的 view。
     *
     * @param isReuse
     */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }


    /*************************************对外的方法*****************************************************************/
    /**
     * 在Fragment对用户可见的时候，第一次加载数据
     */
    protected void onFragmentFirstVisible() {

    }

    /**
     * 在Fragment对用户可见的时候，切换前台时加载数据
     *
     * @param isVisible true  不可见 -> 可见
     *                  false 可见  -> 不可见
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }


    /**
     * 获取 Fragment 是否对用户可见
     *
     * @return true 对用户可见，false 对用户不可见
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    @Override
    public void startRequestData() {
        showProgress("", true);
    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }


    public int getColor(int colorStr) {

        // getContext() is null while the fragment is not attached, so call this only while
        // attached.
        return getContext().getResources().getColor(colorStr);
    }
    /**
     * 显示视图
     * @param view
     */
    protected void showView(View view){
        if(!BaseUtils.isNull(view)){
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏视图
     * @param view
     */
    protected void hideView(View view){
        if(!BaseUtils.isNull(view)){
            view.setVisibility(View.GONE);
        }
    }

}
