/*
 * Shows the CD list in a horizontal carousel. On creation, fragment_main is inflated and
 * BaseFragment runs the hooks here in order, so views are found before the layout manager and
 * scroll listener are set and before processLogic starts loading. processLogic sends the list
 * request, starts the background music and loads the click and swipe sounds if they are not yet
 * loaded. The request's success callback builds the adapter and hides the loading GIF; its error
 * callback hides the GIF and shows a toast. Tapping a CD plays the click sound and opens
 * PlayActivity, and onResume and onPause resume and pause the shared audio.
 */
package com.lanlelor.harpsealkids.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanlelor.harpsealkids.R;
import com.lanlelor.harpsealkids.activities.PlayActivity;
import com.lanlelor.harpsealkids.adapters.CDRecyclerViewAdapter;
import com.lanlelor.harpsealkids.application.KidsApplication;
import com.lanlelor.harpsealkids.entities.CDObject;
import com.lanlelor.harpsealkids.fragments.base.BaseFragment;
import com.lanlelor.harpsealkids.utils.ApiRequests;
import com.lanlelor.harpsealkids.utils.ToastUtils;
import com.lanlelor.harpsealkids.viewHolders.CDViewHolder;
import com.lanlelor.harpsealkids.views.CDRecyclerView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class AppTabHotFragment extends BaseFragment {

    private CDRecyclerView cdrv;
    private CDRecyclerViewAdapter cdrvAdapter;

    private static final String sTag = "TagHot";

    public int clickSID;
    public int swipeSID;

    private GifImageView loading;

    public int backMusicSID;

    @Override
    protected void findViewById() {
        cdrv = parentView.findViewById(R.id.cds_list);
        loading = parentView.findViewById(R.id.loading);
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cdrv.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void setListener() {
        // The position argument is not used. Each child gets its index among the children
        // currently attached, not its adapter position.
        cdrv.setOnItemScrollChangeListener(new CDRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                // Each visible CD gets its place among the visible ones, so the second is enlarged.
                for (int i = 0; i < cdrv.getChildCount(); i++) {
                    ((CDViewHolder) cdrv.getChildViewHolder(cdrv.getChildAt(i))).newPosition(i);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        preload();
        // The music belongs to the application, so it is only started when nothing is already
        // playing, and recreating the fragment does not restart it.
        if (!KidsApplication.getInstance().backgroundMusic.isBackgroundMusicPlaying()) {
            KidsApplication.getInstance().backgroundMusic.playBackgroundMusic("ingame.mp3", true);
        }

        // Sounds are keyed by raw resource id, which is also what play takes. They are loaded only
        // when not already loaded, so recreating the fragment does not load them twice.
        if (!KidsApplication.getInstance().soundPoolWrapper.isLoaded(R.raw.click)) {
            KidsApplication.getInstance().soundPoolWrapper.load(mActivity, R.raw.click, 1);
        }
        if (!KidsApplication.getInstance().soundPoolWrapper.isLoaded(R.raw.swipe)) {
            KidsApplication.getInstance().soundPoolWrapper.load(mActivity, R.raw.swipe, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState, R.layout.fragment_main);
    }

    private void preload() {
        // The request goes through the application's queue under the tag sTag. The loading GIF
        // stays visible until one of the two callbacks runs.
        KidsApplication.addRequest(ApiRequests.getCDObjectArray(new Response.Listener<ArrayList<CDObject>>() {
            @Override
            public void onResponse(ArrayList<CDObject> cdObjectArrayList) {
                setData(cdObjectArrayList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.setVisibility(View.INVISIBLE);
                ToastUtils.show(mActivity.getApplicationContext(), R.string.hint_network_error, Toast.LENGTH_LONG);
            }
        }), sTag);
    }

    private void setData(@NonNull final ArrayList<CDObject> cdObjectArrayList) {

        // The click listener captures the list passed to the adapter, so a clicked position is
        // looked up in that same list.
        cdrvAdapter = new CDRecyclerViewAdapter(cdObjectArrayList);
        cdrvAdapter.setOnItemClickLitener(new CDRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                KidsApplication.getInstance().soundPoolWrapper.play(R.raw.click);
                Log.i("CDR", Integer.toString(position));
                Intent intent = new Intent(mActivity, PlayActivity.class);
                // The selected CD's id goes to PlayActivity under the key SONG_ID.
                intent.putExtra(PlayActivity.SONG_ID, cdObjectArrayList.get(position).getId());
                startActivity(intent);
            }
        });

        cdrv.setAdapter(cdrvAdapter);
        Log.i("CDR", "SET adapter");
        cdrvAdapter.notifyDataSetChanged();
        // The GIF is hidden only after the adapter is in place, so it stays up for the whole
        // request.
        loading.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, so audio stops while the fragment is out of the foreground and picks
        // up again on return. This runs after BaseFragment.onResume has done any EventBus
        // registration.
        KidsApplication.getInstance().soundPoolWrapper.autoResume();
        KidsApplication.getInstance().backgroundMusic.resumeBackgroundMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
        KidsApplication.getInstance().soundPoolWrapper.autoPause();
        KidsApplication.getInstance().backgroundMusic.pauseBackgroundMusic();
    }
}
