/*
 * Treats child 0, the first attached child view, as the current item and reports it to the
 * listener with its adapter position. Every layout takes child 0 afresh and reports it even if it
 * is unchanged. A scroll reports only when child 0 is a different view object than before. Nothing
 * is sent when no listener is set or the list has no children.
 */
package com.lanlelor.harpsealkids.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that reports its first visible item after each layout and whenever a scroll
 * brings another item first.
 */
public class CDRecyclerView extends RecyclerView {

    private View mCurrentView;
    private OnItemScrollChangeListener mItemScrollChangeListener;

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }

    public CDRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        mItemScrollChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mCurrentView = getChildAt(0);
        reportCurrentView();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View newView = getChildAt(0);
        // Compared by identity, so a scroll that stays within the same first view sends nothing.
        if (newView != mCurrentView) {
            mCurrentView = newView;
            reportCurrentView();
        }
    }

    private void reportCurrentView() {
        if (mItemScrollChangeListener != null && mCurrentView != null) {
            mItemScrollChangeListener.onChange(mCurrentView, getChildAdapterPosition(mCurrentView));
        }
    }
}
