// Stand-in for the recyclerviewfastscroll library's FastScroller: it turns on the list's own fast
// scrolling.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends View {
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Draws no handle or bubble of its own, unlike the library's view, and relies on the
        // list's built-in scrollbar thumb instead.
        recyclerView.setFastScrollEnabled(true);
    }
}
