package com.dormevik.astro.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a GridLayoutManager: each gap is spacePx wide, split between
 * the two neighbouring columns, with spacePx above every row but the first; no outer margin.
 */
public class RecycleGridDivider extends RecyclerView.ItemDecoration {
    private int space;

    public RecycleGridDivider(int spacePx) {
        space = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item being removed or not yet bound has no adapter position and gets no offsets.
        if (position == RecyclerView.NO_POSITION) return;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            // Not a grid: a plain gap above every item but the first.
            outRect.set(0, position > 0 ? space : 0, 0, 0);
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        int spanSize = lookup.getSpanSize(position);
        // Counted in span groups, so an item spanning several columns still makes a single row.
        int row = lookup.getSpanGroupIndex(position, spanCount);
        // Each cell gives up space*(spanCount-1)/spanCount, so cells stay equal; e.g. space 12, 3
        // spans: left/right are 0/8, 4/4 and 8/0, every inner gap 8+4 = 12.
        outRect.left = space * spanIndex / spanCount;
        outRect.right = space - space * (spanIndex + spanSize) / spanCount;
        outRect.top = row > 0 ? space : 0;
        outRect.bottom = 0;
    }
}
