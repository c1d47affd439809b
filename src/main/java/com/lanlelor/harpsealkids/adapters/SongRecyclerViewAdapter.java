/*
 * Binds a list of SongObject to RecyclerView cells. Each cell is a SongViewHolder inflated from
 * song_layout, given the song's image string and handed the same SingleSelector the adapter was
 * built with. A listener set through setOnItemClickLitener receives the tapped item view and its
 * position. Binding attaches a click handler only while a listener is present, so a listener set
 * after cells are bound reaches them only once they are bound again.
 */
package com.lanlelor.harpsealkids.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.android.multiselector.SingleSelector;
import com.lanlelor.harpsealkids.R;
import com.lanlelor.harpsealkids.entities.SongObject;
import com.lanlelor.harpsealkids.viewHolders.SongViewHolder;

import java.util.List;

/**
 * Adapter that binds each SongObject's thumbnail to a SongViewHolder inflated from song_layout.
 */
public class SongRecyclerViewAdapter extends RecyclerView.Adapter<SongViewHolder> {

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Held by reference, not copied: changes the caller makes to this list show once the adapter
     * is notified.
     */
    private final List<SongObject> mSongs;
    private final SingleSelector mSingleSelector;

    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

    }

    public SongRecyclerViewAdapter(@NonNull List<SongObject> songs, SingleSelector singleSelector) {
        mSongs = songs;
        mSingleSelector = singleSelector;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_layout, parent, false);
        return new SongViewHolder(view, mSingleSelector);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        holder.setData(holder.itemView.getContext(), mSongs.get(position).getImage());
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mSongs.size();
    }
}
