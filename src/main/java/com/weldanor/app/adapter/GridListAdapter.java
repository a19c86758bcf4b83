/*
 * Builds a grid of picked images for an AdapterView, followed by one extra cell used to add a
 * picture. Each image cell can show a checkbox for multi-select, and the checkbox writes its state
 * straight into the item's isSelect field. Image and add-cell taps are posted to the default
 * EventBus with the cell position and the tag "image". The adapter keeps the caller's list
 * reference, so changes the caller makes show up on the next redraw.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;

import com.weldanor.app.R;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.utils.GlideUtlis;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridListAdapter extends BaseAdapter {
    private CheckBox mDeleteButton;
    private AppCompatImageView mImageView;

    LayoutInflater layoutInflater;

    private List<UploadFileBean.DataBean.FileBean> list;
    private Context context;

    public GridListAdapter(Context context, List<UploadFileBean.DataBean.FileBean> list) {

        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // One extra slot for the add cell. For example, three files give four cells, and index 3
        // is the add cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Valid only for i < list.size(); the trailing add cell has no item behind it.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new view is inflated on every call and the recycled view is not used, so the two view
        // fields always point at the cell being built.
        View inflate = layoutInflater.inflate(R.layout.adapter_grid_list, null);

        mImageView = inflate.findViewById(R.id.image_item);
        mDeleteButton = inflate.findViewById(R.id.delete_item);
        if (position < list.size()) {
            // showSelect controls whether the checkbox is shown, and isSelect sets its checked
            // state.
            if(list.get(position).showSelect){
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }
            // The checked state is restored before the listener is attached below, so restoring it
            // does not trigger a write back into the item.
            mDeleteButton.setChecked(list.get(position).isSelect);
            if(list.get(position).getFilePathSmall() != null && !list.get(position).getFilePathSmall().isEmpty()){
                GlideUtlis.with(context,list.get(position).getFilePathSmall(),mImageView);
            } else {
                GlideUtlis.with(context,list.get(position).getFilePath(),mImageView);
            }

        } else {
            // When the first item is in select mode, the add cell hides both its image and its
            // checkbox; otherwise it shows the add icon as its background.
            if(list.size() > 0&& list.get(0).showSelect){
                mDeleteButton.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
                mImageView.setBackgroundResource(R.mipmap.icon_addpic);
            }
        }
        // The add cell posts the same "image" tag with position equal to list.size(), so only the
        // position tells it apart from a real image.
        mImageView.setOnClickListener(v -> {
            EventBus.getDefault().post(new ItemHolderClickEvent(position, "image"));
        });
        mDeleteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This copies isChecked into isSelect on each change, so the flag follows the box.
                list.get(position).isSelect = isChecked;
            }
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
