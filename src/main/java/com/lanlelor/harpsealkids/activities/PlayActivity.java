/*
 * Plays a list of song videos on a SurfaceView. onCreate wires the views and starts a Volley
 * request for the song list, and setData fills the horizontal list and plays the first entry.
 * playSong turns a song's file id into a stream address on a worker thread, then
 * performVideoAction prepares a new MediaPlayer on the main thread. The isLoading flag makes
 * playSong return at once until onPrepared, onError or a failed lookup clears it, and isStopped
 * keeps a lookup that finishes after onStop from starting playback. When the first frame renders,
 * a countdown thread messages autoSwapHandler, which switches the surface to full screen after
 * about five seconds unless a touch resets it.
 */
package com.lanlelor.harpsealkids.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bignerdranch.android.multiselector.SingleSelector;
import com.iqiyi.sdk.android.vcop.api.DataRate;
import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.lanlelor.common.network.GsonGetRequest;
import com.lanlelor.harpsealkids.R;
import com.lanlelor.harpsealkids.adapters.SongRecyclerViewAdapter;
import com.lanlelor.harpsealkids.application.KidsApplication;
import com.lanlelor.harpsealkids.constants.AppConstants;
import com.lanlelor.harpsealkids.entities.SongObject;
import com.lanlelor.harpsealkids.utils.ApiRequests;
import com.lanlelor.harpsealkids.views.CDRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnErrorListener {
	
	/**
	 * Given to the adapter in setData; playSong marks the playing position as selected in it.
	 */
	private SingleSelector singleSelector;
	/**
	 * Intent extra key for the id sent with the song-list request; a missing extra gives 0.
	 */
	public static final String SONG_ID = "song_id";
	private SongRecyclerViewAdapter cdrvAdapter;

	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;

	private ImageView returnButton, pauseButton, playButton;

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;

	// 1: default screen, 2: full screen
	public int screenMode;

	private List<SongObject> mSongs;
	private CDRecyclerView cdrv;
	/**
	 * Index in mSongs of the current song, read by onCompletion to pick the next one.
	 */
	private int playingSongOrder = 0;

	public static String sTagList = "TagPlayList";
	public static String sTag = "TagPlay";
	int songId;

	private ViewGroup.LayoutParams lpFull, lpDefault;
	/**
	 * Position in milliseconds saved by pausePlaying and used by onPrepared and resumePlaying to
	 * seek; playSong resets it to 0 for a new song.
	 */
	public int videoCurrentPosition;
	private boolean isLoading;
	/**
	 * Set in onStop and cleared in onResume, then read on the main thread before a looked-up
	 * address is played.
	 */
	private boolean isStopped;

	{
		singleSelector = new SingleSelector();
		isLoading = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		
		// onPause clears this flag and onResume adds it again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		screenMode = AppConstants.SCREEN_MODE_DEFAULT;

		mSurfaceView = findViewById(R.id.surfaceView);
		mSurfaceHolder = mSurfaceView.getHolder();
		// The buffer keeps this fixed size while the layout params change between default and full
		// screen, so the picture is only scaled.
		mSurfaceHolder.setFixedSize(427, 240);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Rebuilds the player when the surface comes back after onStop released it;
				// onPrepared then seeks to the position saved in onPause. The null check avoids a
				// second player.
				if (!TextUtils.isEmpty(mUrl) && mMediaPlayer == null) {
					performVideoAction(mUrl);
					Log.i(sTag, "Auto Playing");
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});

		lpFull = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Kept so swapToDefaultScreen can restore the layout from the XML after full screen.
		lpDefault = mSurfaceView.getLayoutParams();

		cdrv = findViewById(R.id.songs_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		cdrv.setLayoutManager(layoutManager);
		singleSelector.setSelectable(false);

		// Return button
		returnButton = findViewById(R.id.return_button);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Pause button
				pauseButton = findViewById(R.id.pause_button);
				pauseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pausePlaying();
						// A tick of 0 holds the countdown, so a paused video does not switch to
						// full screen.
						counterTick = 0;
						playButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.INVISIBLE);
					}
				});

				// Play button
				playButton = findViewById(R.id.play_button);
				playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resumePlaying();
						// Lets the countdown run again.
						counterTick = 1;
						pauseButton.setVisibility(View.VISIBLE);
						playButton.setVisibility(View.INVISIBLE);
					}
				});
		
		
		pb = findViewById(R.id.probar);
		downloadRateView = findViewById(R.id.download_rate);
		loadRateView = findViewById(R.id.load_rate);

		songId = getIntent().getIntExtra(SONG_ID, 0);
		preload();
	}

	private void preload() {
		Response.Listener<ArrayList<SongObject>> listener = new Response.Listener<ArrayList<SongObject>>() {
			@Override
			public void onResponse(ArrayList<SongObject> arr) {
				setData(arr);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};

		GsonGetRequest<ArrayList<SongObject>> req = ApiRequests
				.getSongObjectArray(songId, listener, errorListener);

		// The error listener does nothing, so a failed request leaves the list empty and nothing
		// plays.
		KidsApplication.addRequest(req, sTagList);
	}

	/**
	 * mSongs must be set here before playSong, which indexes into it.
	 */
	private void setData(List<SongObject> arr) {
		cdrvAdapter = new SongRecyclerViewAdapter(arr, singleSelector);
		mSongs = arr;
		cdrvAdapter
				.setOnItemClickLitener(new SongRecyclerViewAdapter.OnItemClickLitener() {

					@Override
					public void onItemClick(View view, int position) {
						PlayActivity.this.playSong(position);
					}
				});
		cdrv.setAdapter(cdrvAdapter);
		Log.i("PLAYERCDR", "SET adapter");
		cdrvAdapter.notifyDataSetChanged();

		// Auto play, when the list has a song
		if (!arr.isEmpty())
			playSong(0);
	}

	/**
	 * Taps are ignored while a song is still being resolved or prepared. isLoading is cleared in
	 * onPrepared, on the failure branch below, or when the player fails to load the video.
	 */
	private void playSong(final int position) {
		if (isLoading)
			return;
		stopPlaying();
		isLoading = true;
		videoCurrentPosition = 0;
		playingSongOrder = position;
		singleSelector.setSelected(position, 0L, true);

		// Read on the calling thread before the worker starts.
		final String fileId = mSongs.get(position).getFileId();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// This blocking lookup runs off the main thread. An empty result leaves
				// prepareAsync false, which shows the failure toast.
				Map<String, Object> res = KidsApplication.vcopClient
						.getVideoVirtualUrl(fileId, DataRate.MOBILE_MP4_HDV);
				boolean prepareAsync = false;
				if (!res.isEmpty()) {
					ReturnCode returnCode = (ReturnCode) res.get("return_code");
					if (null != returnCode && returnCode.isSuccess()) {
						Map<String, Map<String, String>> url = (Map<String, Map<String, String>>) res
								.get("url");
						Map<String, String> mp4Url = url.get("mp4");
						Map<String, String> m3u8Url = url.get("m3u8");

						// Picks the mp4 entry keyed "2", or "1" when "2" is absent; a map with
						// keys "1" and "2" gives "2", one with only "1" gives "1".
						int useMp4 = 2;
						int usem3u8 = 2;
						if (mp4Url.get(useMp4 + "") == null)
							useMp4 = 1;
						if (m3u8Url.get(usem3u8 + "") == null)
							usem3u8 = 1;
						String vurl = mp4Url.get(useMp4 + "");

						String realUrl = KidsApplication.vcopClient
								.virtualUrlToRealUrl(vurl);
						mUrl = realUrl;
						// Either case takes the failure branch below; while the surface is still
						// being created, surfaceCreated later plays the mUrl set above.
						if (mSurfaceHolder.isCreating()
								|| TextUtils.isEmpty(mUrl)) {
							prepareAsync = false;
							Log.i("sTag", "Empty url");
						} else {
							prepareAsync = true;
						}
					} else {
						prepareAsync = false;
						Log.i("sTag", "iqiyi return code error");
					}
				}
				if (prepareAsync) {
					// On the main thread, so onStop cannot run between the check and the new player.
					// After onStop, surfaceCreated plays mUrl when the screen shows again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isStopped)
								performVideoAction(mUrl);
						}
					});
				} else {
					isLoading = false;
					// A Toast needs a Looper, so the message is shown on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PlayActivity.this,
									R.string.iqiyi_authorize_failed,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
		thread.start();

	}

	String mUrl = "";

	private SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	/**
	 * Callers must have released any earlier player: playSong calls stopPlaying first and
	 * surfaceCreated checks for null. prepareAsync returns at once, and onPrepared or onError
	 * follows. An exception here only clears isLoading, so the next tap can load.
	 */
	private void performVideoAction(String stringUrl) {

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDisplay(getSurfaceHolder());
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(stringUrl);
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			isLoading = false;
		} catch (SecurityException e) {
			e.printStackTrace();
			isLoading = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			isLoading = false;
		} catch (IOException e) {
			e.printStackTrace();
			isLoading = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		isLoading = false;
		// Seeks to 0 for a new song, or to where onPause left off when surfaceCreated rebuilt the
		// player.
		mediaplayer.seekTo(videoCurrentPosition);
		mediaplayer.start();
	}

	/**
	 * A video that fails to load ends the loading, so the next tap plays. Other errors go on to
	 * onCompletion as before.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!isLoading)
			return false;
		isLoading = false;
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

	}

	// Auto next song
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (mSongs != null) {
			// Advances by one and wraps to 0 after the last song; with 3 songs, finishing index 2
			// plays index 0.
			if (playingSongOrder + 1 < mSongs.size()) {
				playSong(playingSongOrder + 1);
			} else if(mSongs.size() >0) {
				playSong(0);
			}
		}

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Every code is reported as handled by returning true.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			pb.setVisibility(View.VISIBLE);
			downloadRateView.setText("");
			loadRateView.setText("");
			downloadRateView.setVisibility(View.VISIBLE);
			loadRateView.setVisibility(View.VISIBLE);
			Log.i(sTag, "BUFFER_START");

			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			Log.i(sTag, "BUFFER_END");
			break;

		// Each video's first frame restores the default layout and starts a new full-screen
		// countdown.
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			swapToDefaultScreen();
			Log.i(sTag, "RENDERING_START");
			break;
		}
		return true;
	}

	/**
	 * Reached only through message 2 from autoSwapHandler.
	 */
	private void swapToFullScreen() {
		screenMode = AppConstants.SCREEN_MODE_FULL;
		mSurfaceView.setLayoutParams(lpFull);
		pauseButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Seconds left before the full-screen switch. The first frame and a touch reset it to 5.
	 */
	int counter = 6;

	/**
	 * Amount taken off counter each second: 1 while playing, 0 after the pause button.
	 */
	int counterTick = 1;

	/**
	 * Shows the pause button, restores the saved layout and resets counter to 5 before starting
	 * the countdown thread.
	 */
	private void swapToDefaultScreen() {
		pauseButton.setVisibility(View.VISIBLE);
		screenMode = AppConstants.SCREEN_MODE_DEFAULT;
		counter = 5;
		mSurfaceView.setLayoutParams(lpDefault);
		// Count down and switch to full screen when the counter runs out
		new Thread() {
			@Override
			public void run() {
				// With counter 5 and tick 1, the thread sends five messages of 1, sleeps a second
				// after each, exits when counter reaches 0 and sends 2.
				do {
					autoSwapHandler.sendEmptyMessage(1);
					SystemClock.sleep(1000L);
					counter -= counterTick;
				} while (counter > 0);
				autoSwapHandler.sendEmptyMessage(2);
			}
		}.start();

	}

	/**
	 * Built on the main thread, so handleMessage runs there and the layout change happens on the
	 * UI thread; message 1 is a tick and does nothing.
	 */
	private Handler autoSwapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				swapToFullScreen();
			}
		}
	};

	/**
	 * Nulling the field tells surfaceCreated and the null checks in pausePlaying and resumePlaying
	 * that no player exists.
	 */
	private void stopPlaying() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Detaches the surface after saving the position; resumePlaying reattaches it and seeks back.
	 */
	private void pausePlaying() {

		if (mMediaPlayer != null) {
			videoCurrentPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
			mMediaPlayer.setDisplay(null);
		}
	}

	private void resumePlaying() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(getSurfaceHolder());
			mMediaPlayer.seekTo(videoCurrentPosition);
			mMediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		stopPlaying();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.i(sTag, "onResume");
		super.onResume();
		isStopped = false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Acts only if a player is still there; after onStop released it, surfaceCreated restarts
		// playback.
		resumePlaying();
	}
	
	@Override
	protected void onStop() {
		Log.i(sTag, "onStop");
		// Set before the release so that a pending lookup result on the main thread skips
		// playback.
		isStopped = true;
		stopPlaying();
		super.onStop();
	}
	

	@Override
	protected void onPause() {
		Log.i(sTag, "onPause");
		pausePlaying();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch restarts the countdown at 5. In full screen the touch returns to the default
		// layout and does not reach child views.
		counter = 5;
		boolean result = true;
		if (screenMode == AppConstants.SCREEN_MODE_FULL) {
			Log.i(sTag, "RETURN NORMAL MODE");
			swapToDefaultScreen();
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}
}
