/*
 * Fills a ListView-style menu from MenuConfigB entries, using BaseAdapter's convertView and tag
 * recycling. Each shown entry displays a title, an optional left icon, a number text and an
 * optional right icon. When an entry carries a URL, a tap routes it through the user info
 * presenter's controller and router to openWeex. Entries whose show flag is false still occupy a
 * position but their row is hidden.
 */
package other.my.adapter;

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
import com.wyb.otherpagelib.R;

import java.util.List;

import other.my.presenter.UserInfoPresenter;

public class MineMenuAdapter extends BaseAdapter {

    private Context context;
    // 菜单列表
    private List<MenuConfigB> menus;
    private ImagePresenter imagePresenter;
    private UserInfoPresenter userInfoPresenter;

    public MineMenuAdapter(Context context, List<MenuConfigB> menus, UserInfoPresenter userInfoPresenter) {
        this.context = context;
        // Held by reference. getCount reads its size on every call, so changes the caller makes
        // are picked up on the next layout.
        this.menus = menus;
        this.userInfoPresenter = userInfoPresenter;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so only getView reads the menu
        // list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHodel vh;
        // First use inflates with the parent but without attaching, so the parent's layout params
        // apply. The looked-up views are cached in the view's tag for reuse.
        if (null == v) {
            vh = new ViewHodel();
            v = LayoutInflater.from(context).inflate(R.layout.item_mine_menu, parent, false);
            vh.iconView = (ImageView) v.findViewById(R.id.item_menu_icon);
            vh.titleView = (TextView) v.findViewById(R.id.item_menu_txt);
            vh.numberView = (TextView) v.findViewById(R.id.txt_content);
            vh.rightIconView = (ImageView) v.findViewById(R.id.iv_menu_right);
            v.setTag(vh);
        } else {
            vh = (ViewHodel) v.getTag();
        }
        // Every optional field below is reset in its else branch. A recycled row may still carry
        // the previous entry's text, icon visibility or click listener.
        final MenuConfigB menu = menus.get(position);
        if (menu.isShow()) {
            v.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(menu.getTitle())) {
                vh.titleView.setText(menu.getTitle());
            } else {
                vh.titleView.setText("");
            }

            if (!TextUtils.isEmpty(menu.getIcon())) {
                vh.iconView.setVisibility(View.VISIBLE);
                imagePresenter.loadImage(menu.getIcon(), vh.iconView);
            } else {
                vh.iconView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(menu.getNumber())) {
                vh.numberView.setText(menu.getNumber());
            } else {
                vh.numberView.setText("");
            }

            if (!TextUtils.isEmpty(menu.getRight_icon())) {
                vh.rightIconView.setVisibility(View.VISIBLE);
                imagePresenter.loadImage(menu.getRight_icon(), vh.rightIconView);
            } else {
                vh.rightIconView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(menu.getUrl())) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userInfoPresenter.getController().getRouter().openWeex(menu.getUrl());
                    }
                });
            } else {
                // Clearing the listener keeps a recycled row from opening the URL of the entry it
                // showed before.
                v.setOnClickListener(null);
            }
        } else {
            // The hidden row still counts in getCount, so its position is kept.
            v.setVisibility(View.GONE);
        }

        return v;
    }

    class ViewHodel {
        // 图标
        private ImageView iconView;
        // 标题文字
        private TextView titleView;
        // 数字
        private TextView numberView;
        // 右图标
        private ImageView rightIconView;
    }
}
