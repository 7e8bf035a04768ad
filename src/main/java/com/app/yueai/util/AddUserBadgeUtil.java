/*
 * Rebuilds a row of small badge icons from a user's status fields: a VIP or super-VIP mark, an
 * optional sex icon, then ID-card, house and car marks in that order. addBadges decides which
 * icons apply, and addBadge creates each one as a fixed-size ImageView appended to the given
 * LinearLayout.
 */
package com.app.yueai.util;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.hx_lib.R;
import com.app.model.protocol.UserSimpleP;
import com.app.utils.BaseUtils;

public class AddUserBadgeUtil {

    /**
     * Same as the three-argument form with the sex icon left out.
     */
    public static void addBadges(UserSimpleP userP, LinearLayout parentLayout) {
        addBadges(userP, parentLayout, false);
    }

    public static void addBadges(UserSimpleP userP, LinearLayout parentLayout, boolean showSex) {
        // Clears earlier badges first, so calling again on the same row replaces the badges rather
        // than appending to them.
        parentLayout.removeAllViews();
        // Only status 1 or 2 adds an icon; any other value shows no VIP badge.
        if (userP.getVip_status() == 1) {
            addBadge(parentLayout, R.drawable.icon_user_vip);
        } else if (userP.getVip_status() == 2) {
            addBadge(parentLayout, R.drawable.icon_user_super_vip);
        }
        if (showSex) {
            // Sex 0 gets the woman icon, and every other value gets the man icon.
            if (userP.getSex() == 0)
                addBadge(parentLayout, R.drawable.icon_user_woman);
            else
                addBadge(parentLayout, R.drawable.icon_user_man);
        }
        // Each verification badge appears only when its status is exactly 1.
        if (userP.getId_card_auth_status() == 1)
            addBadge(parentLayout, R.drawable.icon_user_card);
        if (userP.getHouse_auth_status() == 1)
            addBadge(parentLayout, R.drawable.icon_user_house);
        if (userP.getCar_auth_status() == 1) {
            addBadge(parentLayout, R.drawable.icon_user_car);
        }

    }

    public static void addBadge(LinearLayout parentLayout, int imgID) {
        ImageView imageView = new ImageView(parentLayout.getContext());
        imageView.setImageResource(imgID);
        // Each icon is 15dp square with a 4dp left gap, converted to pixels for the row's context;
        // the drawable id is stored as the view's tag.
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(BaseUtils.dpToPx(parentLayout.getContext(), 15f), BaseUtils.dpToPx(parentLayout.getContext(), 15f));
        layoutParams.setMargins(BaseUtils.dpToPx(parentLayout.getContext(), 4f), 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setTag(imgID);
        parentLayout.addView(imageView);
    }

}
