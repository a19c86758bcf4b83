/*
 * Supplies banner pages for a list of BannerDataBean. onCreateHolder builds one full-size
 * ImageView per page in code, stretched with FIT_XY. onBindView loads each bean's imageUrl into
 * that view through Glide with rounded corners.
 */
package com.weldanor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.weldanor.app.bean.BannerDataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BannerDataBean, ImageAdapter.ImageHolder> {

    public ImageAdapter(List<BannerDataBean> datas) {
        //设置数据
        super(datas);
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is created without a layout file, and viewType is ignored, so every page is the
        // same ImageView.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BannerDataBean data, int position, int size) {
        // Glide.with(View) ties the request to the lifecycle of the view's host. RoundedCorners
        // takes a radius of 20 pixels.
        Glide.with(holder.itemView)
                .load(data.imageUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))//图片圆角
                .into(holder.imageView);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(@NonNull View view) {
            super(view);
            // The cast holds because onCreateHolder always passes an ImageView as the item view.
            this.imageView = (ImageView) view;
        }
    }
}
