/*
 * A card that shows a video in a FrameLayout: createView starts a download whose
 * VideoMetadataLoader fills the shared VideoPlayer state, and updateLayout places a
 * VideoPlayerView over that state, adds a sound toggle in the SECOND channel mode, sizes the view
 * to the screen and downloads again to refresh the view. Player events reach eventListener through
 * VideoPanelPlayerListener. onPause and onResume report position, duration, played time and
 * seeking state as typed events 6000 and 6001.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.push.R;

import org.json.JSONObject;

public final class VideoPanel extends BaseCard
{
	/**
	 * Created lazily in updateLayout and null until then.
	 */
	private ImageView soundToggle;
	private final FrameLayout container;
	/**
	 * Receives the player events forwarded by VideoPanelPlayerListener.
	 */
	final VideoEventDispatcher eventListener = new VideoEventDispatcher();
	/**
	 * Not changed in this class, so the toggle's presence depends only on the channel mode.
	 */
	private boolean showSoundToggle = true;
	/**
	 * Shared state filled by VideoMetadataLoader and read by the player view, the listeners and
	 * the lifecycle reports.
	 */
	final VideoPlayer videoState = new VideoPlayer();
	/**
	 * Built on the first updateLayout; VideoFrameUpdater reads it and skips the refresh while it
	 * is null.
	 */
	VideoPlayerView player;

	private Marker stateHolder;

	/**
	 * True only when the parsed mode is SECOND; a null mode gives false.
	 */
	static boolean isVideoKind(CollectRequest request) {
		ChannelType mode = ModeCodec.parseMode(request);
		return mode != null && mode == ChannelType.SECOND;
	}

	public VideoPanel(Context context, CardConfig config) {
		super(context, config);
		container = new FrameLayout(context);
	}

	@Override
	public final View getView() {
		return container;
	}

	/**
	 * Does nothing until updateLayout has created the toggle.
	 */
	final void updateSoundIcon(boolean muted) {
		if (soundToggle == null) {
			return;
		}
		soundToggle.setImageResource(muted
				? R.drawable.umeng_p_sound_off : R.drawable.umeng_p_sound_on);
	}

	@Override
	public final void createView() {
		// The holder is created once; later calls reuse it.
		if (stateHolder == null) {
			boolean videoKind = isVideoKind(config.request);
			stateHolder = new VideoPanelStateHolder(this, videoKind, videoState);
		}
		// Set before the download starts so the metadata loader's start call reaches this
		// listener.
		videoState.callback = new VideoPanelPlayerListener(this);
		FileDownloader.download(true, config.request.getUrl(),
				new VideoMetadataLoader(this));
	}

	@Override
	public final void updateLayout() {
		boolean videoKind = isVideoKind(config.request);

		/* lazily construct the player view the first time we're shown */
		if (player == null) {
			player = new VideoPlayerView(context);
			player.setVideoPlayer(videoState);
			FrameLayout.LayoutParams fill =
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			fill.gravity = Gravity.CENTER;
			player.setLayoutParams(fill);
		}
		// Detaching from any previous parent first lets updateLayout run repeatedly, since addView
		// throws if the view still has a parent.
		ViewParent oldParent = player.getParent();
		if (oldParent != null) {
			((ViewGroup) oldParent).removeView(player);
		}
		container.addView(player);

		/* sound-toggle button: only in VIDEO mode */
		if (showSoundToggle && videoKind) {
			if (soundToggle == null) {
				soundToggle = new ImageView(context);
				// With unit = 4dp the button is 40dp square, padded 12dp on the left and top and
				// 8dp on the right and bottom.
				int unit = DisplayUtils2.dpToPx(4f);
				int btnSize = unit * 10;
				soundToggle.setPadding(unit * 3, unit * 3, unit * 2, unit * 2);
				FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(btnSize, btnSize);
				btnLp.gravity = Gravity.START | Gravity.TOP;
				soundToggle.setLayoutParams(btnLp);
				soundToggle.setOnClickListener(new VideoSoundToggleListener(this));
			}
			// The icon follows the current mute state each time the layout is updated.
			updateSoundIcon(videoState.muted);
			ViewParent soundParent = soundToggle.getParent();
			if (soundParent != null) {
				((ViewGroup) soundParent).removeView(soundToggle);
			}
			container.addView(soundToggle);
		}

		/* VIDEO mode: size the player and its container to fit the screen
		 * minus fixed margins. */
		ChannelType panelMode = ModeCodec.parseMode(config.request);
		if (panelMode == ChannelType.SECOND) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int outW;
			int outH;
			boolean portrait = dm.widthPixels < dm.heightPixels;
			// Default 9:16 aspect ratio when the video size is unknown.
			float ratio = 9f / 16f;
			if (videoState.videoWidth > 0 && videoState.videoHeight > 0) {
				ratio = 1.0f * videoState.videoWidth / videoState.videoHeight;
			}
			int hPadding = DisplayUtils2.dpToPx(72);
			int vPadding = DisplayUtils2.dpToPx(144);
			int candidateW;
			int candidateH;
			int containerW;
			// Portrait fills the width minus 72dp and derives the height; if that is too tall, it
			// fits the height minus 144dp instead. Example with paddings of 72 and 144 pixels on a
			// 1080x1920 screen and ratio 0.5625: width 1008 gives height 1792, over 1776, so
			// height becomes 1776 and width 999.
			if (portrait) {
				candidateW = dm.widthPixels - hPadding;
				candidateH = (int) (candidateW / ratio);
				if (candidateH > dm.heightPixels - vPadding) {
					candidateH = dm.heightPixels - vPadding;
					candidateW = (int) (candidateH * ratio);
				}
				containerW = candidateW;
			} else {
				candidateH = dm.heightPixels - vPadding;
				candidateW = (int) (candidateH * ratio);
				if (candidateW > dm.widthPixels - hPadding) {
					candidateW = dm.widthPixels - hPadding;
					containerW = candidateW;
				} else if (candidateW <= candidateH) {
					containerW = candidateH;
				} else {
					containerW = candidateW;
				}
			}
			outW = candidateW;
			outH = candidateH;
			FrameLayout.LayoutParams off = (FrameLayout.LayoutParams) player.getLayoutParams();
			off.width = outW;
			off.height = outH;
			player.setLayoutParams(off);
			// The container can be wider than the player when containerW comes from the height;
			// the player keeps the CENTER gravity set when it was built.
			FrameLayout.LayoutParams wrap = new FrameLayout.LayoutParams(containerW, outH);
			container.setLayoutParams(wrap);
		}

		/* fetch the video again and refresh the player view once it is ready */
		boolean needThumb = (panelMode == ChannelType.SECOND)
				|| config.request.json.optInt(Hbec65465._se_v1("").intern(), 1) == 1;
		// Downloads when the mode is SECOND or the JSON key holds 1, which is also the default
		// when the key is absent.
		if (needThumb) {
			FileDownloader.download(false, config.request.getUrl(),
					new VideoFrameUpdater(this));
		}
	}

	@Override
	public final void onPause() {
		// Records the playback position in errorCode, seeks to it, then reports the seeking flag
		// as 1 or 0, position, duration and played time as event type 6000.
		CollectRequest perRequest = config.request;
		int pos = videoState.getCurrentPosition();
		perRequest.errorCode = pos;
		videoState.seek(pos);
		boolean f = videoState.seeking;
		int dur = videoState.duration;
		long pt = videoState.playedTime;
		JSONObject metrics = new JSONObject();
		// A JSON error drops the remaining keys, but the event is still sent.
		try {
			metrics.put(Hbec65465._se_v1("").intern(), f ? 1 : 0);
			metrics.put(Hbec65465._se_v1("").intern(), pos);
			metrics.put(Hbec65465._se_v1("").intern(), dur);
			metrics.put(Hbec65465._se_v1("").intern(), pt);
		} catch (Exception e) {
		}
		PushActionDispatcherImpl.getInstance().sendTypedEventWithData(perRequest, 6000, metrics);
	}

	@Override
	public final void recycleBitmap() {
		// Mutes the player and shows the muted icon together so the two stay in step.
		videoState.setMuted(true);
		updateSoundIcon(true);
	}

	@Override
	public final void onResume() {
		// Same report as onPause with type 6001, except errorCode is set after the seek.
		int pos = videoState.getCurrentPosition();
		videoState.seek(pos);
		boolean f = videoState.seeking;
		int dur = videoState.duration;
		long pt = videoState.playedTime;
		CollectRequest perRequest = config.request;
		perRequest.errorCode = pos;
		JSONObject metrics = new JSONObject();
		try {
			metrics.put(Hbec65465._se_v1("").intern(), f ? 1 : 0);
			metrics.put(Hbec65465._se_v1("").intern(), pos);
			metrics.put(Hbec65465._se_v1("").intern(), dur);
			metrics.put(Hbec65465._se_v1("").intern(), pt);
		} catch (Exception e) {
		}
		PushActionDispatcherImpl.getInstance().sendTypedEventWithData(perRequest, 6001, metrics);
	}

}
