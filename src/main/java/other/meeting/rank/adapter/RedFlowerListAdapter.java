/*
 * Binds a ranking list to a RecyclerView, with one row per user and an optional last row that
 * shows up to three avatars. Each row shows a rank equal to its position plus 4, an avatar, a
 * nickname, "province | age" and a value. The value is the wealth count when type is "wealth" and
 * the flower count otherwise. setFooterUsers supplies the footer avatars and turns the footer row
 * on. Taps are reported through OnItemClickListener as a list position or as a footer slot from 0
 * to 2.
 */
package other.meeting.rank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

public class RedFlowerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Footer view type; it differs from the default type 0 that super.getItemViewType returns for
     * user rows.
     */
    private static final int TYPE_FOOTER = 1001;

    private ImagePresenter imagePresenter;
    private Context context;
    private List<UserSimpleP> users;
    private List<UserSimpleP> footerUsers;
    private OnItemClickListener listener;
    private String type;

    /**
     * Set only by setFooterUsers and never cleared here, so once the footer is on it stays on for
     * the life of the adapter.
     */
    private boolean hasFooter = false;

    public RedFlowerListAdapter(Context context, List<UserSimpleP> users, OnItemClickListener listener, String type)
    {
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.type = type;

        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_FOOTER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_red_flower_list, null);
            return new FootViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_flower_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The holder class decides the branch, because onCreateViewHolder builds a FootViewHolder
        // only for TYPE_FOOTER.
        if (holder instanceof ViewHolder)
        {
            UserSimpleP user = users.get(position);

            ViewHolder vh = (ViewHolder) holder;
            // The rank shown is the list position plus 4, so position 0 shows "4" and position 5
            // shows "9". It is set even when the entry is null.
            vh.rankText.setText(String.valueOf(position + 4));

            // For a null entry only the rank and the click listener are set here.
            if (user != null)
            {
                if (!BaseUtils.isEmpty(user.getAvatar_small_url()))
                {
                    imagePresenter.displayImage(user.getAvatar_small_url(), vh.headImage, R.drawable.avatar_default_round);
                }
                else
                {
                    vh.headImage.setImageResource(R.drawable.avatar_default_round);
                }

                if (!BaseUtils.isEmpty(user.getNickname()))
                {
                    vh.nameText.setText(user.getNickname());
                }
                else
                {
                    vh.nameText.setText("");
                }

                if (!BaseUtils.isEmpty(user.getProvince_name()))
                {
                    vh.dataText.setText(user.getProvince_name());
                }
                else
                {
                    vh.dataText.setText("");
                }

                // dataText is read back after the province is written, so the province must be set
                // first. Province "Hubei" with age "25" gives "Hubei | 25", and an empty province
                // gives " | 25".
                if (!BaseUtils.isEmpty(user.getAge()))
                {
                    String tmp = vh.dataText.getText().toString();
                    tmp += " | " + user.getAge();
                    vh.dataText.setText(tmp);
                }

                // Only the exact string "wealth" selects the wealth style; null or any other value
                // falls to the flower branch.
                if (type != null && type.equals("wealth"))
                {
                    vh.valueText.setTextColor(Color.parseColor("#FF9506"));
                    vh.valueText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_wealth), null, null, null);
                    // Visibility is set in both cases because a recycled holder may have been
                    // hidden by an earlier user who had no count.
                    if (!BaseUtils.isEmpty(user.getWealth_num()))
                    {
                        vh.valueText.setText(user.getWealth_num());
                        vh.valueText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        vh.valueText.setVisibility(View.GONE);
                    }
                }
                else
                {
                    vh.valueText.setTextColor(Color.parseColor("#ff7458"));
                    vh.valueText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_red_flower), null, null, null);
                    if (!BaseUtils.isEmpty(user.getFlower_num()))
                    {
                        vh.valueText.setText(user.getFlower_num());
                        vh.valueText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        vh.valueText.setVisibility(View.GONE);
                    }
                }

            }

            // Reports the list position captured at bind time, not the displayed rank; the
            // listener must not be null.
            vh.contentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(position);
                }
            });
        }
        else
        {

            // With null footer data the footer row still counts when hasFooter is true, but none
            // of its avatars or click listeners are set here.
            if (footerUsers != null)
            {

                // Each slot is filled only if the list has that many entries. Otherwise it is made
                // INVISIBLE, so it keeps its space. With two users the third slot is hidden, and
                // entries past the third are ignored.
                if (footerUsers.size() > 0)
                {
                    imagePresenter.displayImage(footerUsers.get(0).getAvatar_small_url(), ((FootViewHolder) holder).headOne, R.drawable.avatar_default_round); // 头像
                    ((FootViewHolder) holder).headOne.setVisibility(View.VISIBLE);
                }
                else
                {
                    ((FootViewHolder) holder).headOne.setVisibility(View.INVISIBLE);
                }

                if (footerUsers.size() > 1)
                {
                    imagePresenter.displayImage(footerUsers.get(1).getAvatar_small_url(), ((FootViewHolder) holder).headTwo, R.drawable.avatar_default_round); // 头像
                    ((FootViewHolder) holder).headTwo.setVisibility(View.VISIBLE);
                }
                else
                {
                    ((FootViewHolder) holder).headTwo.setVisibility(View.INVISIBLE);
                }

                if (footerUsers.size() > 2)
                {
                    imagePresenter.displayImage(footerUsers.get(2).getAvatar_small_url(), ((FootViewHolder) holder).headThree, R.drawable.avatar_default_round); // 头像
                    ((FootViewHolder) holder).headThree.setVisibility(View.VISIBLE);
                }
                else
                {
                    ((FootViewHolder) holder).headThree.setVisibility(View.INVISIBLE);
                }

                ((FootViewHolder) holder).headOne.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        listener.onFooterClick(0);
                    }
                });

                ((FootViewHolder) holder).headTwo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        listener.onFooterClick(1);
                    }
                });

                ((FootViewHolder) holder).headThree.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        listener.onFooterClick(2);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount()
    {
        // With the footer on, it adds one extra row: 10 users give a count of 11.
        return hasFooter ? users.size() + 1 : users.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The footer takes the index just after the last user, so with 10 users position 10 is the
        // footer.
        if (hasFooter && position == users.size())
        {
            return TYPE_FOOTER;
        }

        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout contentLayout;
        private CircleImageView headImage;
        private TextView rankText;
        private TextView valueText;
        private TextView nameText;
        private TextView dataText;

        public ViewHolder(View itemView)
        {
            super(itemView);

            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            headImage = (CircleImageView) itemView.findViewById(R.id.img_head);
            rankText = (TextView) itemView.findViewById(R.id.tv_list_num);
            valueText = (TextView) itemView.findViewById(R.id.tv_num);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dataText = (TextView) itemView.findViewById(R.id.tv_data);
        }
    }

    /**
     * Does not notify the adapter itself, so the footer appears on the next refresh the caller
     * triggers. Passing null still turns the footer on.
     */
    public void setFooterUsers(List<UserSimpleP> users)
    {
        this.footerUsers = users;
        this.hasFooter = true;
    }

    class FootViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView headOne;
        private CircleImageView headTwo;
        private CircleImageView headThree;

        public FootViewHolder(View itemView)
        {
            super(itemView);

            headOne = (CircleImageView) itemView.findViewById(R.id.img_foot_head_one);
            headTwo = (CircleImageView) itemView.findViewById(R.id.img_foot_head_two);
            headThree = (CircleImageView) itemView.findViewById(R.id.img_foot_head_three);
        }
    }

    /**
     * onItemClick receives the 0-based list position of a row. onFooterClick receives the fixed
     * footer slot index 0, 1 or 2.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int index);

        void onFooterClick(int index);
    }
}
