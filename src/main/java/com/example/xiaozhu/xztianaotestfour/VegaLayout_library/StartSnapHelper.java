/*
 * Snaps a RecyclerView driven by VegaLayoutManager, leaving both the snap view and the vertical
 * snap distance to that manager; any other layout manager makes the casts fail.
 */
package com.example.xiaozhu.xztianaotestfour.VegaLayout_library;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StartSnapHelper extends LinearSnapHelper {
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        VegaLayoutManager lm = (VegaLayoutManager)layoutManager;
        int[] out = new int[2];
        out[0] = 0;
        // The target view is ignored: horizontal distance is always 0 and the vertical one comes
        // from getSnapHeight().
        out[1] = lm.getSnapHeight();
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        VegaLayoutManager lm = (VegaLayoutManager) layoutManager;
        return lm.findSnapView();
    }
}
