package com.fashare.stack_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the StackLayout card-stack library, which no registry here serves; it has only the
 * members this app calls. The cards lie stacked with the adapter's first item on top. A sideways
 * drag of the top card released past a third of its width removes it; a shorter one puts it back.
 */
public class StackLayout extends FrameLayout {
    private Adapter adapter;
    private final List<PageTransformer> transformers = new ArrayList<>();
    private float downX;

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.stackLayout = this;
        adapter.notifyDataSetChanged();
    }

    public void addPageTransformer(PageTransformer... pageTransformers) {
        transformers.addAll(Arrays.asList(pageTransformers));
        transform(0);
    }

    /**
     * Puts one card per item into the stack, the first item last so that it lies on top.
     */
    @SuppressWarnings("unchecked")
    private void fill() {
        removeAllViews();
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        transform(0);
    }

    /**
     * Position 0 for the top card (or the drag fraction while it is dragged), 1, 2... beneath it.
     */
    private void transform(float topPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            int depth = getChildCount() - 1 - i;
            for (PageTransformer transformer : transformers) {
                transformer.transformPage(getChildAt(i), depth == 0 ? topPosition : depth, depth == 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        transform(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0 || getWidth() == 0) {
            return false;
        }
        View topCard = getChildAt(getChildCount() - 1);
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(dx);
                transform(-Math.min(Math.abs(dx) / getWidth(), 0.99f));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(dx) > getWidth() / 3f) {
                    removeView(topCard);
                } else {
                    topCard.setTranslationX(0);
                }
                transform(0);
                break;
            default:
                break;
        }
        return true;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private StackLayout stackLayout;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            if (stackLayout != null) {
                stackLayout.fill();
            }
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class PageTransformer {
        public abstract void transformPage(View page, float position, boolean isTopPage);
    }
}
