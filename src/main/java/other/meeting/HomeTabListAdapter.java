/*
 * Shows a list of HomeTabB entries as item_home_tab rows, each with the tab's image and name, and
 * reports row clicks to the OnItemClickListener with the row position. The adapter keeps a
 * reference to the caller's list rather than a copy, so getItemCount and binding always read its
 * current contents.
 */
package other.meeting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.listener.OnItemClickListener;
import com.app.model.protocol.bean.HomeTabB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import java.util.List;

public class HomeTabListAdapter extends RecyclerView.Adapter<HomeTabListAdapter.ViewHolder> {
    private Context                   context;
    private List<HomeTabB> tabs;
    private OnItemClickListener       listener;
    private ImagePresenter            imagePresenter;

    public HomeTabListAdapter(Context context, List<HomeTabB> tabs, OnItemClickListener listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;
        // One presenter is created here and loads the images for every row.
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public HomeTabListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tab, null);
        return new HomeTabListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // An empty image or name leaves that view untouched, so a recycled holder goes on showing
        // what its last row set.
        if (!BaseUtils.isEmpty(tabs.get(position).getImage())) {
            imagePresenter.displayImage(tabs.get(position).getImage(), viewHolder.tabImage);
        }
        if(!BaseUtils.isEmpty(tabs.get(position).getName())){
            viewHolder.nameText.setText(tabs.get(position).getName());
        }

        // Each bind replaces the handler and captures this row's position; the listener must be
        // non-null by the time a row is clicked.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Each inflated row looks up its three views once, and every later bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView tabImage;
        private TextView    nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tabImage = (ImageView) itemView.findViewById(R.id.img_tab);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
