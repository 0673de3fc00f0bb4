/*
 * Runs the player screen for one radio station. It starts playback of the chosen station, builds
 * the controls by hand at fixed design coordinates and keeps them in step with a shared
 * PlayerStatic. Player broadcasts drive the play icon, the buffering spinner and the ICY text.
 * Clicks pause or stop playback, set a sleep timer or toggle a favourite. A horizontal swipe opens
 * a popup with either a schedule list or the station's web page. At start it also asks for one
 * interstitial ad, and each ad network that fails hands off to the next. A static MyThread counts
 * down the sleep time kept in SlovakiaRadioTab, then stops playback and exits.
 */
package mcc.news.radio.radioslovakiama;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.DBTool;
import mcc.news.radio.radioslovakiama.view.MarqueeTextView;
import mcc.news.radio.radioslovakiama.view.SlipGestureListView;

public class Tab_PlayingActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	private PopupWindow popupWindow;
	ViewGroup menuView;
	
	
	private SlipGestureListView listview;
	SimpleAdapter listitemAdapter;
	private WebView webView;
	private ProgressBar progressBar;
	private TextView cont;
	
	/**
	 * Static, so the station played last stays here for later instances. onCreate takes it from
	 * the intent extra "data" and falls back to the player's current data when the extra is
	 * absent.
	 */
	private static PlayerType dataNode;
	LinearLayout layout;
	Button back;
	Button share;
	TextView title, desc;
	static TextView declare;
	 LinearLayout ggBak;
	
	public static TextView Icy;
	static TextView Iplay;
	static TextView timer;
	
	/**
	 * These views are static, so MyThread and the dismiss listener reach them outside the instance
	 * that built them. Each findview call replaces them with new views.
	 */
	static Button sleepIcon,fav,logo,fav1,play,stop,stop1,sleep,sleep1,record,record1;
	public static SeekBar seekBar;
	static ProgressBar mBuffering;
	private PlayerStatic mPlayerStatic;
	
	/////////////////////////// ICY数据自动更新广播 start/////////////////////////////////
	 BroadcastReceiver processInfoReceiver = new BroadcastReceiver() {// 播放器状态广播接收者  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            // Actions are compared by their literal strings, so these names must match the
	            // ones in registerBroadcastReceiver4Player and in whatever sends them. Every state
	            // change repaints the play icon from the player's target state.
	            String action = intent.getAction();
	            if ("BROADCAST_PLAYER_BUFFERING_START".equals(action)) { 
	            	 displayBufferingFlag();  
                     setPlayBtnState(); 
                } else if ("BROADCAST_PLAYER_BUFFERING_END".equals(action)) { 
                    hideBufferingFlag(); 
                    setPlayBtnState();
                } else if ("BROADCAST_PLAYER_PLAYING".equals(action)) { 
                    setPlayBtnState(); 
                } else if ("BROADCAST_PLAYER_PAUSED".equals(action)) { 
                    setPlayBtnState(); 
                    hideBufferingFlag(); 
                } else if ("BROADCAST_PLAYER_STOPPED".equals(action)) {
                	setPlayBtnState(); 
                    hideBufferingFlag();
                } else if ("BROADCAST_PLAYER_ICY_UPDATED".equals(action)) {
                	String tmpICYURL = null;
                	try {
                	    tmpICYURL = intent.getStringExtra("BROADCAST_ICY_URL");
                	    // Strips the station title and then " -- " from the ICY text. For example
                	    // "Title -- Song" becomes " -- Song" and then "Song". If the extra is
                	    // null, replace throws, and the empty catch leaves the old text in place.
                	    if (mPlayerStatic!=null && mPlayerStatic.getPlayerData()!=null)
                	    {
                	    	// 去除重复标题信息
                	        tmpICYURL = tmpICYURL.replace(mPlayerStatic.getPlayerData().getTitle(), "").replace(" -- ", "");
	            	    	Icy.setText(tmpICYURL);
                	    }
                	} catch (Exception e) {
                	}
                }
	        }  
	    }; 
	 
	    /**
	     * Registered in onCreate and unregistered in onDestroy. Every action added here must also
	     * be handled in processInfoReceiver.onReceive.
	     */
	    void registerBroadcastReceiver4Player() {
    	    IntentFilter myIntentFilter = new IntentFilter();  
    	    myIntentFilter.addAction("BROADCAST_PLAYER_BUFFERING_START");  
    	    myIntentFilter.addAction("BROADCAST_PLAYER_BUFFERING_END");
    	    myIntentFilter.addAction("BROADCAST_PLAYER_PAUSED");  
    	    myIntentFilter.addAction("BROADCAST_PLAYER_PLAYING"); 
    	    myIntentFilter.addAction("BROADCAST_PLAYER_STOPPED");
    	    myIntentFilter.addAction("BROADCAST_PLAYER_ICY_UPDATED");
    	    registerReceiver(processInfoReceiver, myIntentFilter);
	    }
	
	
      /**
       * The spinner is shown only when the player reports isShow_Buffering. mBufferingIndicator is
       * null until onCreate assigns it after findview, so broadcasts that arrive earlier are
       * ignored.
       */
      void displayBufferingFlag() {  
          if (mBufferingIndicator != null && mPlayerStatic != null && mPlayerStatic.isShow_Buffering()) {  
        	  mBufferingIndicator.setVisibility(View.VISIBLE);// 显示缓冲提示器
          }  
      }  
        
      /**
       * Hiding needs no player check, so pause, stop and buffering-end always clear the spinner.
       */
      void hideBufferingFlag() {  
          if (mBufferingIndicator != null) {  
        	  mBufferingIndicator.setVisibility(View.GONE);// 隐藏缓冲提示器
          }  
      }
	
	/**
	 * Chooses the icon from isPlayingTarget alone: play80 when true, pause80 otherwise. onResume
	 * and the receiver use the same mapping.
	 */
	private void setPlayBtnState()
	{
		int bgRes = R.drawable.pause80;
		
		if (mPlayerStatic.isPlayingTarget())
			bgRes=R.drawable.play80;
		play.setBackgroundResource(bgRes);
		return ;
	}
	/////////////////////////// ICY数据自动更新广播 end/////////////////////////////////
	
	// 统一advertising，自定义2个广告商的顺序
	protected int mMyDefineSeqAds = 1;	// 默认，mm ads先展示，如果没有则inmob
	/**
	 * Set to the current time when an MM or InMobi interstitial is displayed. It stays 0 if no ad
	 * has been shown.
	 */
	private long mShowAds = 0;		// 是否已经展示过广告了？
	
	/////////////////////////// mm ad start/////////////////////////////////
	MMInterstitial mmMyInterstitial;
	String mmMyApid = "YOUR_MM_APID";		// 广告id
	
	/////////////////////////// mm ad end/////////////////////////////////
	
	/////////////////////////// inMobi ad start/////////////////////////////////
	IMInterstitial  inMobInterstitial;
	protected int mInmobDebug = 0;
	String mmMyInMobPorID = "YOUR_INMOBI_PROPERTY_ID";
	/////////////////////////// inMobi ad end/////////////////////////////////
	/////////////////////////// google ad start/////////////////////////////////
	private InterstitialAd interstitialAd;
	private String myAdmobInterstitialid = "YOUR_ADMOB_INTERSTITIAL_ID";
	/////////////////////////// google ad end/////////////////////////////////
	
	private Boolean DialogIsShow=false;
	/**
	 * Shows the AdMob interstitial as soon as it loads. If loading fails, the request passes to
	 * the next network that mMyDefineSeqAds selects.
	 */
	protected class AdmobAdListener extends AdListener{
		private Context mContext;
		@Override
	    public void onAdLoaded(){
				interstitialAd.show();
	    }
		@Override
	    public void onAdFailedToLoad(int errorCode){
	        // Every error code, including unknown ones, falls through to the same fallback. With
	        // mMyDefineSeqAds 1 the order is AdMob, then MM, then InMobi. With any other value it
	        // is AdMob, then InMobi, then MM. Each listener checks the sequence value, so the
	        // chain ends after the third network and cannot loop.
	        switch (errorCode) {
		    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
		    case AdRequest.ERROR_CODE_INVALID_REQUEST:
		    case AdRequest.ERROR_CODE_NETWORK_ERROR:
		    case AdRequest.ERROR_CODE_NO_FILL:
		    default:
		    	if ( mMyDefineSeqAds == 1 )
		    		requestMMAds();
		    	else
			    	requestInMobAds();
		        break;
		    }
	    }
		@Override
	    public void onAdOpened(){
	    }
		@Override
	    public void onAdClosed(){
	    }
		@Override
	    public void onAdLeftApplication(){
	    }
		public AdmobAdListener(Context context) {
			mContext = context;
		}
	}
	

	
	
	/**
	 * Creates the ad object only once. It attaches a fresh listener on every call before loading,
	 * so the result always reaches AdmobAdListener.
	 */
	protected void createAdmobInterstitialAd() {
		if (interstitialAd==null) 
			addAdmobInterstitialAd();
		interstitialAd.setAdListener(new AdmobAdListener(this));
		  //标准请求
	    AdRequest request = new AdRequest.Builder().build();

		interstitialAd.loadAd(request);
		
	}
	protected void addAdmobInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(myAdmobInterstitialid);
	}
	
	protected void initImMobInterstitial() {
		inMobInterstitial = new IMInterstitial(this, mmMyInMobPorID);
	}
	/**
	 * Builds the interstitial if needed before attaching the listener, so a call on a fresh
	 * activity does not hit a null field.
	 */
	protected void initInMobAdListener() {
		if (inMobInterstitial==null) 
			initImMobInterstitial();
		// 设置广告监听器
		inMobInterstitial.setIMInterstitialListener(new IMInterstitialListener() {
		    @Override
		    public void onInterstitialLoaded(IMInterstitial imInterstitial) {
		        //Called when interstitial is loaded & ready to be displayed.
		    	imInterstitial.show();
		    	// Records when the ad was shown, in the same way as the MM listener.
		    	mShowAds = System.currentTimeMillis();
		    }

		    @Override
		    public void onShowInterstitialScreen(IMInterstitial imInterstitial) {
		        //Called when interstitial will launch.
		    	System.out.println("testInMobi()onShowInterstitialScreen");

		    }


		    @Override
		    public void onDismissInterstitialScreen(IMInterstitial imInterstitial) {
		        //Called when interstitial will close.
		    }

		    // Falls back to MM only when InMobi was placed first (sequence 2). In sequence 1,
		    // InMobi is the last resort and the chain stops here.
		    @Override
		    public void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode imErrorCode) {
		        //Called when an error occurred while serving an interstitial.
		    	if (mMyDefineSeqAds == 2)
		    		requestMMAds();
		    }

		    @Override
		    public void onLeaveApplication(IMInterstitial imInterstitial) {
		        //Called when user taps on an ad and it will cause app to go to background.
		    }

		    @Override
		    public void onInterstitialInteraction(IMInterstitial imInterstitial, Map<String, String> map) {
		        //Called when an interaction occurred inside the interstitial ad.
		    }
		});
	}
	/**
	 * When the object is missing, it is built and given its listener before loading. Otherwise a
	 * loaded ad would never be shown, because only the listener calls show().
	 */
	protected void requestInMobAds() {
		if (inMobInterstitial== null )
		    {
			initImMobInterstitial();
			initInMobAdListener();
		    }
		inMobInterstitial.loadInterstitial();
	}
	/**
	 * Initialises the InMobi SDK with the property id. It turns on debug logging only when
	 * mInmobDebug is 1.
	 */
	protected void initImMobG() {
		InMobi.initialize(this, mmMyInMobPorID);
		if (mInmobDebug == 1)
			InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
	}
	/**
	 * Each call replaces mmMyInterstitial with a new one that carries the request profile and
	 * APID. Any listener must be attached afterwards, as initMM and requestMMAds do.
	 */
	protected void initMMInterstitial() {
		mmMyInterstitial = new MMInterstitial(this);
		
		MMRequest request = new MMRequest();
		request.setAge("20");
		request.setIncome("65000");
		mmMyInterstitial.setMMRequest(request);
		mmMyInterstitial.setApid(mmMyApid);
		
	}
	protected void initMMAdListener() {
		if (mmMyInterstitial== null )
		    {
			initMMInterstitial();
		    }
		mmMyInterstitial.setListener(new RequestListener.RequestListenerImpl() {

	            @Override
	            public void requestCompleted(MMAd mmAd) {
	            	// Displays as soon as the fetch completes, with no separate readiness check.
	            	mmMyInterstitial.display();
	            	mShowAds = System.currentTimeMillis();
	            }

	            @Override
	            public void MMAdOverlayClosed(MMAd mmAd) {

	            }

	            @Override
	            public void MMAdOverlayLaunched(MMAd mmAd) {

	            }

	            @Override
	            public void MMAdRequestIsCaching(MMAd mmAd) {

	            }

	            @Override
	            public void onSingleTap(MMAd mmAd) {

	            }

				@Override
				public void requestFailed(MMAd mmAd, MMException exception) {
					// Falls back to InMobi only when MM was placed first (sequence 1). This keeps
					// the two listeners from requesting each other endlessly.
					if (mMyDefineSeqAds == 1)
						requestInMobAds();
				}
	        });
	}
	/**
	 * fetch() only starts the request. Display happens in the listener's requestCompleted.
	 */
	protected void requestMMAds() {
		if (mmMyInterstitial== null )
	    {
			initMMInterstitial();
			initMMAdListener();
	    }
		mmMyInterstitial.fetch();
	}
	/**
	 * Interstitial first, then listener, because initMMAdListener attaches to the existing object.
	 */
	protected void initMM() {
		initMMInterstitial();
		initMMAdListener();
	}
	/**
	 * The SDK is initialised before the interstitial is created and its listener attached.
	 */
	protected void initInMob() {
		initImMobG();
		initImMobInterstitial();
		initInMobAdListener();
	}
	
	
//////////////////////////////////////////////////////////////////////////////////////	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ACManager.getInstance().addActivity(this);
		
		// PlayerStatic must exist before the receiver is registered and before findview runs,
		// since both read it.
		mPlayerStatic = PlayerStatic.getInstance(getApplicationContext());
		mPlayerStatic.initAudioManager();
		
		registerBroadcastReceiver4Player();
		
		dataNode = (PlayerType) getIntent().getSerializableExtra("data");
		dataNode = dataNode!=null?dataNode:mPlayerStatic.getPlayerData();
		
		// Playback starts before the layout is built. The icons are then set from the player state
		// in onResume.
		mPlayerStatic.play(dataNode, 0, 0);
		// The "isSaveRecord" extra defaults to true, so the station is written to the "record"
		// table unless the caller passes false.
		if (getIntent().getBooleanExtra("isSaveRecord", true)) {	
			DBTool myDB = new DBTool(Tab_PlayingActivity.this, "record");	
			myDB.save(dataNode);
			myDB.close();
		}
		findview();
		// findview creates mBuffering, so this assignment must come after it, or the receiver's
		// buffering handlers would see null.
		mBufferingIndicator= Tab_PlayingActivity.mBuffering;
		
		// Same title stripping as in the receiver, applied to the last ICY text the player already
		// holds.
		if (mPlayerStatic!=null && mPlayerStatic.getICY()!=null)
		{
			// 去除重复标题信息
			String tmpICYURL = mPlayerStatic.getICY().replace(mPlayerStatic.getPlayerData().getTitle(), "").replace(" -- ", "");
			Icy.setText(tmpICYURL);
		}
		initMM();	// 调用m中ad初始化代码
		initInMob();	// 调用inmb初始化代码
		
		// Math.random()*15 cast to int gives 0 to 14. Only 0 and 1 pass, so AdMob is tried on
		// about 2 in 15 launches and the other networks only through its failure path.
		if ( (int)(Math.random()*15) < 2 )	// google广告
			createAdmobInterstitialAd();
	}
//////////////////////////////////////////////////////////////////////////////////////	


	public void onClick(View v) {
		// The ids are the numeric ids set in findview, apart from R.id.share and R.id.back from
		// the layout.
		int i = v.getId();
		switch (i) {
		// Ids 11–15 are the icons built in findview. Ids 111–115 are larger transparent buttons
		// over them that share the same action. 13/113 (record) also lead to share().
		case R.id.share:case 13:case 113:
			share();
			break;
		case 11:
			// Pauses or resumes when the player's target is playing. Otherwise it restarts the
			// player's current data from the beginning.
			if ( mPlayerStatic.isPlayingTarget() )
				mPlayerStatic.doPauseResume();
			else
			{
				mPlayerStatic.play(mPlayerStatic.getPlayerData(), 0, 0);
			}
			int bgRes = R.drawable.pause80;
			
			// The icon is read after the call, so it shows the new state: pause80 when paused or
			// stopped, play80 otherwise.
			if (mPlayerStatic.isPausedTarget() || mPlayerStatic.isStoppedTarget() )
				bgRes=R.drawable.pause80;
			else 
				bgRes=R.drawable.play80;
			
			v.setBackgroundResource(bgRes);
			break;
		case 12:case 112:
			// The play icon is reset here directly, since no click on it follows.
			mPlayerStatic.stop();
			play.setBackgroundResource(R.drawable.pause80);
			break;
		case 14:case 114:
			// DialogIsShow blocks a second dialog until the first is dismissed. The dismiss
			// listener clears it.
			if(!DialogIsShow){
				DialogIsShow=true;
				Dialog_SetSleep dialog = new Dialog_SetSleep(this, R.style.MyDialog);
				dialog.setTime(SlovakiaRadioTab.recLen);
				// After the dialog closes, SlovakiaRadioTab.isSleep decides between showing the
				// countdown on both screens and hiding it. It also decides whether the shared
				// MyThread is started or stopped.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						DialogIsShow=false;
						if (SlovakiaRadioTab.isSleep) {
							timer.setText(FromIntGetTime(SlovakiaRadioTab.recLen));
							sleepIcon.setVisibility(View.VISIBLE);
							timer.setVisibility(View.VISIBLE);
							SlovakiaRadioTab.timer.setVisibility(View.VISIBLE);
							
							// mt is static, so only one countdown thread runs however many times
							// the dialog is confirmed.
							if(mt==null){
								mt=new MyThread();
								mt.start();
							}
						} else if (!SlovakiaRadioTab.isSleep) {
							sleepIcon.setVisibility(View.INVISIBLE);
							timer.setVisibility(View.INVISIBLE);
							SlovakiaRadioTab.timer.setVisibility(View.INVISIBLE);
							if(mt!=null){
								mt.stopFlag();
								mt=null;
							}
						}
						
					}
				});
				dialog.show();
			}
			break;
		case 15:case 115:
			// changeFaveState returns the new state. true paints save_ed and false paints save.
			DBTool db = new DBTool(
					Tab_PlayingActivity.this, "favorite");
			Boolean isSaveEd = db.changeFaveState(dataNode);
			db.close();

			if (isSaveEd) {
				fav.setBackgroundResource(R.drawable.save_ed);
			} else {
				fav.setBackgroundResource(R.drawable.save);
			}
			break;
		case R.id.back:
			ACManager.getInstance().exitCurrent(Tab_PlayingActivity.this);
			break;
		}
	}
	private static Boolean isRecordEnable = false;
	@Override
	protected void onResume() {
		// The same extra as in onCreate. When it is false, findview attached no listeners to fav
		// and record, and the greyed _nof icons are shown.
		isRecordEnable = getIntent().getBooleanExtra(
				"isSaveRecord", true);
		if (isRecordEnable) {
			DBTool db = new DBTool(Tab_PlayingActivity.this, "favorite");
			Boolean isSaveEd = db.getFaveState(dataNode);
			db.close();

			if (isSaveEd) {
				fav.setBackgroundResource(R.drawable.save_ed);
			} else {
				fav.setBackgroundResource(R.drawable.save);
			}
		} else {
			record.setBackgroundResource(R.drawable.record_nof);
			fav.setBackgroundResource(R.drawable.save_nof);
		}
		// Repaints the play icon on return, since broadcasts may have arrived while the screen was
		// hidden.
		if (mPlayerStatic.isPlayingTarget())
			play.setBackgroundResource(R.drawable.play80);
		else
			play.setBackgroundResource(R.drawable.pause80);
		if (mPlayerStatic!=null && mPlayerStatic.getICY()!=null)
		{
			// 去除重复标题信息
			String tmpICYURL = mPlayerStatic.getICY().replace(mPlayerStatic.getPlayerData().getTitle(), "").replace(" -- ", "");
			Icy.setText(tmpICYURL);
		}
		
		if (mPlayerStatic.isShow_Buffering()){
			mBuffering.setVisibility(View.VISIBLE);
		}else{
			mBuffering.setVisibility(View.INVISIBLE);
		}
		
		// Restarts the countdown thread if a sleep timer is active and no thread is running.
		isSleepState();
		super.onResume();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through ACManager.exitCurrent and returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ACManager.getInstance().exitCurrent(Tab_PlayingActivity.this);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// 更改完成后音量条自动变化
			Timer time = new Timer();
			// The TimerTask runs 100 ms after the key press, so the volume it reads already
			// includes the key's change. It cancels its own Timer after one run.
			TimerTask task = new TimerTask() {
				public void run() {
					mPlayerStatic.initAudioManager();
					// 同步音量条
					seekBar.setProgress(mPlayerStatic.getCurrentVolume());
					time.cancel();
				}
			};
			time.schedule(task, 100);// 定时调用。这样在按键按下后可以获得按键按下后新的音量值
			return super.onKeyDown(keyCode, event);
		}
		// Keys other than the volume keys end here without reaching super.onKeyDown.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(processInfoReceiver);  
		super.onDestroy();
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////
	class myWebViewClient extends WebViewClient{
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The page is hidden behind the progress bar while it loads and shown again in
			// onPageFinished.
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
	    }
		@Override
	    public void onPageFinished(WebView view, String url) {
	     	 super.onPageFinished(view, url);
	     	 progressBar.setVisibility(View.INVISIBLE);
	     	 webView.setVisibility(View.VISIBLE);
	    }
	}
	
	@SuppressLint("NewApi")
	private void findview() {
		// The content view must be set before any findViewById call below.
		setContentView(R.layout.play_activity);
		if (SlovakiaRadioTab.playBar != null)
			SlovakiaRadioTab.playBar.setVisibility(View.VISIBLE);
		
		// Updates the shared CurrentRadio label only when its text differs from the player's ICY
		// text.
		if(SlovakiaRadioTab.CurrentRadio!=null && 
				mPlayerStatic!=null &&
				!SlovakiaRadioTab.CurrentRadio.getText().toString().equals(mPlayerStatic.getICY())){
			SlovakiaRadioTab.CurrentRadio.setText(mPlayerStatic.getICY());
			SlovakiaRadioTab.CurrentRadio.init(getWindowManager());
		}
		
		layout = (LinearLayout) findViewById(R.id.linearLayoutListView);

		RelativeLayout relativeLayout = new RelativeLayout(this);

		// AdaptScreen places each view from design-space coordinates. The TouchMaxY line shows
		// that heights scale by windH/480.
		AdaptScreen adaptScreen = new AdaptScreen(this);
	
		layout.setOnTouchListener(this);
		// 界头


		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(this);
		share.setVisibility(View.INVISIBLE);
		
		desc=(TextView) findViewById(R.id.content);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		logo = new Button(this);

		adaptScreen.addButton(logo, R.drawable.defoulticon, proIcon_W, proIcon_H, proIcon_X,
				proIcon_Y, relativeLayout);
		logo.setId(17);
		
		// The logo is cached as a file under iconPath/app_logo. When the file is missing,
		// ItemGetIcon is given the path, the icon URL and the button.
		String logPath=SlovakiaRadioTab.iconPath+"/app_logo/"
						+ dataNode.getIcon();
		Bitmap imageBitmap = null;
		Drawable drawable;
		if (new File(logPath).exists()) {
			imageBitmap =BitmapFactory.decodeFile(logPath);
			drawable = new BitmapDrawable(getResources(), imageBitmap);
			// setBackground exists only from API 16. Older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				logo.setBackgroundDrawable(drawable);
				SlovakiaRadioTab.icon.setBackgroundDrawable(drawable);
			} else {
				logo.setBackground(drawable);
				SlovakiaRadioTab.icon.setBackground(drawable);
			}
		} else {
			new ItemGetIcon(logPath,dataNode.getIconurl(),logo, getApplicationContext());
		}

		sleepIcon = new Button(this);

		adaptScreen.addButton(sleepIcon, R.drawable.sleep_icon, sleepIcon_W,
				sleepIcon_H, sleepIcon_X, sleepIcon_Y,relativeLayout);


		timer = new TextView(this);
		timer.setTextColor(Color.WHITE);
		timer.setGravity(Gravity.CENTER);
		adaptScreen.addTextView(timer, 0, Timer_W, Timer_H, Timer_X, Timer_Y,
				relativeLayout);

		title = new TextView(this);
		title.setText(dataNode.getTitle());
		title.setLines(1);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setGravity(Gravity.CENTER);
		adaptScreen.addTextView(title, 0, Title_W, Title_H, Title_X, Title_Y,
				relativeLayout);

		declare = new TextView(this);
		declare.setText(dataNode.getDescription());
		declare.setLines(1);
		declare.setGravity(Gravity.CENTER);
		adaptScreen.addTextView(declare, 0, desc_W, desc_H, desc_X, desc_Y,
				relativeLayout);
		Icy = new MarqueeTextView(this);
		Icy.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		Icy.setSingleLine(true);
		Icy.setMarqueeRepeatLimit(-1);
		Icy.setGravity(Gravity.CENTER);		

		adaptScreen.addTextView(Icy, 0, Icy_W, Icy_H, Icy_X, Icy_Y, relativeLayout);
		Icy.setText("");

		// 前后景

		LinearLayout Bak = new LinearLayout(this);
		// The backdrop is 238 design units tall (40 - 2 + 200). TouchMaxY converts that to pixels,
		// so with windH 960 it is 238 * 960 / 480 = 476.
		adaptScreen.addLinearLayout(Bak, 0, sp_W, sp_H - 2 + 200, sp_X, sp_Y,
				relativeLayout);
		Bak.setBackgroundResource(R.drawable.dd);
		TouchMaxY = (int) ((double) (sp_H - 2 + 200) * adaptScreen.windH / 480.0);
		Iplay = new TextView(this);
		
		adaptScreen.addTextView(Iplay, 0, sp_W, sp_H, sp_X, sp_Y,relativeLayout);
		Iplay.setGravity(Gravity.CENTER);
		
		
		// 收藏录音

		int y = 280;
		// Move_X becomes 19 here and stays so for later use. Icon x values: fav 9, record 63, play
		// 127, stop 211, sleep 265 (X 275 minus 10).
		int X = Move_X = 19;
		fav = new Button(this);
		fav.setId(15);
		adaptScreen.addButton(fav, R.drawable.save, 45, 45, X - 10, y, relativeLayout);
		fav1=new Button(this);
		fav1.setId(115);
		adaptScreen.addButton(fav1, R.drawable.nullimage, 65, 55, X - 20, y - 10, relativeLayout);
		// Click listeners for fav and record are attached only when records are enabled. Otherwise
		// the buttons are inert.
		if (getIntent().getBooleanExtra(
				"isSaveRecord", true)) {
		fav.setOnClickListener(this);
		fav1.setOnClickListener(this);
		}
		X = X + Move_X + 25;
		record = new Button(this);
		record.setId(13);
		adaptScreen.addButton(record, R.drawable.record, 45, 45, X, y,relativeLayout);
		record1=new Button(this);
		record1.setId(113);
		adaptScreen.addButton(record1, R.drawable.nullimage, 85, 85, X - 20, y - 20, relativeLayout);
		
		if (getIntent().getBooleanExtra("isSaveRecord", true)) {
			record.setOnClickListener(this);
			record1.setOnClickListener(this);
		}
		

		X = X + Move_X + 45;
		 // play has no larger transparent overlay, unlike fav, record, stop and sleep.
		 play = new Button(this);
		 play.setId(11);
		play.setOnClickListener(this);
		adaptScreen.addButton(play, R.drawable.play80, 65, 65, X, y - 10, relativeLayout);
		X = X + Move_X + 65;

		stop = new Button(this);
		stop.setId(12);
		stop.setOnClickListener(this);
		adaptScreen.addButton(stop, R.drawable.stop80, 45, 45, X, y, relativeLayout);
		stop1=new Button(this);
		stop1.setId(112);
		stop1.setOnClickListener(this);
		adaptScreen.addButton(stop1, R.drawable.nullimage, 85, 85, X - 20, y - 20, relativeLayout);

		X = X + Move_X + 45;
		sleep = new Button(this);
		sleep.setId(14);
		sleep.setOnClickListener(this);
		adaptScreen.addButton(sleep, R.drawable.timer80, 45, 45, X - 10, y,relativeLayout);
		sleep1=new Button(this);
		sleep1.setId(114);
		sleep1.setOnClickListener(this);
		adaptScreen.addButton(sleep1, R.drawable.nullimage, 85, 85, X - 20, y - 30, relativeLayout);
		
		
		seekBar = new SeekBar(this);
		seekBar.setMax(mPlayerStatic.getMaxVolume());
		// SetSeekBar reacts only to user drags, so setProgress calls from code do not feed back
		// into the volume.
		seekBar.setOnSeekBarChangeListener(new SetSeekBar());

		adaptScreen.addSeekBar(seekBar, seek_W, seek_H, seek_X, seek_Y, relativeLayout);


		Resources s = getResources();
			drawable = adaptScreen.zoom(R.drawable.thumb, seek_H, seek_H);
			seekBar.setThumb(drawable);


			drawable = s.getDrawable(R.drawable.progress_horizontal);
			seekBar.setProgressDrawable(drawable);

		seekBar.setProgress(mPlayerStatic.getCurrentVolume());
		// Writes the current volume back through the player after the bar shows it.
		mPlayerStatic.setCurrentVolume(mPlayerStatic.getCurrentVolume());
		// gg
		ggBak = new LinearLayout(this);
		
		adaptScreen.addLinearLayout(ggBak, gg_X, gg_W, gg_H, gg_X, gg_Y,relativeLayout);
		layout.addView(relativeLayout);
		
		mBuffering = new ProgressBar(this);
		mBuffering.setVisibility(View.INVISIBLE);
		// setScaleX and setScaleY exist only from API 11, so older devices keep the default size.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mBuffering.setScaleX(1.5f);
			mBuffering.setScaleY(1.5f);
		}
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The spinner is added last and centred, so it sits over the other views.
		relativeLayout.addView(mBuffering,p);
		
		 

	}

	/**
	 * The default is 60, but findview sets it to 19 before it is used for spacing.
	 */
	static int Move_X = 60;// 底部图标水平位置间隔
	private void openPopupwin(int style) {
		// Cleared while the popup is open, so onTouch cannot open a second one. The dismiss
		// listener sets it back.
		isShowPopupWindow = false;
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.listview_pop, null, true);
		menuView.setOnTouchListener(this);
		listview=(SlipGestureListView)menuView.findViewById(R.id.listView1);
		progressBar = (ProgressBar) menuView.findViewById(R.id.progressBar1);
		cont = (TextView) menuView.findViewById(R.id.NoContent);
		webView = (WebView) menuView.findViewById(R.id.webView1);
		Button back = (Button) menuView.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(style);
		popupWindow.showAtLocation(menuView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowPopupWindow = true;
			}
		});
		listview.setPoP(popupWindow);
		// Memo1 takes priority. When it and the website are both longer than 5 characters, only
		// the schedule is loaded.
		if (dataNode.getMemo1() != null && dataNode.getMemo1().length() > 5){
			webView.setVisibility(View.INVISIBLE);
			new Thread(new Runnable(){
				@Override
				public void run() {
					Tab_PlayingDate schedule=new Tab_PlayingDate();
					schedule.start(dataNode.getMemo1());
					// Tab_PlayingDate runs on the worker thread. The adapter and the view changes
					// are handed back to the UI thread through the activity.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							listitemAdapter= new SimpleAdapter(Tab_PlayingActivity.this, schedule.getList(), R.layout.item_list,new String[] { "Itime", "Ititle"}, new int[] {R.id.time,R.id.title});
							state(schedule.getState());
						}
						
					});
				}
			}).start();
		
			
		}else if(dataNode.getWebsite() != null && dataNode.getWebsite().length() > 5) {
			// Hides the list and the no-content text, so only the progress bar and then the web
			// page show.
			listview.setVisibility(View.INVISIBLE);
			cont.setVisibility(View.INVISIBLE);
			webView.loadUrl(dataNode.getWebsite());
			webView.setWebViewClient(new myWebViewClient());
			
		}
	}
	
	/**
	 * Code 0 fills the list and hides both the progress bar and the no-content text. Code 1 shows
	 * the no-content text. Any other code leaves the views as they are.
	 */
	public void state(int i) {
		switch (i) {
		case 0:
			progressBar.setVisibility(View.INVISIBLE);
			cont.setVisibility(View.INVISIBLE);
			listview.setAdapter(listitemAdapter);
			listview.invalidateViews();
			break;
		case 1:
			progressBar.setVisibility(View.INVISIBLE);
			cont.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set in findview from the backdrop height. Touches that start below it are not tracked as
	 * swipes.
	 */
	static int TouchMaxY = 0;
	static final int gg_W = 320, gg_H = 50, gg_X = 0, gg_Y = 379;
	static final int Timer_W = 50, Timer_H = 24, Timer_X = 217, Timer_Y = 12;
	static final int Pros_W = 50, Pros_H = 50, Pros_X = 135, Pros_Y = 220;
	static final int p4_W = 25, p4_H = 25, p4_X = 0, p4_Y = 290;
	static final int sp_W = 320, sp_H = 40, sp_X = 0, sp_Y = 242;
	static final int Icy_W = 240, Icy_H = 20, Icy_X = 40, Icy_Y = 170;
	static final int desc_W = 300, desc_H = 20, desc_X = 10, desc_Y = 135;
	static final int Title_W = 300, Title_H = 20, Title_X = 10, Title_Y = 115;
	static final int sleepIcon_W = 40, sleepIcon_H = 40, sleepIcon_X = 260, sleepIcon_Y = 12;
	static final int proIcon_W = 100, proIcon_H = 100, proIcon_X = 110, proIcon_Y = 12;
	static final int seek_W = 282, seek_H = 30, seek_X = 20, seek_Y = 340;
	static final int sleep_tag = -11;
	private Boolean isShowPopupWindow = true;
	/**
	 * Points to the static mBuffering after onCreate. It stays null until then.
	 */
	private View mBufferingIndicator;	// buffer事件进度条
	
	float x1, x2;
	public boolean onTouch(View v, MotionEvent event) {
		// Swipes count only when the station has schedule or website data longer than 5
		// characters.
		boolean b=true;
		 if((dataNode.getMemo1() != null && dataNode.getMemo1().length() > 5)||
				(dataNode.getWebsite() != null && dataNode.getWebsite().length() > 5)){
			 if (event.getAction() == MotionEvent.ACTION_DOWN){
			     x1 = event.getX();
			    // Returning false on ACTION_DOWN below TouchMaxY gives up the gesture, so no
			    // ACTION_UP arrives and no popup opens.
			    if(event.getY()>TouchMaxY)
			     b=false;
			 } else if (event.getAction() == MotionEvent.ACTION_UP && isShowPopupWindow){
			     // The horizontal distance picks the animation. Down at x 50 and up at 200 gives
			     // +150, over 80, so YJYC opens. The reverse gives -150, so ZJZC opens. A move
			     // between -80 and 80 does nothing.
			     x2 = event.getX();
			     if(x2-x1>80.0f)
			    	 openPopupwin(R.style.PopupAnimationYJYC);
			     else if(x2-x1<-80.0f)
			    	 openPopupwin(R.style.PopupAnimationZJZC);
			 }
		}
		 return b;
	}
	
	/**
	 * Counts down SlovakiaRadioTab.recLen once per second on its own thread. It stops when
	 * stopFlag is called or when the time runs out.
	 */
	public class MyThread extends Thread {
		private volatile Boolean isRun=true;
		/**
		 * Always returns false, the new value of isRun.
		 */
		public Boolean stopFlag(){
			isRun=false;
			return isRun;
		}
		@Override
		public void run() {
			// isRun is volatile, so a stopFlag call from the UI thread ends the loop at the next
			// check.
			while (isRun) {
				try {
					Thread.sleep(1000);
					SlovakiaRadioTab.recLen--;
					// While the count is 0 or more, both timer labels are updated through post,
					// which runs the change on the UI thread.
					if(SlovakiaRadioTab.recLen>=0){
					SlovakiaRadioTab.timer.post(new Runnable() {
						@Override
						public void run() {
							if (SlovakiaRadioTab.timer != null)
								SlovakiaRadioTab.timer.setText(FromIntGetTime(SlovakiaRadioTab.recLen));
						}
					});
					sleep.post(new Runnable() {
						@Override
						public void run() {
							if (timer != null)
								timer.setText(FromIntGetTime(SlovakiaRadioTab.recLen));
						}
					});
					}else if(SlovakiaRadioTab.recLen <0 &&SlovakiaRadioTab.isSleep){
						// Once the count drops below zero with sleep still on, playback stops. The
						// flags are reset, the resource-named action is broadcast and the app
						// exits through ACManager.
						mPlayerStatic.stop();
						SlovakiaRadioTab.exit = true;
						// Clearing the static mt lets a later sleep request start a new thread.
						// stopFlag makes this loop end after the current pass.
						if(mt!=null){
							mt.stopFlag();
							mt=null;
						}
						SlovakiaRadioTab.isSleep = false;
						SlovakiaRadioTab.recLen=-1;
						Intent intent = new Intent(getResources().getString(R.string.Not_cancel));
				        sendBroadcast(intent);
				        ACManager.getInstance().exit(Tab_PlayingActivity.this);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Formats seconds as mm:ss with zero padding. For example 125 gives 2 minutes and 5 seconds,
	 * so "02:05". Minutes are not capped at 59, so 3600 gives "60:00".
	 */
	private String FromIntGetTime(int i) {
		int seconds = i % 60;
		int minutes = i / 60;
		return (minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds);
	}

	class SetSeekBar implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags set the volume. onKeyDown's setProgress syncs the bar without setting the
			// volume again.
			if(fromUser){
				mPlayerStatic.setCurrentVolume(progress);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Static, so the one countdown thread is shared by every instance of this screen.
	 */
	static MyThread mt;

	private void isSleepState() {
		if (SlovakiaRadioTab.isSleep) {
			// Starts the countdown only if none is running, then shows the remaining time at once,
			// without waiting for the first tick.
			if (mt == null) {
				mt = new MyThread();
				mt.start();
			}
			timer.setText(FromIntGetTime(SlovakiaRadioTab.recLen));
			timer.setVisibility(View.VISIBLE);
			sleepIcon.setVisibility(View.VISIBLE);
		} else {
			timer.setVisibility(View.INVISIBLE);
			sleepIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sends a plain-text share through the system chooser, with the app name in the subject and a
	 * store link built from the package name.
	 */
	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "One of my favorite Android App:" + getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT,"This is one of my favorite app download recently, I highly recommend it to you. Be aware of world news, local news, important events and weather, please check out at:"+ "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, getTitle()));
	}

}
