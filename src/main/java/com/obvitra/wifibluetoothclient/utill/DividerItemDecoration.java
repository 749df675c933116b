/*
 * Draws a divider drawable between the rows of a RecyclerView that uses a LinearLayoutManager,
 * painting it beneath the items each time the list is drawn. onDraw asks getOrientation for the
 * layout direction, which throws for any other layout manager. It then sets the drawable's bounds
 * for each visible child and draws it there. In a vertical list each divider is a strip as tall as
 * the drawable's intrinsic height, starting just above the child's top margin.
 */
package com.obvitra.wifibluetoothclient.utill;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /**
     * This flag has no setter, so it stays false and the loop below starts at index 1, drawing no
     * divider above the first visible child.
     */
    private boolean showFirstDivider = false;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) { // 모서리에 구분선
        // With no drawable there is nothing to paint, so only the default decoration drawing runs.
        if (divider == null) {
            super.onDraw(c, parent, state);
            return;
        }

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int size;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        // Divider margins
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            // Example: a parent 1080 wide with right padding 16 gives a right edge of 1064.
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        int beginning = 1;
        if (showFirstDivider) {
            beginning = 0;
        }

        for (int i = beginning; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int childLeft;
            int childRight;
            if (orientation == LinearLayoutManager.VERTICAL) {
                childLeft = left + child.getPaddingLeft();
                childRight = right - child.getPaddingRight();
                // Example: a child with top 200, top margin 0 and a drawable of intrinsic height 2
                // gives bounds running from 200 to 202.
                top = child.getTop() - params.topMargin;
                bottom = top + size;
            } else { //horizontal
                childRight = 0;
                childLeft = 0;
            }

            divider.setBounds(childLeft, top, childRight, bottom);

            divider.draw(c);
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so it passes this check as well.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
