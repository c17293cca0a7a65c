package com.example.xiaozhu.xztianaotestfour.utils;

import android.view.View;

import com.example.xiaozhu.xztianaotestfour.R;
import com.fashare.stack_layout.StackLayout;

/**
 * Fade in and out.
 */
public final class MyAlphaTransformer extends StackLayout.PageTransformer {

    private float mMinAlpha = 0.0f; // Default : full transparent when from invisible to visible.
    private float mMaxAlpha = 1.0f; // Default: full opaque when default stack state.

    public MyAlphaTransformer(float mMinAlpha, float mMaxAlpha) {
        this.mMinAlpha = mMinAlpha;
        this.mMaxAlpha = mMaxAlpha;
    }

    public MyAlphaTransformer() {
        this(0.0f, 1.0f);
    }


    @Override
    public void transformPage(View page, float position, boolean isTopPage) {

        // The page layout must contain R.id.layout_content; alpha is set on that child, not on the
        // page itself.
        View child = page.findViewById(R.id.layout_content);
        child.setAlpha(mMaxAlpha);

        // When from visible to invisible, it will remain original, no need adjust.
        if (position > -1 && position <= 0) {
            child.setVisibility(View.VISIBLE);
            // fade from opaque(default) to transparent
            final float diffAlpha = (mMaxAlpha - mMinAlpha) * Math.abs(position);
            child.setAlpha(mMaxAlpha - diffAlpha);

        }
        else
        {
            // Pages outside (-1, 0] stay at the maximum alpha.
            child.setAlpha(mMaxAlpha);
        }
    }
}
