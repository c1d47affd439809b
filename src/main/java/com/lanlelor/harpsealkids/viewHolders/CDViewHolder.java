/*
 * Shows one CD cover in a RecyclerView row and animates the whole row's scale between an enlarged
 * and a reduced state. setData loads the cover image through Glide and sets the caption text,
 * while newPosition picks the state from a position number and calls enlarge or reduce. Both
 * animation methods share the enlarged flag and currentAnimator: the flag turns repeated calls
 * into no-ops, and the stored animator is cancelled before a new one starts so two scale
 * animations do not run on the view at once.
 */
package com.lanlelor.harpsealkids.viewHolders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlelor.harpsealkids.R;

import java.util.ArrayList;
import java.util.List;

public class CDViewHolder extends RecyclerView.ViewHolder {
    private final ImageView mIV;
    private final TextView mNameView;
    private final View mItemView;

    /**
     * Animation length in milliseconds, used only when the caller asks for animation; otherwise
     * the duration is 0 and the scale jumps at once.
     */
    static final int animationDuration = 3000;
    static final float scaleEnlarged = 1.5f;
    static final float scaleReduced = 0.5f;
    /**
     * Holds the running scale animation so the next enlarge or reduce can cancel it; null before
     * the first animation and right after a cancel.
     */
    Animator currentAnimator;

    /**
     * Records the target state rather than the scale on screen, because it flips as soon as an
     * animation starts.
     */
    protected boolean enlarged = false;

    public CDViewHolder(@NonNull View itemView) {
        super(itemView);

        mIV = itemView.findViewById(R.id.cd_cover_image);
        mNameView = itemView.findViewById(R.id.cd_cover_name);
        mItemView = itemView;

    }

    public void setData(Context context, @NonNull String imageUrl, String name ) {
        // Generally better not to load image on main thread as this will cause it to become jerky
        // Glide will do this for us
        Glide.with(context).load(imageUrl).asBitmap().into(mIV);
        mNameView.setText(name);
    }

    public void enlarge(boolean withAnimation) {
        if (!enlarged) {
            // Cancelling stops the view at its in-between scale; since the new animators get only
            // an end value, they start from that current scale, e.g. a reduce cut off at 1.0 then
            // grows from 1.0 to 1.5.
            if (currentAnimator != null) {
                currentAnimator.cancel();
                currentAnimator = null;
            }

            int duration = withAnimation ? animationDuration :0;

            // Scale the item up on both axes in parallel.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);

            List<Animator> animatorList = new ArrayList<>();
            animatorList.add(ObjectAnimator.ofFloat(mItemView, "scaleX", scaleEnlarged));
            animatorList.add(ObjectAnimator.ofFloat(mItemView, "scaleY", scaleEnlarged));

            animatorSet.playTogether(animatorList);
            currentAnimator = animatorSet;

            currentAnimator.start();

            enlarged = true;
        }
    }

    public void reduce(boolean withAnimation) {
        if (enlarged) {
            if (currentAnimator != null) {
                currentAnimator.cancel();
                currentAnimator = null;
            }

            int duration = withAnimation ? animationDuration :0;

            // Scale the item down on both axes in parallel.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);

            List<Animator> animatorList = new ArrayList<>();
            animatorList.add(ObjectAnimator.ofFloat(mItemView, "scaleX", scaleReduced));
            animatorList.add(ObjectAnimator.ofFloat(mItemView, "scaleY", scaleReduced));

            animatorSet.playTogether(animatorList);

            currentAnimator = animatorSet;
            currentAnimator.start();

            enlarged = false;
        }
    }

    /**
     * Position 1 is the only value that enlarges; 0, 2 or any other value reduces, and both paths
     * animate over 3000 ms.
     */
    public void newPosition(int position) {
        if ( position == 1) {
            enlarge(true);
        } else {
            reduce(true);
        }
    }

    public boolean isEnlarged() {
        return enlarged;
    }

    /**
     * Changes the flag without touching the scale, so a later enlarge or reduce can be skipped
     * when the flag no longer matches what is on screen.
     */
    public void setEnlarged(boolean enlarged) {
        this.enlarged = enlarged;
    }

    public void onBind() {
    }
}
