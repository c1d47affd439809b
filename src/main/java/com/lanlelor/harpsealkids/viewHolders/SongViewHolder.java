/*
 * Shows one song image in a list that supports single selection through the MultiSelector library,
 * drawing a border image over the song while the row is selectable or activated. The selector
 * calls setSelectable and setActivated; each records the new state, and only when it changed does
 * refreshChrome recompute the border visibility from both flags.
 */
package com.lanlelor.harpsealkids.viewHolders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bignerdranch.android.multiselector.MultiSelectorBindingHolder;
import com.bignerdranch.android.multiselector.SingleSelector;
import com.bumptech.glide.Glide;
import com.lanlelor.harpsealkids.R;

public class SongViewHolder extends MultiSelectorBindingHolder {
    private final ImageView mIV;
    private final ImageView mIVBorder;
    private boolean mIsSelectable = false;
    private boolean mIsActivated = false;

    public SongViewHolder(View itemView, SingleSelector singleSelector) {
        super(itemView, singleSelector);

        mIV = itemView.findViewById(R.id.song_image);
        mIVBorder = itemView.findViewById(R.id.song_selected_border);
    }

    public void setData(Context context, @NonNull String imageUrl) {
        // Generally better not to load image on main thread as this will cause it to become jerky
        // Glide will do this for us
        Glide.with(context).load(imageUrl).asBitmap().into(mIV);
    }

    @Override
    public void setSelectable(boolean isSelectable) {
        // Comparing before storing skips the redraw when the selector repeats the same value.
        final boolean changed = isSelectable != mIsSelectable;
        mIsSelectable = isSelectable;
        if (changed) {
            refreshChrome();
        }
    }

    @Override
    public boolean isSelectable() {
        return mIsSelectable;
    }

    @Override
    public void setActivated(boolean isActivated) {
        // The view's own activated state is set first and is what isActivated reports;
        // mIsActivated is only used to detect a change.
        itemView.setActivated(isActivated);

        final boolean changed = isActivated != mIsActivated;
        mIsActivated = isActivated;
        if (changed) {
            refreshChrome();
        }
    }

    @Override
    public boolean isActivated() {
        return itemView.isActivated();
    }

    private void refreshChrome() {
        if (isSelectable() || isActivated()) {
            mIVBorder.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the border's layout space, so the row does not
            // resize when selection toggles.
            mIVBorder.setVisibility(View.INVISIBLE);
        }
    }
}
