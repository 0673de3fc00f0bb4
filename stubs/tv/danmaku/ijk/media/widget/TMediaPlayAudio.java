/*
 * Stand-in for ijkplayer's audio player, which no registry here serves: hands each call on to
 * android.media.MediaPlayer and reports its events to the IMediaPlayer listeners.
 */
package tv.danmaku.ijk.media.widget;

import android.media.MediaPlayer;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TMediaPlayAudio implements IMediaPlayer {
	private final MediaPlayer player = new MediaPlayer();
	private boolean prepared = false;
	private boolean startWhenPrepared = false;
	private boolean paused = false;
	private OnPreparedListener onPrepared;

	public TMediaPlayAudio() {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (startWhenPrepared) {
					player.start();
				}
				if (onPrepared != null) {
					onPrepared.onPrepared(TMediaPlayAudio.this);
				}
			}
		});
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				l.onCompletion(TMediaPlayAudio.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener l) {
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return l.onError(TMediaPlayAudio.this, what, extra);
			}
		});
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				l.onBufferingUpdate(TMediaPlayAudio.this, percent);
			}
		});
	}

	public void setOnInfoListener(final OnInfoListener l) {
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return l.onInfo(TMediaPlayAudio.this, what, extra);
			}
		});
	}

	public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				l.onSeekComplete(TMediaPlayAudio.this);
			}
		});
	}

	/** Sets the source and prepares it in the background. */
	public void setVideoPath(String path) throws IOException {
		player.setDataSource(path);
		player.prepareAsync();
	}

	/** Starts now, or as soon as the source is prepared. */
	public void start() {
		paused = false;
		if (prepared) {
			player.start();
		} else {
			startWhenPrepared = true;
		}
	}

	public void doPauseResume() {
		if (paused) {
			start();
		} else {
			paused = true;
			startWhenPrepared = false;
			if (prepared && player.isPlaying()) {
				player.pause();
			}
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/** Stops and releases the player; this object is not used again. */
	public void stop() {
		player.release();
	}
}
