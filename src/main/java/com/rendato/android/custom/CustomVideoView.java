/*
 * VideoView that reports play, pause, seek and stop to LaunchVideoActivity's richTag tracking
 * before handing the call to the player. Each override first requires an activity attached through
 * setVideoActivity; without one, the call is ignored and the player is not touched. Tags are sent
 * only once the activity reports hasStarted.
 */
package com.rendato.android.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.at.ATParams;
import com.rendato.android.LaunchVideoActivity;

@SuppressLint("NewApi")
public class CustomVideoView extends VideoView {

	private LaunchVideoActivity videoActivity;

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context) {
		super(context);
	}

	@Override
	public void pause() {
		if(videoActivity != null){
			if(videoActivity.hasStarted())
				videoActivity.richTag(ATParams.mediaAction.Pause);
			super.pause();
		}
	}

	@Override
	public void suspend() {
		if(videoActivity != null){
			if(videoActivity.hasStarted())
				videoActivity.richTag(ATParams.mediaAction.Stop);
			super.suspend();
		}
	}

	@Override
	public void seekTo(int msec) {
		if(videoActivity != null){
			// Unlike the other overrides, the seek itself, not just its tag, is skipped until
			// playback has started.
			if(videoActivity.hasStarted()){
				videoActivity.richTag(ATParams.mediaAction.Move);
				super.seekTo(msec);
			}
		}
	}

	@Override
	public void start() {
		if(videoActivity != null){
			if(videoActivity.hasStarted())
				videoActivity.richTag(ATParams.mediaAction.Play);
			super.start();
		}

	}

	public LaunchVideoActivity getVideoActivity() {
		return videoActivity;
	}

	public void setVideoActivity(LaunchVideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

}
