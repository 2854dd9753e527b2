/*
 * Draws a divider below every visible row of a RecyclerView, over the rows, using one drawable
 * chosen in the constructor.
 */
package com.mellavio.myttc.old.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A divider under each row: the given drawable, or the theme's list divider for null. */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public ListDividerDecoration(Context context, Drawable divider) {
        if (divider == null) {
            // The typed array is recycled right after reading, as TypedArray requires.
            TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = attrs.getDrawable(0);
            attrs.recycle();
        }
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            // Spans the row's width from its bottom edge. A drawable with no intrinsic height,
            // such as a plain color that reports -1, still gets 1 pixel.
            divider.setBounds(row.getLeft(), row.getBottom(), row.getRight(), row.getBottom() + Math.max(1, divider.getIntrinsicHeight()));
            divider.draw(canvas);
        }
    }
}
