/*
 * Feeds a list of CDObject entries into a RecyclerView, one cd_layout row each. onCreateViewHolder
 * inflates the row and keeps the parent's Context, which onBindViewHolder then passes to
 * CDViewHolder.setData with the item's cover image and name. Each bind also attaches the optional
 * click listener, plays the swipe sound through the application's sound pool and calls onBind on
 * the holder.
 */
package com.lanlelor.harpsealkids.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlelor.harpsealkids.R;
import com.lanlelor.harpsealkids.application.KidsApplication;
import com.lanlelor.harpsealkids.entities.CDObject;
import com.lanlelor.harpsealkids.viewHolders.CDViewHolder;

import java.util.List;

public class CDRecyclerViewAdapter extends RecyclerView.Adapter {

    private OnItemClickLitener mOnItemClickLitener;
    public static int PLACEHOLDER_START_SIZE = 1;
    private final List<CDObject> mCDs;
    private Context mContext;

    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

    }

    /**
     * Keeps the caller's list by reference, so getItemCount and binding read that list as it is at
     * the time they run.
     */
    public CDRecyclerViewAdapter(@NonNull List<CDObject> cds) {
        mCDs = cds;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {

        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cd_layout, parent, false);

            // Saved here because onBindViewHolder gets no parent, and RecyclerView creates a
            // holder before binding it.
            mContext = parent.getContext();

            return new CDViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // The cast holds because onCreateViewHolder returns only CDViewHolder instances.
            CDViewHolder viewHolderImage = (CDViewHolder) holder;
            viewHolderImage.setData(mContext, mCDs.get(position).getCoverImage(), mCDs.get(position).getName());

            // Checked at bind time, so a listener set after a row was bound reaches that row only
            // when it is bound again.
            if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        // Runs on every bind, so each row scrolled into view plays the sound.
        KidsApplication.getInstance().soundPoolWrapper.play(R.raw.swipe);
                viewHolderImage.onBind();

    }

    @Override
    public int getItemCount() {
        return mCDs.size();
    }



}
