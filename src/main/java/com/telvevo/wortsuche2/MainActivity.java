/*
 * Runs the app's activity: a main menu with sign-in, start and high-score buttons, a background
 * puzzle build that swaps in a GameView, a help web page and a game-over dialog. mCurScreen
 * records which of these is showing, and it decides what the back button, the sign-in callbacks
 * and the interstitial ads do. Start shows the wait panel, then StartGameTask builds a PuzzleInfo
 * and onPostExecute replaces the content with the game view. Returning from a game, the help page
 * or the dialog rebuilds the menu through InitMainView. SubmitScore ends a game: it posts the
 * points to a Play Games leaderboard when online and signed in, and the result callback updates
 * the dialog.
 */
package com.telvevo.wortsuche2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WebCachedImageView;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class MainActivity extends BaseGameActivity implements View.OnClickListener, OnLeaderboardScoresLoadedListener {
	
	/**
	 * Screen width in pixels minus MARGIN, set in onCreate; ShowGameOverDialog sizes its dialog
	 * from it.
	 */
	double wid = 0;
	/**
	 * Holds either a layout id from SCREENS or one of the private ids below, and starts at -1.
	 */
	private int mCurScreen = -1;
	static final int MARGIN = 20;	
	
	/**
	 * These ids are used only as values of mCurScreen; gameFinishedNoScreen is set in onStop and
	 * stops displayInterstitial from showing an ad.
	 */
	private int mainScreenId = 11111;
	
	private int gameFinishedNoScreen = 515151;
	
	private int gameScreenId = 12345;
	
	private int helpScreenId = 56789;
	
	/**
	 * Panels inside activity_main that switchToScreen toggles.
	 */
	static final int[] SCREENS = {
        R.id.screen_sign_in,
        R.id.screen_main,
        R.id.screen_wait
    };

    /**
     * Each of these buttons gets this activity as its listener in InitMainView, which routes
     * clicks through onClick.
     */
    static final int[] CLICKABLES = {
            R.id.button_sign_in,
            R.id.button_sign_out,
            R.id.button_start,
            R.id.button_high_score
    };
    
    /**
     * Request code passed with the leaderboard intent in onClick.
     */
    static final int REQUEST_LEADERBOARD = 10003;
    
    private InterstitialAd interstitial;
    
    private GameView gView;
    
    /**
     * Palette for GetRandomColor; its twelve entries give indexes 0 to 11.
     */
    private static ArrayList<Integer> Colors = new ArrayList<Integer>(Arrays.asList(
            Color.rgb(255, 222, 0), Color.rgb(248, 154, 126), Color.rgb(84, 209, 241), Color.rgb(242, 202, 133),
            Color.rgb(215, 75, 75), Color.rgb(197, 81, 134), Color.rgb(175, 129, 201), Color.rgb(204, 204, 0),
            Color.rgb(128, 212, 223), Color.rgb(255, 186, 210), Color.rgb(242, 0, 86), Color.rgb(255, 153, 0)));
    
    PuzzleGenerator puzzleGenerator;
    
    TelvevoAdViewer adViewer;    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		// Fills dm with the display size before the width is read.
		getWindowManager().getDefaultDisplay().getMetrics(dm); 

		wid = dm.widthPixels - MARGIN;
		

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request.
		AdRequest adRequestInter = new AdRequest.Builder().build();
		// The first interstitial is requested here so it may be loaded by the time a game ends;
		// displayInterstitial requests later ones.
		interstitial.loadAd(adRequestInter);
		
        switchToScreen(R.id.screen_wait);
	}
	
	/**
	 * Shows ads in adContainer when a network is connected and hides the container otherwise. The
	 * viewer is built once; later calls, made after InitMainView has inflated a fresh layout, pass
	 * it the new container and the three image views through UpdateViews. Any exception is caught
	 * and ignored, which leaves the menu as it is.
	 */
	private void InitTelvevoAdViewer(){
		try {
			if(haveNetworkConnection()){
				if(adViewer == null){
			        View adContainer = findViewById(R.id.adContainer);
					
			        ArrayList<WebCachedImageView> adViews = new ArrayList<WebCachedImageView>();
			        adViews.add((WebCachedImageView)findViewById(R.id.adView1));
			        adViews.add((WebCachedImageView)findViewById(R.id.adView2));
			        adViews.add((WebCachedImageView)findViewById(R.id.adView3));
			        
					adViewer = new TelvevoAdViewer(this, "http://www.wordpuzzle.example/wortsuche2/ads.txt", getPackageName(), adContainer, adViews);
				}
				else {
			        View adContainer = findViewById(R.id.adContainer);
					
			        ArrayList<WebCachedImageView> adViews = new ArrayList<WebCachedImageView>();
			        adViews.add((WebCachedImageView)findViewById(R.id.adView1));
			        adViews.add((WebCachedImageView)findViewById(R.id.adView2));
			        adViews.add((WebCachedImageView)findViewById(R.id.adView3));

			        adViewer.UpdateViews(adContainer, adViews);
				}
			}
			else {
				findViewById(R.id.adContainer).setVisibility(View.GONE);
			}
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * Shows the loaded interstitial unless the activity has been stopped. Otherwise it requests a
	 * new ad with odds of (chance - 1) in 10: nextInt(10) gives 0 to 9 and must exceed 10 -
	 * chance, so chance 5 needs 6 to 9 (four in ten) and chance 10 needs 1 to 9 (nine in ten).
	 */
	public void displayInterstitial(int chance) {
		  if (interstitial.isLoaded() &&  mCurScreen != gameFinishedNoScreen) {
		    interstitial.show();
		  }
		  else {
			  Random rnd = new Random();
			  int val = rnd.nextInt(10);
			  if(val > 10 - chance){
					AdRequest adRequestInter = new AdRequest.Builder().build();
					interstitial.loadAd(adRequestInter);
			  }
		  }
	}
	
	/**
	 * A new Random is created on every call.
	 */
	public static int GetRandomColor() {
		Random rnd= new Random(); 
		int index =  rnd.nextInt(Colors.size());
		return Colors.get(index);
	}
	
	/**
	 * Inflating activity_main replaces any GameView or WebView content, so the buttons must be
	 * wired again before the menu is shown.
	 */
	private void InitMainView(){
	    setContentView(R.layout.activity_main);

	    for (int id : CLICKABLES) {
			findViewById(id).setOnClickListener(this);
		}		
	    
	    switchToMainScreen();
	}
	
	/**
	 * Builds the puzzle off the UI thread while the wait panel shows, then swaps in the game view.
	 */
	private class StartGameTask extends AsyncTask<Void, Integer, PuzzleInfo> { 
	    
	     // Do the long-running work in here
	     protected PuzzleInfo doInBackground(Void... val) { 
	    	 
	    	 // The generator is created on the first game and reused after that.
	    	 if(puzzleGenerator == null){
	    		 puzzleGenerator = new PuzzleGenerator(MainActivity.this);
	    	 }
	    	 
	    	 // Regenerates when too few words fit. Fewer than 12 words triggers a second try, and
	    	 // if that still has fewer than 10, a third try is returned whatever its size; for
	    	 // example, sizes 11, then 9, then 8 return the 8-word puzzle.
	    	 PuzzleInfo pInfo = puzzleGenerator.GeneratePuzzle();
	    	 if(pInfo.words.size() < 12){
	    		 pInfo = puzzleGenerator.GeneratePuzzle(); 
	    	 }
	    	 if(pInfo.words.size() < 10){
	    		 pInfo = puzzleGenerator.GeneratePuzzle(); 
	    	 }
		     return pInfo;
	     } 
	    
	     // This is called each time you call publishProgress() 
	     protected void onProgressUpdate(Integer... progress) { 
	        
	     } 
	    
	     // This is called when doInBackground() is finished 
	     protected void onPostExecute(PuzzleInfo pInfo) 
	     {        
		    // Hides every panel before the content view is replaced.
		    for (int id : SCREENS) {
		    	View view = findViewById(id);
		    	 if(view != null){
		    		 view.setVisibility(View.GONE);
		    	 }
		    }

		    // Marks the game as current so the back button asks before leaving it.
		    mCurScreen = gameScreenId;
		    gView = new GameView(MainActivity.this, pInfo, 5, 5);
		    setContentView(gView);
	     } 
	}
	 
	/**
	 * The game view appears only once the task reaches onPostExecute.
	 */
	private void SwitchToGameScreen(){
	    switchToScreen(R.id.screen_wait);
	    
	    StartGameTask gameTask = new StartGameTask();
	    gameTask.execute();
	}
	
	/**
	 * Replaces the whole content with a web page; helpScreenId makes back return straight to the
	 * menu.
	 */
	public void ShowHelp(){
		WebView webview = new WebView(this);
		setContentView(webview);
		mCurScreen = helpScreenId; 
		webview.loadUrl("http://www.wordpuzzle.example/online3tas.html");
	}

	@Override
	public void onStop(){
		// Marking the activity stopped keeps displayInterstitial from showing an ad while it is
		// off screen; the game view's handler is removed too.
		stopKeepingScreenOn();		

		mCurScreen = gameFinishedNoScreen;
		if(gView != null){
			gView.RemoveHandler();
		}
		
		super.onStop();
	}	
	
	@Override
	public void onStart(){
		// The wait panel is marked before the base class starts; InitMainView then builds the menu
		// and sets mainScreenId, which the sign-in callbacks check.
		switchToScreen(R.id.screen_wait);
		super.onStart();		
		
		InitMainView();
	}
	
	public void onConnected(Bundle connectionHint){
		
	}
	
	@Override
	public void onBackPressed() {
		
		// During a game the player must confirm; yes removes the game view's handler, may show an
		// interstitial with chance 5 and rebuilds the menu.
		if (mCurScreen == gameScreenId) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.exit))
			.setMessage(getString(R.string.exit_message))
			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					if(gView != null){
						gView.RemoveHandler();
					}
					gView = null;
					displayInterstitial(5);
					InitMainView();
				}
            })
            .setNegativeButton(getString(R.string.no), null)
            .show();		
		}
		else if(mCurScreen == helpScreenId){
			// From the help page, back goes to the menu with no dialog.
			InitMainView();
		}
		else {
			// On any other screen, back asks whether to close the activity.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.exit))			
			.setMessage(getString(R.string.exit_game_message))
			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					 gView = null;
					 finish();
				}
            })
            .setNegativeButton(getString(R.string.no), null)
            .show();
		}
	}

    @Override
    public void onSignInFailed() {
    	 // Shows the sign-in panel and hides sign-out, but only while the main menu is current.
    	 if (mCurScreen == mainScreenId) {
	    	 View mainView = findViewById(R.id.screen_sign_in);
	    	 View btnSignOut = findViewById(R.id.button_sign_out);

	    	 if(mainView != null){
	    		 mainView.setVisibility(View.VISIBLE);
	    	 }
	    	 if(btnSignOut != null){
	    		 btnSignOut.setVisibility(View.GONE);
	    	 }
    	 }
    }

    @Override
    public void onSignInSucceeded() {
    	// Hides the sign-in panel and shows sign-out only when a network is up and the main menu
    	// is current.
    	if(haveNetworkConnection()){
	   	   if (mCurScreen == mainScreenId) {
	    	 View mainView = findViewById(R.id.screen_sign_in);
	    	 View btnSignOut = findViewById(R.id.button_sign_out);

	    	 if(mainView != null){
	    		 mainView.setVisibility(View.GONE);
	    	 }
	    	 if(btnSignOut != null){
	    		 btnSignOut.setVisibility(View.VISIBLE);
	    	 }
	   	   }
    	}
    }
	
	/**
	 * An id not in SCREENS hides every panel but is still stored as current; panels missing from
	 * the current content view are skipped.
	 */
	void switchToScreen(int screenId) {
        // make the requested screen visible; hide all others.
        for (int id : SCREENS) {
        	if(findViewById(id) != null){
        		findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
        	}
        }
        mCurScreen = screenId;
    }
	
	/**
	 * Needs activity_main as the content view, because these lookups are not null-checked. It
	 * picks the sign-in panel or the sign-out button from network and sign-in state, then
	 * refreshes the ads.
	 */
	void switchToMainScreen() {
		mCurScreen = mainScreenId;
        
        findViewById(R.id.screen_wait).setVisibility(View.GONE);
        findViewById(R.id.button_start).setVisibility(View.VISIBLE);
        findViewById(R.id.button_high_score).setVisibility(View.VISIBLE);
        
        if(haveNetworkConnection() && isSignedIn()){
        	findViewById(R.id.screen_sign_in).setVisibility(View.GONE);
        	findViewById(R.id.button_sign_out).setVisibility(View.VISIBLE);
        }
        else {        	
        	findViewById(R.id.screen_sign_in).setVisibility(View.VISIBLE);
        	findViewById(R.id.button_sign_out).setVisibility(View.GONE);
        }
        
        InitTelvevoAdViewer();
    }
	
	@Override
    public void onClick(View v) {
        // Actions that need the games service first check the network and otherwise show a toast.
        switch (v.getId()) {
            case R.id.button_start:
            	SwitchToGameScreen();
                break;
            case R.id.button_high_score:
            	if(haveNetworkConnection()){
                    if (isSignedIn()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                                getResources().getString(R.string.leaderboard_id)), REQUEST_LEADERBOARD);
                    } else {
                    	Toast.makeText(this, R.string.google_plus_warning, Toast.LENGTH_LONG).show();
                    }
            	}
            	else{
            		Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            	}
                break;
            case R.id.button_sign_out:
            	if(haveNetworkConnection()){
                	// After signing out, the sign-in panel returns at once.
                	signOut();
                	findViewById(R.id.screen_sign_in).setVisibility(View.VISIBLE);
                	findViewById(R.id.button_sign_out).setVisibility(View.GONE);
            	}
            	else {
            		Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            	}
                break;
            case R.id.button_sign_in:
            	if(haveNetworkConnection()){
            		try {
            		   // An exception thrown by sign-in shows a login error toast.
            		   beginUserInitiatedSignIn();
            		}
            		catch(Exception ex){
            		   Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();	
            		}
            	}
            	else {
            		Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            	}
                break;
        }
    }
	
	@Override
    public void onLeaderboardScoresLoaded(
          int statusCode, Leaderboard leaderboard, LeaderboardScoreBuffer scoreBuffer) {
    }
		 
    /**
     * Points and text of the last finished game; the submit callback reuses curResult to rebuild
     * the dialog text.
     */
    int currentPoint = 0; 
    String curResult;
    /**
     * The current game-over dialog and its text view, replaced on each ShowGameOverDialog call;
     * the callback writes into whichever is current when it returns.
     */
    private Dialog dialog;
    TextView dialogText;
    
    /**
     * When online and signed in, the dialog first says the score is being sent, and the callback
     * replaces that line; otherwise it shows only the points. An interstitial is then tried with
     * chance 10.
     */
    public void SubmitScore(int point, String level){        
         
        this.currentPoint = point;
        curResult = this.getString(R.string.your_point) + " :" + point;
        
        if(haveNetworkConnection() && isSignedIn()){
        	ShowGameOverDialog(curResult + "\n" + this.getString(R.string.submitting_score));
        	PendingResult<Leaderboards.SubmitScoreResult> result = Games.Leaderboards.submitScoreImmediate(getApiClient(),
        			this.getResources().getString(R.string.leaderboard_id), point);
        
        	result.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
        		@Override
        		public void onResult(Leaderboards.SubmitScoreResult scoreResult) {
        		  // handle result
        			if(dialog != null){
        				if (dialogText != null) {
        					String newText = "";
        					// The most notable result wins: an all-time best over a weekly one
        					// over a daily one, otherwise a plain submitted note, and a failed
        					// status shows an error. For example, a new weekly and daily best that
        					// is not an all-time best shows the weekly text.
        					if(scoreResult.getStatus().isSuccess()){
        						newText = getString(R.string.submitted_score);
        						if(scoreResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).newBest){
        							newText = getString(R.string.all_times_high_score);
        						}
        						else if(scoreResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_WEEKLY).newBest){
        							newText = getString(R.string.weekly_high_score);
        						}
        						else if(scoreResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_DAILY).newBest){
        							newText = getString(R.string.daily_high_score);
        						}
        					}
        					else {
        						newText = getString(R.string.score_submission_error);
        					}
        					
        					dialogText.setText(curResult + "\n" + newText);
        				}
        			}
        		  
        		}
        	});
        }
        else {
        	ShowGameOverDialog(curResult);
        }
        
        displayInterstitial(10);
    }
    
    public void ShowGameOverDialog(String resultStr){
        
        // For example, a 1080-pixel screen gives wid 1060 and a dialog 954 pixels wide.
        int newWidth = (int)(wid * 0.9d);
            
        dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.setContentView(R.layout.game_over_dialog);
        dialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and taps outside do not close it; the main menu button does.
        dialog.setCancelable(false);
        
        dialogText = (TextView) dialog.findViewById(R.id.btngameover);
        dialogText.setText(resultStr);        

        Button mainMenuBtn = (Button) dialog.findViewById(R.id.mainMenuBtn);

        mainMenuBtn.setOnClickListener(new View.OnClickListener() {                 
           public void onClick(View v) {
              // Closing leads back to the menu after removing the game view's handler and possibly
              // showing an interstitial with chance 5.
              dialog.cancel();
    		  if(gView != null){
    			  gView.RemoveHandler();
    		  }
              displayInterstitial(5);
              InitMainView();
           }                
        });

        dialog.show();
    }
    
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
 
    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * Alerts about a game problem and returns to the main menu.
     */
    void showGameError() {
        showAlert(getString(R.string.error), getString(R.string.game_problem));
        switchToMainScreen();
    }
	
	/**
	 * True when any Wi-Fi or mobile network reports connected; other network types are ignored.
	 */
	public boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
}
