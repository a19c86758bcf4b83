package com.weldanor.app.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cells of a grid (or list) RecyclerView. The three values are in dp:
 * every item gets {@code left} on its left, {@code top} above it and {@code right} on its right,
 * so (0, 0, 5) leaves a 5dp gutter after each column and (5, 5, 5) frames each image.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;

    public CommonItemDecoration(int left, int top, int right) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.left = Math.round(left * density);
        this.top = Math.round(top * density);
        this.right = Math.round(right * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, 0);
    }
}
