/*
 * Fills a horizontal LinearLayout with small badge images for a user. Each add method first clears
 * the layout, then appends icons in a fixed order: membership level, gender when asked for,
 * identity, house and car verification, then role. Every icon goes through addBadgeIcon, which
 * builds a sized ImageView. addBadges, showBadges and addUserBadges all reach
 * addUserBadgesWithRole without the gender icon, while addBasicUserBadges shows only membership
 * and gender.
 */
package com.app.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.baseproduct.R;
import com.app.model.protocol.UserSimpleP;

/**
 * @about：Add user badges to a LinearLayout
 */
public class AddUserBadgeUtil {

    public static void addUserBadges(UserSimpleP user, LinearLayout layout) {
        // Passes needRole as false, so the gender icon is left out; role badges still appear.
        addUserBadgesWithRole(user,layout,false);
    }

    /**
     * The names the user lists call addUserBadges by.
     */
    public static void addBadges(UserSimpleP user, LinearLayout layout) {
        addUserBadges(user, layout);
    }

    /**
     * Takes the same path as addBadges, with no gender icon.
     */
    public static void showBadges(UserSimpleP user, LinearLayout layout) {
        addUserBadges(user, layout);
    }

    public static void addUserBadgesWithRole(UserSimpleP user, LinearLayout layout, boolean needRole) {
        // Clearing first keeps repeated calls on the same layout, such as a reused list row, from
        // stacking duplicate badges.
        layout.removeAllViews();
        // vip_status 1 and 2 pick different icons; any other value adds no membership badge.
        if (user.getVip_status()==1) {
            addBadgeIcon(layout,R.drawable.icon_user_vip,false);
        } else if (user.getVip_status()==2){
            addBadgeIcon(layout,R.drawable.icon_user_super_vip,false);
        }
        if (needRole) {
            // A sex of 0 gives the woman icon; every other value, including unknown ones, gives
            // the man icon.
            if (user.getSex()==0) {
                addBadgeIcon(layout,R.drawable.icon_user_woman,false);
            } else {
                addBadgeIcon(layout,R.drawable.icon_user_man,false);
            }
        }
        if (user.getId_card_auth_status()==1) {
            addBadgeIcon(layout,R.drawable.icon_user_card,false);
        }
        if (user.getHouse_auth_status()==1) {
            addBadgeIcon(layout,R.drawable.icon_user_house,false);
        }
        if (user.getCar_auth_status()==1) {
            addBadgeIcon(layout,R.drawable.icon_user_car,false);
        }
        // Role badges pass true, so they keep the image's own width at 15dp high, unlike the
        // square verification icons.
        if (user.getUser_role()==1) {
            if (user.getSex() == 0) {
                addBadgeIcon(layout,R.drawable.icon_user_matchmaker_woman,true);
            } else {
                addBadgeIcon(layout,R.drawable.icon_user_matchmaker_man,true);
            }
        } else if (user.getUser_role()==2) {
            if (user.getSex() == 0) {
                addBadgeIcon(layout,R.drawable.img_matchmaker_tcl,true);
            } else {
                addBadgeIcon(layout,R.drawable.img_yuelao_tcl,true);
            }
        }
    }

    public static void addBasicUserBadges(UserSimpleP user, LinearLayout layout) {
        layout.removeAllViews();
        if (user.getVip_status()==1) {
            addBadgeIcon(layout,R.drawable.icon_user_vip,false);
        } else if (user.getVip_status()==2){
            addBadgeIcon(layout,R.drawable.icon_user_super_vip,false);
        }
        if (user.getSex()==0) {
            addBadgeIcon(layout,R.drawable.icon_user_woman,false);
        } else {
            addBadgeIcon(layout,R.drawable.icon_user_man,false);
        }
    }

    /**
     * Each badge is 15dp high with a 4dp left margin. isWrapContent keeps the drawable's natural
     * width; otherwise the view is a 15 by 15dp square. The resource id goes into the view's tag,
     * so later code can tell which badge a child is.
     */
    public static void addBadgeIcon(LinearLayout layout,int resId,boolean isWrapContent) {
        ImageView view = new ImageView(layout.getContext());
        view.setImageResource(resId);
        if (isWrapContent) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseUtils.dpToPx(layout.getContext(), 15.0F));
            layoutParams.setMargins(BaseUtils.dpToPx(layout.getContext(), 4.0F), 0, 0, 0);
            view.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BaseUtils.dpToPx(layout.getContext(), 15.0F), BaseUtils.dpToPx(layout.getContext(), 15.0F));
            layoutParams.setMargins(BaseUtils.dpToPx(layout.getContext(), 4.0F), 0, 0, 0);
            view.setLayoutParams(layoutParams);
        }
        view.setTag(resId);
        layout.addView(view);
    }
}
