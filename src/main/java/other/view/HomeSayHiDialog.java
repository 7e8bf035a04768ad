/*
 * Dialog that shows up to six user avatars in a three-column grid, each with a selection mark, all
 * selected at start. Tapping an avatar flips its entry in the shared selections array and rebinds
 * the grid. The say-hi button collects the selected users by matching index and passes them to
 * OnSayHiListener, then closes. The close button only dismisses.
 */
package other.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：首页打招呼弹窗
 */
public class HomeSayHiDialog extends Dialog {

    private RecyclerView recyclerView;
    private TextView sayHiButton;
    private ImageView closeButton;
    /* 列表选择状态 */
    private Boolean[] selections = {true, true, true, true, true, true};
    /* 数据列表 */
    private List<UserSimpleP> users;
    private OnSayHiListener sayHiListener;
    private ImagePresenter imagePresenter;

    /**
     * The users list is kept by reference and read when needed. Only its first six entries can be
     * shown or chosen, matching the six-entry selections array.
     */
    public HomeSayHiDialog(@NonNull Context context, List<UserSimpleP> users, OnSayHiListener sayHiListener) {
        super(context, R.style.custom_dialog2);
        this.users = users;
        this.sayHiListener = sayHiListener;
        imagePresenter = new ImagePresenter(0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_sayhi);
        /* 设置窗口宽度充满屏幕 */
        Window window = getWindow();
        if (null != window){
            // A transparent window background and a full-width layout leave the look to the
            // dialog's own layout.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Views are bound before setupRecycler uses recyclerView.
        bindViews();
        setupRecycler();
    }


    private void setupRecycler() {
        // Three columns with at most six items gives at most two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new MyAdapter());
    }

    private void bindViews(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_say_hi);

        sayHiButton = (TextView) findViewById(R.id.tv_say_hi);
        sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<UserSimpleP> selectItems = new ArrayList<>();
                // The loop is bounded by both sizes, so fewer or more than six users stay in
                // range. For example, three users with the second deselected yields users 0 and 2.
                for (int i = 0; i< users.size() && i < selections.length; i++){
                    if (selections[i]){
                        selectItems.add(users.get(i));
                    }
                }
                if (null != sayHiListener){
                    // The listener is skipped when nothing is selected, but the dialog closes
                    // either way.
                    if (selectItems.size() > 0){

                        sayHiListener.onSayHi(selectItems);
                    }

                }
                dismiss();
            }
        });
        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnSayHiListener{
        void onSayHi(List<UserSimpleP> selectedItem);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The null check covers only the avatar; the selection mark and the click handler are
            // bound for every row.
            UserSimpleP user = users.get(position);
            if (null != user){
                // A non-empty avatar_url decides whether to load an image; the image actually
                // loaded is avatar_small_url.
                if (!BaseUtils.isEmptyString(user.getAvatar_url())){
                    imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), holder.avatarView,
                            R.drawable.avatar_default_round);
                }else {
                    holder.avatarView.setImageResource(R.drawable.avatar_default_round);
                }
            }
            holder.selectView.setSelected(selections[position]);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of what the mark shows now;
                    // notifyDataSetChanged then rebinds every row so the marks match selections.
                    selections[position] = !holder.selectView.isSelected();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_say_hi_list,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Capped at six, so a bound position never goes past the selections array.
            return (users.size() > 6) ? 6
                    : users.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private CircleImageView avatarView;
            private ImageView selectView;

            ViewHolder(View itemView){
                super(itemView);
                avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
                selectView = (ImageView) itemView.findViewById(R.id.img_select);
            }
        }
    }
}
