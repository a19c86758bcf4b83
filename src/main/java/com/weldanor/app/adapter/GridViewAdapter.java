/*
 * Builds a grid of picked images for an AdapterView, followed by one extra cell used to add a
 * picture. Every image cell shows a delete button. Each tap on an image, on the add cell or on a
 * delete button is posted to the default EventBus with the cell position and the tag "image" or
 * "delete". The list is the caller's own reference, and the adapter only reads from it.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.weldanor.app.R;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.utils.GlideUtlis;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridViewAdapter extends BaseAdapter {
    private AppCompatImageButton mDeleteButton;
    private AppCompatImageView mImageView;

    LayoutInflater layoutInflater;

    private List<UploadFileBean.DataBean.FileBean> list;
    private Context context;

    public GridViewAdapter(Context context, List<UploadFileBean.DataBean.FileBean> list) {

        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // One slot beyond the list holds the add cell; with two files, index 2 is the add cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Each call inflates a new cell instead of reusing the recycled view.
        View inflate = layoutInflater.inflate(R.layout.adapter_grid_item, null);

        mImageView = inflate.findViewById(R.id.image_item);
        mDeleteButton = inflate.findViewById(R.id.delete_item);
        if (i < list.size()) {
            mDeleteButton.setVisibility(View.VISIBLE);
            // Prefers the thumbnail path and falls back to the full file path when the thumbnail
            // is null or empty.
            if(list.get(i).getFilePathSmall() != null && !list.get(i).getFilePathSmall().isEmpty()){
                GlideUtlis.with(context,list.get(i).getFilePathSmall(),mImageView);
            } else {
                GlideUtlis.with(context,list.get(i).getFilePath(),mImageView);
            }

        } else {
            // The add cell hides its delete button, so "delete" can only come from image cells.
            mDeleteButton.setVisibility(View.GONE);
            mImageView.setBackgroundResource(R.mipmap.icon_addpic);
        }
        mImageView.setOnClickListener(v -> {
            // The add cell also posts "image", with position list.size().
            EventBus.getDefault().post(new ItemHolderClickEvent(i, "image"));
        });
        mDeleteButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new ItemHolderClickEvent(i, "delete"));
        });

        return inflate;
    }

    public static class ItemHolderClickEvent {

        public int position;
        public String btnType;

        ItemHolderClickEvent(int position, String btnType) {
            this.position = position;
            this.btnType = btnType;
        }

    }
}
