/*
 * ListView adapter for the profile menu, built from MenuConfigB entries. Each row shows a title,
 * an icon and a number, and hides itself when its entry is not shown. A click opens the entry's
 * URL through openWeex on the UserInfoPresenter's function router.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.MenuConfigB;
import com.app.presenter.ImagePresenter;
import com.app.yueai.presenter.UserInfoPresenter;
import com.jieyuanhunlian.main.R;

import java.util.List;

public class MineMenuAdapter extends BaseAdapter {

    private Context context;

    private List<MenuConfigB> menus;

    private ImagePresenter imagePresenter;

    private UserInfoPresenter userInfoPresenter;

    public MineMenuAdapter(Context context, List<MenuConfigB> menus, UserInfoPresenter userInfoPresenter) {
        this.context = context;
        this.menus = menus;
        this.userInfoPresenter = userInfoPresenter;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public int getCount() {
        // Hidden entries are counted too; they still produce a row view.
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel viewHodel = null;
        // Holder pattern: the first inflation stores the view lookups in the tag, and recycled
        // rows fetch them back.
        if (convertView == null) {
            viewHodel = new ViewHodel();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_menu, parent, false);
            viewHodel.iconView = (ImageView) convertView.findViewById(R.id.item_menu_icon);
            viewHodel.titleView = (TextView) convertView.findViewById(R.id.item_menu_txt);
            viewHodel.numberView = (TextView) convertView.findViewById(com.wyb.otherpagelib.R.id.txt_content);
            convertView.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) convertView.getTag();
        }
        final MenuConfigB menu = menus.get(position);
        // Hidden entries are set to GONE instead of being removed, so positions still match the
        // menus list.
        if (menu.isShow()) {
            convertView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(menu.getTitle())) {
                viewHodel.titleView.setText(menu.getTitle());
            }
            if (!TextUtils.isEmpty(menu.getIcon())) {
                imagePresenter.loadImage(menu.getIcon(), viewHodel.iconView);
            }
            if (!TextUtils.isEmpty(menu.getNumber())) {
                viewHodel.numberView.setText(menu.getNumber());
            }else {
                viewHodel.numberView.setText("");
            }
            if (!TextUtils.isEmpty(menu.getUrl())) {
                // The listener captures this bind's menu, so the URL it opens matches the row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userInfoPresenter.getAppController().getFunctionRouter().openWeex(menu.getUrl());
                    }
                });
            } else {
                // Removes any listener left by an earlier entry when this one has no URL.
                convertView.setOnClickListener(null);
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHodel {
        private ImageView iconView;
        private TextView titleView;
        private TextView numberView;
    }
}
