/*
 * Supplies the rows of a folder list: each row shows a folder's cover image, its name and its
 * image count, and the row at selectedPosition shows a check mark. Callers replace the data
 * through setFolders and move the mark through setSelectedPosition, and both call
 * notifyDataSetChanged so the attached list redraws. Covers are drawn through the image loader
 * held by the ImagePicker singleton, as squares whose side comes from Utils.getImageItemWidth.
 */
package com.app.imagePicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.imagePicker.ImagePicker;
import com.app.imagePicker.Utils;
import com.app.imagePicker.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageFolder> folders;
    private ImagePicker imagePicker;
    private LayoutInflater inflater;
    private int imageSize;//lsit中显示图片的宽度
    private int selectedPosition = 0;//选中的位置

    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;

        // A null or empty argument gets a fresh empty list, so getCount and setFolders can use
        // folders without a null check.
        if (folders != null && folders.size() > 0)
            this.folders = folders;
        else
            this.folders = new ArrayList<>();

        imagePicker = ImagePicker.getInstance();//获取单例
        imageSize = Utils.getImageItemWidth(activity);//获取GridView中显示图片的宽度
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setFolders(List<ImageFolder> folders) {
        // A non-empty list replaces the reference, while null or empty clears the list currently
        // held in place, so the adapter keeps a non-null list.
        if (folders != null && folders.size() > 0)
            this.folders = folders;
        else
            this.folders.clear();

        notifyDataSetChanged();//刷新数据
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    public ImageFolder getFolder(int i) {
        return folders.get(i);
    }

    /**
     * 获取listview的item显示的高度
     */
    public int getItemHeight() {
        // Inflates a throwaway row with no parent and measures it with UNSPECIFIED specs, so the
        // result is the row's natural height from its layout, independent of any container.
        View child = inflater.inflate(R.layout.ip_adapter_folder_list_item, null);
        child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return child.getMeasuredHeight();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new row gets a ViewHolder that stores itself as the tag, and a
        // reused row gets it back through getTag.
        if (view == null) {
            //如果没有同步加载数据，则先显示ViewHolder，再加载data且适配数据
            view = inflater.inflate(R.layout.ip_adapter_folder_list_item, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //从adapter中获取目录数据
        ImageFolder imageFolder = getFolder(i);
        //设置目录名称
        holder.folderName.setText(imageFolder.name);
        //显示目录中图片的数量
        holder.imageCount.setText(activity.getString(R.string.ip_folder_image_count, imageFolder.images.size()));
        //图片加载
        imagePicker.getImageLoader().displayImage(activity, imageFolder.cover.path, holder.cover, imageSize, imageSize, 1);

       //选中状态
        if(selectedPosition == i ){
            // Both branches set visibility explicitly because a recycled row may still show the
            // mark from its previous position; INVISIBLE keeps the mark's space in the layout.
            holder.checkMark.setVisibility(View.VISIBLE);
        }else{
            holder.checkMark.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * 设置选中的文件夹位置
     */
    public void setSelectedPosition(int selected) {

        // Skipping an unchanged position avoids redrawing the whole list; otherwise the old row
        // loses the mark and the new one gains it on the next getView pass.
        if(selectedPosition == selected) {
            return;
        }
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的文件夹位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    private class ViewHolder {
        ImageView cover;
        TextView folderName;
        TextView imageCount;
        ImageView checkMark;

        public ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            folderName = (TextView) view.findViewById(R.id.tv_folder_name);
            imageCount = (TextView) view.findViewById(R.id.tv_image_count);
            checkMark = (ImageView) view.findViewById(R.id.iv_folder_check);
            view.setTag(this);
        }
    }

}
