package com.example.xiaozhu.xztianaotestfour.VegaLayout_library;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the rows one under another and scrolls them vertically, binding only the rows on screen.
 * It attaches a StartSnapHelper to its RecyclerView, which settles the row nearest the top edge
 * exactly at the top.
 */
public class VegaLayoutManager extends RecyclerView.LayoutManager {
    private final StartSnapHelper snapHelper = new StartSnapHelper();
    /**
     * Adapter position of the top row, and its top edge below the top padding (0 or less).
     */
    private int firstPosition = 0;
    private int firstTop = 0;

    public VegaLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (firstPosition >= getItemCount()) {
            firstPosition = 0;
            firstTop = 0;
        }
        int top = getPaddingTop() + firstTop;
        for (int position = firstPosition; position < getItemCount() && top < getHeight() - getPaddingBottom(); position++) {
            top += addRow(recycler, position, top, true);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int travel;
        if (dy > 0) {
            View last = getChildAt(getChildCount() - 1);
            int bottom = getDecoratedBottom(last);
            int limit = getHeight() - getPaddingBottom();
            for (int position = getPosition(last) + 1; bottom - dy < limit && position < getItemCount(); position++) {
                bottom += addRow(recycler, position, bottom, true);
            }
            travel = Math.min(dy, Math.max(0, bottom - limit));
        } else {
            View first = getChildAt(0);
            int top = getDecoratedTop(first);
            for (int position = getPosition(first) - 1; top - dy > getPaddingTop() && position >= 0; position--) {
                top -= addRow(recycler, position, top, false);
            }
            travel = Math.max(dy, Math.min(0, top - getPaddingTop()));
        }
        offsetChildrenVertical(-travel);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) <= getPaddingTop() || getDecoratedTop(child) >= getHeight() - getPaddingBottom()) {
                removeAndRecycleView(child, recycler);
            }
        }
        if (getChildCount() > 0) {
            firstPosition = getPosition(getChildAt(0));
            firstTop = getDecoratedTop(getChildAt(0)) - getPaddingTop();
        }
        return travel;
    }

    /**
     * Adds the row at position with its top (below) or bottom (above) edge at edge, returns its height.
     */
    private int addRow(RecyclerView.Recycler recycler, int position, int edge, boolean below) {
        View view = recycler.getViewForPosition(position);
        addView(view, below ? -1 : 0);
        measureChildWithMargins(view, 0, 0);
        int height = getDecoratedMeasuredHeight(view);
        int top = below ? edge : edge - height;
        layoutDecorated(view, getPaddingLeft(), top, getPaddingLeft() + getDecoratedMeasuredWidth(view), top + height);
        return height;
    }

    /**
     * The distance that brings the row nearest the top edge exactly to the top.
     */
    public int getSnapHeight() {
        View view = findSnapView();
        return view == null ? 0 : getDecoratedTop(view) - getPaddingTop();
    }

    /**
     * The row whose top edge is nearest the top, or null when no row is shown.
     */
    public View findSnapView() {
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(getDecoratedTop(child) - getPaddingTop()) < Math.abs(getDecoratedTop(nearest) - getPaddingTop())) {
                nearest = child;
            }
        }
        return nearest;
    }
}
