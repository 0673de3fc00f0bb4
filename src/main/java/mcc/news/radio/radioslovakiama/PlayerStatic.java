/*
 * Drives one shared audio stream player. play() splits a station's stored URL string into
 * alternative URLs, decrypts the chosen one, and a background thread resolves it into a list of
 * stream URLs through PlaylistParser. Parser threads and player callbacks report progress by
 * posting numbered messages to playerHandler. Its switch starts the first stream, moves through
 * the stream list and then the alternative URLs on error or completion, and broadcasts buffering
 * and playing status as intents. Once a stream plays, a repeating runnable polls ICY metadata
 * every two seconds on a fresh thread and broadcasts the station title with the current song.
 * mTargetState records what the caller asked for, and mCurrentState records what the player has
 * reached.
 */
package mcc.news.radio.radioslovakiama;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.DebugLog;
import tv.danmaku.ijk.media.widget.TMediaPlayAudio;

public class PlayerStatic {

	/**
	 * Values for mCurrentState and mTargetState. Values 11 to 14 mark playlist parsing and
	 * buffering phases, which the player states 0 to 5 do not cover.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_PREPARING_PLAYLIST = 11;
	private static final int STATE_PREPARED_PLAYLIST = 12;
	private static final int STATE_BUFFERING = 13;
	private static final int STATE_BUFFERING_END = 14;
	/**
	 * Starting retry budget for mCurrentIndex, which playNextStreaming4List spends after reaching
	 * the end of the lists. It is restored whenever a stream starts playing and on stop.
	 */
	private static final int NEED_NUMBER = 3;
	/**
	 * Message codes for playerHandler. Each sendHandleMsg_* method sets mCurrentState and then
	 * posts one of them.
	 */
	private static final int HANDLER_PARSER_PLAYLIST_FINISH = 100;
	private static final int HANDLER_PARSER_PLAYLIST_START = 101;
	private static final int HANDLER_PLAYER_BUFFING_START = 201;
	private static final int HANDLER_PLAYER_BUFFING_END = 202;
	private static final int HANDLER_PLAYER_PLAYING = 300;
	private static final int HANDLER_PLAYER_ERROR = 400;
	private static final int HANDLER_PLAYER_COMPLETION = 500;
	private static final String TAG = PlayerStatic.class.getName();
	/**
	 * Static, and stored only on the getInstance path that creates the singleton. Every broadcast
	 * is skipped while it is null.
	 */
	private static Context mContext;
	private static String mCurrentURLStr;
	/**
	 * Taken by StopIcy, StartIcy and the title update in updateIcy, so that resetting the ICY text
	 * and writing a new song title do not interleave.
	 */
	private static final Object mLockIcy = new Object();
	/**
	 * Static, so one retry budget is shared by every play request of the singleton.
	 */
	private static int mCurrentIndex = NEED_NUMBER;

	private PlaylistParser mPlaylistParser;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	/**
	 * Alternative URLs split from the station's access string. mUrlListIndex selects the one
	 * currently being resolved.
	 */
	private String[] mUrlListFromDb = null;
	private int mUrlListIndex = -1;
	/**
	 * Kept so that later retries through the private play overload reuse the flags of the last
	 * public play call.
	 */
	private int mEncFlag = 0;
	private int mUrlType = 0;
	/**
	 * URL string and index of the last request. The public play uses them to ignore or resume a
	 * repeated request.
	 */
	private String mPreURL = "";
	private int mPreIndex = 0;

	private static TMediaPlayAudio mTMediaPlayAudio = null;
	private static int DEFAULT_POSITION = 0;
	private PlayerType mPlayerData;

	/**
	 * Position in mStreamingList of the stream now playing. playNextStreaming4List can set it to
	 * -1 so that the modulo step restarts at 0.
	 */
	private int mCurrentPosition = DEFAULT_POSITION;
	private int mCurrentPlaylistType = 0;
	/**
	 * Stream URLs resolved by PlaylistParser. The parser thread writes them, and the handler
	 * thread and the ICY thread read them.
	 */
	private ArrayList<String> mStreamingList = null;
	private static Handler playerHandler = null;

	// ===VolumeContext===
	AudioManager mAM;
	/**
	 * Placeholder levels, used until initAudioManager or initPhoneListener reads the real music
	 * stream values.
	 */
	private int mMaxVolume = 14;
	private int mVolume = 7;

	/**
	 * Cleared while an updateIcy thread runs, so the two-second tick never starts a second fetch.
	 * updateIcy sets it back as its last step.
	 */
	private Boolean isIcyUpdate = true;
	/**
	 * Gate for setText. StopIcy clears it and StartIcy's timer sets it again 3.5 seconds later.
	 */
	private Boolean isIcyFlush = true;
	/**
	 * Counts failed URL builds and metadata reads. Once it exceeds 40, updateIcy stops polling.
	 */
	private int errIcyNum = 0;
	private String preIcyStringData = "";
	private URL icyUrl = null;
	private String preIcyUrlString = "";
	private Handler icyHandler = new Handler();
	private Runnable icyRunnable = new Runnable() {
		@Override
		public void run() {
			// Fetches only while playback is wanted and not paused. The tick reschedules itself
			// either way and ends only when StopIcy removes it.
			if (isPlayingTarget() && !isPausedTarget()) {
				if (isIcyUpdate) {
					isIcyUpdate = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							updateIcy();
						}
					}).start();
				}
			}
			icyHandler.postDelayed(this, 2000);
		}
	};

	/**
	 * Mutes the music stream while a call rings or is active, and sets it back to mVolume when the
	 * line goes idle. volumeNotMuted stops a ringing event followed by an offhook event from
	 * muting twice.
	 */
	private class MyPhoneCallListener extends PhoneStateListener {
		private boolean volumeNotMuted = true;

		public MyPhoneCallListener() {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				volumeNotMuted = true;
				// Restores mVolume, the level last read by an init method or set through
				// setCurrentVolume.
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (volumeNotMuted) {
					mAM.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					volumeNotMuted = false;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (volumeNotMuted) {
					mAM.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					volumeNotMuted = false;
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * A Handler built without a Looper binds to the calling thread's looper. The first play must
	 * therefore run on a looper thread. Parser and player threads funnel every callback through
	 * it.
	 */
	private void createHandler() {
		playerHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case HANDLER_PARSER_PLAYLIST_FINISH:// 100
					playStreaming4List();
					break;

				case HANDLER_PARSER_PLAYLIST_START:
					break;

				case HANDLER_PLAYER_BUFFING_START:// 201
					sendDisplayBufferFlag();
					break;

				case HANDLER_PLAYER_BUFFING_END:// 202
					sendDontDisplayBufferFlag();
					break;

				// On playing, the buffering indicator is hidden, ICY polling is started, the
				// status is broadcast and the retry budget is refilled.
				case HANDLER_PLAYER_PLAYING:// 300
					sendDontDisplayBufferFlag();
					sendICYUPDATE();
					sendPlayerPlayingStatus();
					mCurrentIndex = NEED_NUMBER;
					break;
				// Error and completion take the same path, advancing to the next stream or
				// alternative URL.
				case HANDLER_PLAYER_ERROR:// 400
					playNextStreaming4List();
					break;

				case HANDLER_PLAYER_COMPLETION:// 500
					playNextStreaming4List();
					break;

				}
			}
		};
	}

	private void sendDisplayBufferFlag() {
		Intent intent = new Intent("BROADCAST_PLAYER_BUFFERING_START");
		try {
			if (mContext != null)
				mContext.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	private void sendDontDisplayBufferFlag() {
		Intent intent = new Intent("BROADCAST_PLAYER_BUFFERING_END");
		try {
			if (mContext != null)
				mContext.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Falls back to the first entry when the position is past the end, and returns "" when there
	 * is no list.
	 */
	private String getCurrentStreaming4List() {
		String tmpStreamingStr = "";
		if (mStreamingList == null || mStreamingList.isEmpty())
			return tmpStreamingStr;
		if (mCurrentPosition > mStreamingList.size() - 1)
			tmpStreamingStr = mStreamingList.get(0);
		else
			tmpStreamingStr = mStreamingList.get(mCurrentPosition);
		return tmpStreamingStr;
	}

	private void sendICYUPDATE() {
		StartIcy();
	}

	private void sendPlayerPausedStatus() {
		Intent intent = new Intent("BROADCAST_PLAYER_PAUSED");
		try {
			if (mContext != null)
				mContext.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	private void sendPlayerPlayingStatus() {
		Intent intent = new Intent("BROADCAST_PLAYER_PLAYING");
		try {
			if (mContext != null)
				mContext.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	private void sendPlayerStoppedStatus() {
		Intent intent = new Intent("BROADCAST_PLAYER_STOPPED");
		try {
			if (mContext != null)
				mContext.sendBroadcast(intent);
		} catch (Exception e) {
		}

		StopIcy();
	}

	private static PlayerStatic instance = null;

	/**
	 * Double-checked creation. mContext is written only when the outer check saw no instance, so
	 * later calls keep the first context.
	 */
	public static PlayerStatic getInstance(Context paramContext) {
		if (instance == null)
			synchronized (PlayerStatic.class) {
				if (instance == null)
					instance = new PlayerStatic();
				mContext = paramContext;
			}
		return instance;
	}

	public boolean isStoppedTarget() {
		return mTargetState == STATE_IDLE;
	}

	public boolean isPlayingTarget() {
		return mTargetState == STATE_PLAYING;
	}

	public boolean isPausedTarget() {
		return mTargetState == STATE_PAUSED;
	}

	/**
	 * True while playback is wanted but not yet audible. For example, target 3 with current 13
	 * (buffering) gives true, while current 14 or 3 gives false.
	 */
	public boolean isShow_Buffering() {
		return mTargetState == STATE_PLAYING && mCurrentState != STATE_BUFFERING_END && mCurrentState != STATE_PLAYING;
	}

	public PlayerType getPlayerData() {
		return mPlayerData;
	}

	private void start() {
		if (mTMediaPlayAudio != null) {
			mTMediaPlayAudio.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	/**
	 * Toggles the player, then reads isPaused to set both states and broadcast the matching
	 * status. With no player, nothing changes.
	 */
	public void doPauseResume() {
		if (mTMediaPlayAudio != null) {
			mTMediaPlayAudio.doPauseResume();
			if (mTMediaPlayAudio.isPaused()) {
				mTargetState = STATE_PAUSED;
				mCurrentState = STATE_PAUSED;
				sendPlayerPausedStatus();
			} else {
				mTargetState = STATE_PLAYING;
				mCurrentState = STATE_PLAYING;
				sendPlayerPlayingStatus();
			}
		}

	}

	/**
	 * Releases the player and stops ICY polling but leaves mTargetState as it is, so restart paths
	 * keep the caller's intent.
	 */
	private void reset() {
		if (mTMediaPlayAudio != null) {
			mTMediaPlayAudio.stop();
			mTMediaPlayAudio = null;
		}
		mCurrentState = STATE_IDLE;
		StopIcy();
	}

	/**
	 * The target goes idle before the player is released, so a playerOneStream reached later from
	 * a pending parse stops instead of starting.
	 */
	public void stop() {
		mTargetState = STATE_IDLE;
		reset();
		sendPlayerStoppedStatus();

		mCurrentIndex = NEED_NUMBER;
	}

	// ===Start DB List===
	private String getCurrentUrl() {
		String ret = "";
		if (mUrlListFromDb != null && mUrlListFromDb.length > 0 && mUrlListIndex < mUrlListFromDb.length) {
			ret = mUrlListFromDb[mUrlListIndex];
		}
		return ret;
	}

	/**
	 * True only if an alternative follows without wrapping. For example, length 3 with index 2
	 * gives false.
	 */
	private boolean haveNextUrl() {
		boolean isHave = false;
		if (mUrlListFromDb != null && mUrlListFromDb.length > 0 && mUrlListIndex + 1 < mUrlListFromDb.length) {
			isHave = true;
		}
		return isHave;
	}

	/**
	 * Wraps around, so index 2 of 3 becomes 0. The list must be non-null and non-empty.
	 */
	private void move2NextUrl() {
		mUrlListIndex = (mUrlListIndex + 1) % mUrlListFromDb.length;
	}

	private int getUrlLength() {
		int retLen = 0;
		if (mUrlListFromDb != null && mUrlListFromDb.length > 0) {
			retLen = mUrlListFromDb.length;
		}
		return retLen;
	}

	private String getNextUrl() {
		String ret = "";
		if (mUrlListFromDb != null && mUrlListFromDb.length > 0 && mUrlListIndex < mUrlListFromDb.length) {
			ret = mUrlListFromDb[mUrlListIndex];
		}
		return ret;
	}

	/**
	 * Advances with wrap-around before reading, unlike getNextUrl, which reads the current index.
	 */
	private String getNextUrlLoop() {
		String ret = "";
		if (mUrlListFromDb != null && mUrlListFromDb.length > 0) {
			mUrlListIndex = (mUrlListIndex + 1) % mUrlListFromDb.length;
			ret = mUrlListFromDb[mUrlListIndex];
		}
		return ret;
	}

	// ===End DB List===

	public void play(PlayerType playerData, int encFlag, int urlType) {
		// With null playerData, the previous URL is reused and index 0 is chosen.
		String paramURL = mPreURL;
		if (playerData != null) {
			paramURL = playerData.getAccessurl();
		}
		if (playerHandler == null) {
			createHandler();
		}
		// Repeating the current URL at the same chosen index does not restart the stream. While
		// paused it resumes, and while playing it is ignored.
		int index = playerData != null ? playerData.getIndex() : 0;
		if (paramURL != null && mPreURL != null && index == mPreIndex) {
			if (paramURL.equals(mPreURL) && mTargetState == STATE_PAUSED) {
				doPauseResume();
				return;
			} else if (paramURL.equals(mPreURL) && mTargetState == STATE_PLAYING)
				return;
		}
		// Records the request, so an identical follow-up hits the resume or ignore checks above.
		mPreURL = paramURL;
		mPreIndex = index;
		mPlayerData = playerData;

		if (mPreURL != null) {
			// Both separators are turned into one so that a single split yields the alternatives.
			// For example, "a$$$$$$b@@@c" gives three entries.
			String tmpStr = mPreURL.replace("$$$$$$", "@@@");
			mUrlListFromDb = tmpStr.split("@@@");
		}
		// The URL the user picked (DialogSelect sets the station's index) plays first.
		mUrlListIndex = mPlayerData != null ? mPlayerData.getIndex() : 0;

		mEncFlag = encFlag;
		mUrlType = urlType;
		// The target is set before reset, because reset keeps it and playerOneStream later tests
		// it to decide whether to go on.
		mTargetState = STATE_PLAYING;
		reset();
		play(getCurrentUrl(), encFlag, urlType);
	}

	/**
	 * Uses the decryptDES result, or the raw string if that call throws. It then shows buffering
	 * and resolves the playlist off the calling thread.
	 */
	private void play(String paramURL, int encFlag, int urlType) {
		String tmpURL;
		try {
			tmpURL = DES.decryptDES(paramURL, "DES_KEY_");
		} catch (Exception e) {
			tmpURL = paramURL;
		}
		sendDisplayBufferFlag();
		mCurrentState = STATE_PREPARING_PLAYLIST;
		parserPlaylist(tmpURL);
	}

	/**
	 * Each sendHandleMsg_* method sets mCurrentState on the calling thread right away, while the
	 * UI work runs later on the handler thread.
	 */
	private void sendHandleMsg_Parser_Playlist_Finish() {
		mCurrentState = STATE_PREPARED_PLAYLIST;
		if (playerHandler != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_PARSER_PLAYLIST_FINISH;
			playerHandler.sendMessage(msg);
		}
	}

	private void sendHandleMsg_Parser_Playlist_Start() {
		mCurrentState = STATE_PREPARING_PLAYLIST;
		if (playerHandler != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_PARSER_PLAYLIST_START;
			playerHandler.sendMessage(msg);
		}
	}

	private void sendHandleMsg_Player_Buffering_Start() {
		mCurrentState = STATE_BUFFERING;
		if (playerHandler != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_PLAYER_BUFFING_START;
			playerHandler.sendMessage(msg);
		}
	}

	private void sendHandleMsg_Player_Buffering_End() {
		mCurrentState = STATE_BUFFERING_END;
		if (playerHandler != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_PLAYER_BUFFING_END;
			playerHandler.sendMessage(msg);
		}
	}

	/**
	 * Promotes the state to playing only if playback is still wanted, so a stop during preparation
	 * is not overwritten.
	 */
	private void sendHandleMsg_Player_Playing() {
		if (mTargetState == STATE_PLAYING) {
			mCurrentState = STATE_PLAYING;
		}
		if (playerHandler != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_PLAYER_PLAYING;
			playerHandler.sendMessage(msg);
		}
	}

	private void sendHandleMsg_Player_Error() {
		mCurrentState = STATE_ERROR;
		if (playerHandler != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_PLAYER_ERROR;
			playerHandler.sendMessage(msg);
		}
	}

	private void sendHandleMsg_Player_Completion() {
		mCurrentState = STATE_PLAYBACK_COMPLETED;
		if (playerHandler != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = HANDLER_PLAYER_COMPLETION;
			playerHandler.sendMessage(msg);
		}
	}

	/**
	 * The worker reads the static mCurrentURLStr when it runs, not a captured copy, so it parses
	 * the value stored last.
	 */
	private void parserPlaylist(String paramURL) {
		if (playerHandler == null) {
			createHandler();
		}
		mCurrentURLStr = paramURL;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("parserPlaylist Thread1", mCurrentURLStr);
				sendHandleMsg_Parser_Playlist_Start();
				mPlaylistParser = new PlaylistParser();
				// Parses the URL, converts mms entries and stores the type and the stream list.
				// The finish message then makes the handler call playStreaming4List.
				mPlaylistParser.parsePlaylist(mCurrentURLStr);
				mPlaylistParser.specMms2mmshListInfo();
				mPlaylistParser.debugListInfo();
				mCurrentPlaylistType = mPlaylistParser.getPlaylistType();
				mStreamingList = mPlaylistParser.getStreamingArrayList();
				sendHandleMsg_Parser_Playlist_Finish();
				Log.e("parserPlaylist Thread5", mCurrentURLStr);
			}
		}).start();
	}

	/**
	 * At the end of the stream list with several alternatives, each wrap of mUrlListIndex costs
	 * one unit of budget. Starting at index 0 with two alternatives and every attempt failing, the
	 * order is 0,1,0,1,0,1,0 before stop. With one alternative, the budget drops by one per pass
	 * and the list restarts from the top. At zero or below, a single stream is retried after
	 * forceUrlHttp2Mmsh while the budget is at least -2.
	 */
	private void playNextStreaming4List() {
		if (mStreamingList == null || mStreamingList.isEmpty()) {
			sendPlayerStoppedStatus();
			return;
		}

		// Only the last position needs a decision; earlier positions simply advance below.
		if (mCurrentPosition == mStreamingList.size() - 1) {

			if (getUrlLength() > 1) {
				if (mCurrentIndex <= 0) {
					stop();
					return;
				}

				if (!haveNextUrl()) {
					mCurrentIndex--;
				}
				// 多URL的
				move2NextUrl();
				Log.e(TAG, getCurrentUrl());
				play(getCurrentUrl(), mEncFlag, mUrlType);
				return;
			} else
			{
				mCurrentIndex--;
				if (mCurrentIndex <= 0) {
					if (mStreamingList.size() == 1) {
						String tmpSUrl = PlaylistParser.forceUrlHttp2Mmsh(mStreamingList.get(0));
						if (mCurrentIndex >= -2 && tmpSUrl != "") {
							mStreamingList.remove(0);
							mStreamingList.add(0, tmpSUrl);
							mCurrentPosition = 0;
							playerOneStream(mStreamingList.get(mCurrentPosition));
							return;
						}
					}
				
					stop();
					return;
				}
					// Set to -1 so the modulo step below lands on 0 and the whole list replays.
					mCurrentPosition = -1;
			}
		}
		// For example, with size 3, position 1 becomes 2 and position -1 becomes 0.
		mCurrentPosition = (mCurrentPosition + 1) % mStreamingList.size();
		playerOneStream(mStreamingList.get(mCurrentPosition));
	}

	/**
	 * Runs on the handler thread after parsing. An empty result tries the next alternative without
	 * wrapping or spending budget, and otherwise stops.
	 */
	private void playStreaming4List() {
		reset();
		mCurrentPosition = DEFAULT_POSITION;
		if (mStreamingList == null || mStreamingList.isEmpty()) {
			if (haveNextUrl()) {
				move2NextUrl();
				play(getCurrentUrl(), mEncFlag, mUrlType);
				return;
			} else {
				stop();
			}
		} else {
			playerOneStream(mStreamingList.get(mCurrentPosition));
		}
	}

	/**
	 * Releases any previous player first. If stop ran meanwhile, the target is idle and the
	 * stopped broadcast goes out again instead of playback.
	 */
	private void playerOneStream(String paramURL) {
		reset();

		mCurrentState = STATE_PREPARING;
		sendDisplayBufferFlag();
		if (mTargetState == STATE_IDLE) {
			stop();
			return;
		}
		try {

			mTMediaPlayAudio = new TMediaPlayAudio();
			// Preparation posts the playing message, which refills the retry budget and starts ICY
			// polling.
			mTMediaPlayAudio.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(IMediaPlayer mp) {
					DebugLog.d(TAG, "onPrepared");
					mCurrentState = STATE_PREPARED;
					sendHandleMsg_Player_Playing();
					
					if (mTargetState == STATE_PLAYING) {
						mCurrentState = STATE_PLAYING;
					}
				}
			});
			// Completion and error only post messages. The handler thread then chooses the next
			// stream.
			mTMediaPlayAudio.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(IMediaPlayer mp) {
					DebugLog.d(TAG, "onCompletion");
					mCurrentState = STATE_PLAYBACK_COMPLETED;
					sendHandleMsg_Player_Completion();
				}
			});

			mTMediaPlayAudio.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					mCurrentState = STATE_ERROR;
					DebugLog.dfmt(TAG, "Error: framework_err[%d], impl_err[%d]", what, extra);
					sendHandleMsg_Player_Error();
					return true;
				}
			});
			mTMediaPlayAudio.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(IMediaPlayer mp, int percent) {
					DebugLog.dfmt(TAG, "onBufferingUpdate: (%d", percent);
				}
			});

			// Buffering start and end become handler messages that toggle the buffering indicator
			// broadcasts.
			mTMediaPlayAudio.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(IMediaPlayer mp, int what, int extra) {
					if (mp != null) {
						if ((IMediaPlayer.MEDIA_INFO_BUFFERING_START == what)) {
							mCurrentState = STATE_BUFFERING;
							DebugLog.dfmt(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");

							sendHandleMsg_Player_Buffering_Start();
						} else if ((IMediaPlayer.MEDIA_INFO_BUFFERING_END == what)) {
							mCurrentState = STATE_BUFFERING_END;
							DebugLog.dfmt(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
							sendHandleMsg_Player_Buffering_End();
						}
					}
					return true;
				}
			});
			mTMediaPlayAudio.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(IMediaPlayer mp) {

				}
			});
			// Exceptions while creating or starting the player are swallowed, so no message
			// follows.
			mTMediaPlayAudio.setVideoPath(paramURL);
			mTMediaPlayAudio.start();
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads the volume like initAudioManager, then registers the call listener that mutes the
	 * music stream during calls.
	 */
	public void initPhoneListener() {

		if (mContext != null) {
			try {
				mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			} catch (Exception e) {
			}

			// Register listener for LISTEN_CALL_STATE
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			MyPhoneCallListener myPhoneCallListener = new MyPhoneCallListener();
			tm.listen(myPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

		}
	}

	public void initAudioManager() {

		if (mContext != null) {
			try {
				mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			} catch (Exception e) {
			}
		}
	}

	public int getCurrentVolume() {
		return mVolume;
	}

	public int getMaxVolume() {
		return mMaxVolume;
	}

	/**
	 * Needs mAM from one of the init methods. The level is remembered so that the call listener
	 * can restore it.
	 */
	public void setCurrentVolume(int paramVolume) {
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, paramVolume, 0);
		mVolume = paramVolume;
	}

	/**
	 * Looks for a running process named like the package with foreground importance. A null
	 * process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {
		boolean result = false;
		if (mContext != null) {
			// Returns a list of application processes that are running on the
			// device

			ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			String packageName = mContext.getApplicationContext().getPackageName();

			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null)
				return result;

			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The name of the process that this object is associated with.
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	public String getICY() {
		return preIcyStringData;
	}

	/**
	 * Resets the error count, cancels pending ticks, forgets the cached stream URL and puts the
	 * station title back as the text getICY returns.
	 */
	private void StopIcy() {
		synchronized (mLockIcy) {
			errIcyNum = 0;
			if (icyHandler != null) {
				isIcyFlush = false;
				icyHandler.removeCallbacks(icyRunnable);
			}
			icyUrl = null;
			preIcyUrlString = "";
			preIcyStringData = "";
			if (getPlayerData() != null && getPlayerData().getTitle() != null)
				preIcyStringData = getPlayerData().getTitle();
			setText(preIcyStringData);
		}
	}

	/**
	 * The first tick comes after 4000 ms, and broadcasts are re-enabled after 3500 ms, just before
	 * the first fetch. The timer cancels itself after its one run.
	 */
	private void StartIcy() {
		if (icyHandler != null) {
			synchronized (mLockIcy) {
				errIcyNum = 0;
				icyHandler.postDelayed(icyRunnable, 4000);
				Timer time = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isIcyFlush = true;
						time.cancel();
					}
				};
				time.schedule(task, 3500);
			}
		}
	}

	/**
	 * Runs on its own thread. mms schemes end polling, and strings of six characters or fewer,
	 * such as the "" returned for no list, are skipped.
	 */
	private void updateIcy() {

		String PlayerUrl = getCurrentStreaming4List();

		if (!PlayerUrl.startsWith("mms://") && !PlayerUrl.startsWith("mmsh://") && !PlayerUrl.startsWith("mmst://")) {
			if (PlayerUrl.length() > 6) {
				if (icyHandler != null) {
					// The URL object is rebuilt only when the playing stream differs from the one
					// cached.
					if (icyUrl == null || !PlayerUrl.equals(preIcyUrlString)) {
						icyUrl = null;
						preIcyUrlString = PlayerUrl;
						// A URL that java.net can't read (rtsp://) counts as an error each try, up
						// to the 40 after which polling stops.
						while (icyUrl == null && errIcyNum <= 40) {
							try {
								icyUrl = new URL(PlayerUrl);
							} catch (MalformedURLException e) {
								errIcyNum++;
								System.out.println("MetaIcy: IOException e");
							}
						}
					}

					try {
						Log.d("Metadatos", "Dentro del try para obtener los metadatos");
						IcyStreamMeta icy = new IcyStreamMeta(icyUrl);
						icy.getMetadata();

						// Produces "title, artist". The update is skipped when the text equals ",
						// ", meaning both parts are empty, or when the current text already ends
						// with it, so an unchanged song is not broadcast again.
						String Icy = icy.getTitle() + ", " + icy.getArtist();
						Log.d("E1------------", Icy);

						if (!preIcyStringData.endsWith(Icy) && !Icy.equals(", ")) {
							if (getPlayerData() != null) {
								synchronized (mLockIcy) {
									// If the stream changed while metadata was being fetched, the
									// song is not kept and only the station title is shown.
									if (!PlayerUrl.equals(preIcyUrlString)) {
										setText(getPlayerData().getTitle());
									} else {
										// Shown as "station -- title, artist".
										preIcyStringData = getPlayerData().getTitle() + " -- " + Icy;
										setText(preIcyStringData);
									}
								}
							}
						}

					} catch (IOException e) {
						errIcyNum++;
						System.out.println("MetaIcy: IOException e: " + errIcyNum);
					} catch (StringIndexOutOfBoundsException e) {
						errIcyNum++;
						System.out.println("MetaIcy: StringIndexOutOfBounds : " + errIcyNum);
					}
				}

				// More than 40 accumulated failures end polling for this stream until StartIcy
				// runs again.
				if (errIcyNum > 40) {
					StopIcy();
					System.out.println("exit\nexit\nexit\nexit");
				}
			} else
				System.out.println("--------  nullUrl");
		} else {
			// 对于 mms：//等来的文件，直接停止更新并主动显示当前的播放信息。
			StopIcy();
			System.out.println("mms://  file:// StopIcy();");
		}
		// Lets the next two-second tick start a new fetch.
		isIcyUpdate = true;
	}

	/**
	 * Sends only while isIcyFlush allows it. With no cached stream URL, the station title (or "")
	 * is sent instead of the given text.
	 */
	private void setText(String text) {
		if (isIcyFlush) {
			Intent intent = new Intent("BROADCAST_PLAYER_ICY_UPDATED");
			if (preIcyUrlString == null || preIcyUrlString == "") {
				if (mPlayerData != null && mPlayerData.getTitle() != null) {
					intent.putExtra("BROADCAST_ICY_URL", mPlayerData.getTitle());
				} else
					intent.putExtra("BROADCAST_ICY_URL", "");

			} else
				intent.putExtra("BROADCAST_ICY_URL", text);
			try {
				if (mContext != null)
					mContext.sendBroadcast(intent);
			} catch (Exception e) {
			}
		}
	}

}
