/*
 * Feeds a grid of images that can begin with a camera cell, and tracks which images the user
 * checks. Positions map onto items shifted by one when the camera cell is shown, so getItemAt,
 * getCount and getItemViewType must agree on that offset. Checkbox taps update both the caller's
 * selectedItems list and the ImagePicker singleton, bounded by its select limit, while binding
 * reads checked state back from imagePicker.getSelectedImages. The adapter also listens to the
 * grid's scroll state, loading thumbnails differently while scrolling and rebinding visible cells
 * once scrolling stops.
 */
package com.app.imagePicker.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.imagePicker.ImagePicker;
import com.app.imagePicker.Utils;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.view.SuperCheckBox;
import com.app.ui.CustomToast;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    public interface OnImageItemClickListener {
        void onItemClick(View view, ImageItem item, int position);
    }

    private Activity activity;
    private ArrayList<ImageItem> items;
    /**
     * Replaced by the constructor argument, so the list passed in is the one mutated by checkbox
     * taps and returned by getSelectedItems.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private ArrayList<ImageItem> selectedImages;
    private ImagePicker imagePicker;
    private boolean showCamera = true;

    private int imageSize;// 每个显示的图片的边长
    private AbsListView.OnScrollListener scrollListener;
    private OnImageItemClickListener itemClickListener;
    //判断滚动的
    private boolean isScrolling = false;
    private static final int TYPE_CAMERA = 0;//拍照
    private static final int TYPE_ITEM = 1;//单元格

    /**
     * Counts checks made through this adapter: it starts at 0 and in this class changes only in
     * the checkbox handler, not from the selection ImagePicker already holds.
     */
    int selectedCount = 0;

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> items, GridView gridview, ArrayList<ImageItem> selectedItems) {
        this.activity = activity;
        if (items == null || items.size() == 0) this.items = new ArrayList<>();
        else this.items = items;
        this.selectedItems = selectedItems;
        imageSize = Utils.getImageItemWidth(activity);// 获取图片的宽度
        imagePicker = ImagePicker.getInstance();
        // showCamera is assigned only here, so the camera cell's presence stays the same for this
        // adapter's lifetime.
        showCamera = imagePicker.isShowCamera();
        selectedImages = imagePicker.getSelectedImages();
        // The adapter registers itself as the grid's scroll listener, which is what drives
        // isScrolling.
        gridview.setOnScrollListener(this);
    }

    public void setItems(ArrayList<ImageItem> items) {
        if (items == null || items.size() == 0) this.items = new ArrayList<>();
        else this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 是否包含头部
     */
    @Override
    public int getItemViewType(int position) {
        if (showCamera) return position == 0 ? TYPE_CAMERA : TYPE_ITEM;
        return TYPE_ITEM;
    }

    /**
     * item类型的数量
     */
    @Override
    public int getViewTypeCount() {
        // Must stay 2: the recycler keeps separate pools per view type, so a camera view, whose
        // tag is null, is never handed back as convertView for an image cell that casts its tag to
        // ViewHolder.
        return 2;
    }

    @Override
    public int getCount() {
        return showCamera ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * 得到对应的item
     */
    public ImageItem getItemAt(int position) {
        // With the camera shown, position 0 has no ImageItem and returns null, and position 3 maps
        // to items.get(2); without it positions map directly.
        if (showCamera) {
            if (position == 0) return null;
            return items.get(position - 1);
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        //根据position判断显示是相机还是照片 那个itemview
        if (getItemViewType(i) == TYPE_CAMERA) {//如果是相机
            // The camera cell ignores convertView and is inflated fresh on each call, made
            // imageSize high to match the image cells.
            view = LayoutInflater.from(activity).inflate(R.layout.ip_adapter_camera_item, viewGroup, false);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imageSize));
            view.setTag(null);//TAG
            //相机的点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //应该在点击事件中判断相机权限
                    int checkPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                    // Without the CAMERA permission the tap only requests it, with request code 1,
                    // and does not open the camera, so the user must tap again after granting;
                    // with it, ImagePicker starts the capture with request code 1001.
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        imagePicker.takePicture(activity, 1001);
                    }
                }
            });
        } else {//如果是照片

            //创建或加载ViewHolder
            final ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.ip_adapter_image_list_item, viewGroup, false);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imageSize));
                holder = new ViewHolder(view);//创建viewholder
                view.setTag(holder);//view Tag
            } else {
                holder = (ViewHolder) view.getTag();//若果有的话直接缓存
            }

            //单元格点击对应的数据
            final ImageItem item = getItemAt(i);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            //checkBox的监听
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int maxCount=imagePicker.getSelectLimit();
                    // The branch follows the box's checked state as read in the handler. Example
                    // with a limit of 9: at selectedCount 9 the box is unchecked again and a toast
                    // is shown, the 27-item message only when selectedItems holds exactly 27; at
                    // selectedCount 4 the count becomes 5, the item joins selectedItems and is
                    // passed to imagePicker.addSelectedImageItem with the checked flag.
                    if(holder.checkBox.isChecked() ) {
                        if(selectedCount >= maxCount) {
                            holder.checkBox.setChecked(false);
                            if(selectedItems.size() == 27)
                                CustomToast.getInstance().showCustomToastAt(activity, "相册最多上传27张", com.app.core.R.layout.toast_msg, com.app.core.R.id.txt_toast_message, Gravity.CENTER,-1,-1);
                            else
                            CustomToast.getInstance().showCustomToastAt(activity, "相册一次性最多上传9张", com.app.core.R.layout.toast_msg, com.app.core.R.id.txt_toast_message, Gravity.CENTER,-1,-1);
                        } else {
                            selectedCount++;
                            selectedItems.add(item);
                            imagePicker.addSelectedImageItem(i, item, holder.checkBox.isChecked());

                            holder.mask.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Unchecking removes the item from selectedItems and reports it to
                        // ImagePicker; the guard keeps selectedCount from dropping below 0.
                        if (selectedCount > 0) selectedCount--;
                        selectedItems.remove(item);
                        imagePicker.addSelectedImageItem(i, item, holder.checkBox.isChecked());

                        holder.mask.setVisibility(View.GONE);
                    }
                }
            });

            //根据是否多选，显示或隐藏checkbox
            if (imagePicker.isMultiMode()) {
                // Checked state and mask are set in both branches from
                // imagePicker.getSelectedImages, so a recycled cell never keeps the state of the
                // image it showed before.
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedImages.contains(item)) {
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            //加载图片
            if (isScrolling) {
                // While the grid scrolls the loader is called with a final argument of 0; once it
                // stops, with 1 and only for a non-empty path, and the rebind in
                // onScrollStateChanged reloads visible cells that second way.
                imagePicker.getImageLoader().displayImage(activity, item.path, holder.thumbnail, imageSize, imageSize, 0);
            } else {
                if(!TextUtils.isEmpty(item.path)) {
                    imagePicker.getImageLoader().displayImage(activity, item.path, holder.thumbnail, imageSize, imageSize, 1);
                }
            }
        }


        return view;
    }

    /**
     * 滚动状态更改
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //判断滚动停止的时候，重新梳理子view
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Reaching idle clears isScrolling and calls notifyDataSetChanged so every visible
            // cell is bound again through the idle loading path.
            isScrolling = false;
            notifyDataSetChanged();
        } else {
            isScrolling = true;
        }
        // Both scroll callbacks are forwarded to scrollListener when one is set, because the
        // adapter occupies the grid's single scroll listener slot.
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(absListView, scrollState);
    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class ViewHolder {
        public View itemView;
        public ImageView thumbnail;
        public View mask;
        public SuperCheckBox checkBox;
        public ViewHolder(View view) {
            itemView = view;
            thumbnail = (ImageView) view.findViewById(R.id.iv_thumb);
            mask = view.findViewById(R.id.mask);
            checkBox = (SuperCheckBox) view.findViewById(R.id.cb_check);
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Returns the same list object given to the constructor, not a copy.
     */
    public ArrayList<ImageItem> getSelectedItems() {
        return selectedItems;
    }
}
