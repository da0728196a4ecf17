/*
 * Plays a slot's video behind an image strip pinned to its bottom edge. The constructor registers
 * with the default EventBus, computes a normal size from the slot and an enlarged size from the
 * scale, and builds the views. setData stores the video and starts playback. Focus swaps the video
 * view between the two sizes, a VideoResumeEvent restarts playback, and detaching from the window
 * unregisters and stops the player.
 */
package com.welrania.haohuimai.business.home.child;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.data.bean.LayoutVideo;
import com.welrania.haohuimai.data.bean.Slot;
import com.welrania.haohuimai.data.event.VideoResumeEvent;
import com.welrania.haohuimai.utils.GlideUtils;
import com.welrania.haohuimai.utils.LayoutUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class VideoSlotView extends TvFrameLayout implements SlotContent<LayoutVideo> {
	private LayoutVideo video;
	private VideoView videoView;
	private FrameLayout.LayoutParams focusedParams;
	private FrameLayout.LayoutParams normalParams;

	public VideoSlotView(Context context, Slot slot, float scale) {
		super(context);
		// This registration is paired with the unregister in onDetachedFromWindow.
		EventBus.getDefault().register(this);

		normalParams = new FrameLayout.LayoutParams(slot.w, slot.h);
		// Scales the slot by the focus factor before converting through LayoutUtils: a 400x300
		// slot at 1.1125 gives 445x333 before conversion.
		focusedParams = new FrameLayout.LayoutParams(LayoutUtils.INSTANCE.getRealWidth((int) (slot.w * scale)),
				LayoutUtils.INSTANCE.getRealHeight((int) (slot.h * scale)));

		initVideo(slot);
	}

	private void initVideo(Slot slot) {
		// slot.slotVideo must be non-null here, since its pic and picHeight are read below.
		LayoutVideo slotVideo = slot.slotVideo;

		videoView = new VideoView(getContext());
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;    // 这里就是播放即使报错了也不要调用系统框给弹出来。
			}
		});
		addView(videoView, normalParams);

		// Inflated with a null parent, so its layout params are set by hand below.
		ImageView bottom = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_slot_video_bottom_bar, null);
		GlideUtils.with(getContext())
		          .load(slotVideo.pic)
		          .into(bottom);

		int height = slotVideo.picHeight;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.BOTTOM;
		bottom.setLayoutParams(params);

		// Added after the video view, so it draws on top of it.
		addView(bottom);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void setData(LayoutVideo data) {
		video = data;
		play();
	}

	private void play() {
		try {
			// Failures here, such as a null video or url, leave the view without playback.
			videoView.setVideoURI(Uri.parse(video.url));
			videoView.start();
		} catch (Exception e) {

		}
	}

	/**
	 * PostThread runs the handler on the thread that posts the event.
	 */
	@Subscribe(threadMode = ThreadMode.PostThread)
	public void onResumeEvent(VideoResumeEvent event) {
		videoView.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		videoView.stopPlayback();
	}

	@Override
	public String getSlotType() {
		return "slotVideo";
	}

	@Override
	public void setFocused(boolean focused) {
		if (focused) {
			// Only the video view grows on focus; the bottom strip keeps its size.
			videoView.setLayoutParams(focusedParams);
		} else {
			videoView.setLayoutParams(normalParams);
		}
	}
}
