/*
 * Wraps Google Sign-In and Play Games calls for the single host activity held in
 * Brasaria_Entry_Model.mActivity. init builds a GoogleApiClient that requests email, an ID token
 * and a server auth code for a client id read from manifest metadata. google_login and
 * google_changelogin open the sign-in UI, and the host must forward onActivityResult so that
 * RC_SIGN_IN results reach handleSignInResult. That method stores the account fields in
 * Brasaria_Statics.mHashMap_Login and runs a Brasaria_LoginAuth check on a new thread before
 * reporting through GoogleLib_Login_callback. Channel_Spreads takes string commands whose results
 * go back through Brasaria_Statics.mSpreadsCallBack, and a "google_logout" preference makes later
 * sessions sign out first.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleLib_Login
{
	/**
	 * Platform id handed to loginCheck by handleSignInResult after every successful interactive
	 * sign-in.
	 */
	private static final String userPlatformId = "0330";
	
	public Handler mHandler;
	/**
	 * True while the current sign-in was started by google_changelogin and false for google_login;
	 * it is passed as ischange to both host callbacks so the host can tell which flow ended.
	 */
	private boolean ISChange = false;
	/**
	 * Latest command array given to Channel_Spreads. onActivityResult replays it after a games
	 * sign-in, so a second command sent before that result arrives overwrites the first.
	 */
	private String[] SpreadsMethodName;
	
	private GoogleApiClient mGoogleApiClient = null;
     /**
      * Request codes for startActivityForResult. onActivityResult branches only on RC_SIGN_IN and
      * RC_SIGN_IN_Silently, so results for the achievements and leaderboards screens are not acted
      * on here.
      */
     public static final int RC_SIGN_IN = 9001001;
     public static final int RC_SIGN_IN_Silently = 9001002;
     public static final int RC_ACHIEVEMENT_UI = 9003001;
     public static final int RC_LEADERBOARDS_UI = 9004001;
     public static final int RC_UNUSED = 5001;
	
    /**
     * Account from the last successful RC_SIGN_IN result. loginCheck's success listener reads its
     * display name and photo, so it must be set before loginCheck runs.
     */
    private GoogleSignInAccount Google_Acct;
    private String serverClientId;
    /**
     * Every call receives ISChange first. LoginFail gets code 0 and a null message when the
     * sign-in itself fails, and the Brasaria_LoginAuth error code and message when the backend
     * check fails.
     */
    public interface GoogleLib_Login_callback
    {
		// 登录成功
		public void LoginSuccess(boolean ischange, String openId, String Token, String userName, String Thumb);

		// 登录失败
		public void LoginFail(boolean ischange, int code, String str);
    }
    private GoogleLib_Login_callback mGoogleLib_Login_callback;
    /**
     * Must run before the other methods: most of them use mGoogleApiClient with no null check. It
     * also clears GoogleLoginSilentlyFlag, so the first games command after init opens a games
     * sign-in again.
     */
    public void init(GoogleLib_Login_callback mGoogleLib_Login_callback){
    	this.mGoogleLib_Login_callback = mGoogleLib_Login_callback;

    	
    	ApplicationInfo appInfo = null;
    	try {
    		// GET_META_DATA is needed for metaData to be filled; the server client id comes from a
    		// manifest meta-data entry named google_server_client_id.
    		appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	serverClientId = appInfo.metaData.getString("google_server_client_id");
    	
		// The same client id is used for the server auth code and the ID token, so the backend
		// receives both a token to verify and a code to exchange.
		GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestServerAuthCode(serverClientId)
				.requestIdToken(serverClientId)
				.build();

		// Create a new client to manage the connection
		mGoogleApiClient = new GoogleApiClient.Builder(Brasaria_Entry_Model.mActivity)
				.addConnectionCallbacks(mConnectionCallbacks)
				.addOnConnectionFailedListener(mOnConnectionFailedListener)
				.addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
				.build();
	
		// Connect to google play
		mGoogleApiClient.connect();
		
		// If the last session ended with a sign-out, the new client is signed out too, with no
		// LogoutSuccess report. The flag stays set here; only google_login clears it.
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        if(mSharedPreferences.getBoolean("google_logout", false)){
        	googlelogout_Runnable (false);
        }
        GoogleLoginSilentlyFlag = false;
    }

    /**
     * Resets ISChange, replays a pending sign-out, connects when needed, shows the loading view
     * and opens the account chooser. The result comes back to onActivityResult under RC_SIGN_IN,
     * which stops the loading view.
     */
    public void google_login()
    {
    	ISChange = false;
    	SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        if(mSharedPreferences.getBoolean("google_logout", false)){
        	googlelogout_Runnable (false);
        	// Cleared only after the sign-out has been requested, so init and later logins no
        	// longer sign out a fresh account.
        	mSharedPreferences.edit().putBoolean("google_logout", false).commit();
        }
        Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());
    	// connect is issued only when no connection attempt is in progress, which avoids starting
    	// a second one.
    	if(!mGoogleApiClient.isConnecting()){
    			GoogleApiClient_connect();
		}
    	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    
    /**
     * Opens the sign-in activity with DEFAULT_GAMES_SIGN_IN options through a GoogleSignInClient
     * rather than the API client. Its result returns under RC_SIGN_IN_Silently, where a success
     * sets GoogleLoginSilentlyFlag and the stored command is replayed.
     */
    public void google_login_Silently()
    {
    	if(!mGoogleApiClient.isConnecting()){
    				GoogleApiClient_connect();
    		}
    	GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    	
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN_Silently);
    }
    
    /**
     * Same sign-in launch as google_login, but it sets ISChange to true and skips both the
     * logout-flag check and the reconnect.
     */
    public void google_changelogin()
    {
    	ISChange = true;
    	
    	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    
    /**
     * Sets the logout flag before signing out so a later init repeats the sign-out. It never
     * reports LogoutSuccess, and both branches sign out; the not-connecting branch first calls
     * connect.
     */
    public void google_signOut_nocallback(){
    	SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        mSharedPreferences.edit().putBoolean("google_logout", true).commit();
		
		if(mGoogleApiClient!=null){
			if(!mGoogleApiClient.isConnecting()){
						GoogleApiClient_connect();
						googlelogout_Runnable (false);
				}else{
					googlelogout_Runnable (false);
				}		
		} 
    }
    
    /**
     * Like google_signOut_nocallback, but it shows a loading view and reports
     * Brasaria_Statics.LogoutSuccess. The report comes from the signOut result, or at once when
     * the client is null, as it is after Destroyed.
     */
    public void google_signOut()
    {
    	SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        mSharedPreferences.edit().putBoolean("google_logout", true).commit();
    	
		if(mGoogleApiClient!=null){
			Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,"", false);
			if(!mGoogleApiClient.isConnecting()){
						GoogleApiClient_connect();
						googlelogout_Runnable (true);
				}else{
					googlelogout_Runnable (true);
				}
		} else{
			Logs.i("info", " google_signOut google_signOut: mGoogleApiClient = " + mGoogleApiClient);
			Brasaria_Statics.LogoutSuccess();
		}
    }
    
    /**
     * Clears GoogleLoginSilentlyFlag so the next games command signs in again, stops the loading
     * view and requests signOut. iscallback decides whether LogoutSuccess is reported, and the
     * catch path reports it too, so a caller that asked for a callback still gets one when signOut
     * throws here.
     */
    private void googlelogout_Runnable (final boolean iscallback){

		GoogleLoginSilentlyFlag = false;
		try{
				Brasaria_Loading.stop_Loading();
				Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						Logs.i("info", " google_signOut signOutsignOut: status = " + status.getStatusMessage());
						// LogoutSuccess is posted to the UI thread rather than run inside the
						// result callback.
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			 				public void run() {
			 					if(iscallback)
			 						Brasaria_Statics.LogoutSuccess();
			 		 	}});
					}
				});
		}catch(Exception e){
			e.printStackTrace();
			Logs.i("info", " google_signOut google_signOut: e = " + e.getMessage()  );
		    if(iscallback)
		    	Brasaria_Statics.LogoutSuccess();
		}	
    }
    
    /**
     * Handles the AccountLogout command with the same steps as googlelogout_Runnable, but reports
     * to mSpreadsCallBack under dataName: "0" once signOut returns any status, and "-2" if signOut
     * throws or the client is null.
     */
    private void googleGameLogout(final String dataName) {
    	SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        mSharedPreferences.edit().putBoolean("google_logout", true).commit();
        GoogleLoginSilentlyFlag = false;
        
        if(mGoogleApiClient !=null){
			Logs.i("info", " googleGameLogout signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,"", false);
			if(!mGoogleApiClient.isConnecting())
					GoogleApiClient_connect();
					
			try{
					// The loading view shown just above is stopped before the sign-out result
					// arrives, so it only covers the synchronous part.
					Brasaria_Loading.stop_Loading();
					Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {
							Logs.i("info", " googleGameLogout signOutsignOut: status = " + status.getStatusMessage());
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				 				public void run() {
			 						
									if(Brasaria_Statics.mSpreadsCallBack!=null )
										Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "0");
			 		 	}});
						}
					});
			} catch(Exception e){
				e.printStackTrace();
				Logs.i("info", " googleGameLogout google_signOut: e = " + e.getMessage()  );
				if(Brasaria_Statics.mSpreadsCallBack!=null )
 						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "-2");
			}
		} else{
			Logs.i("info", " googleGameLogout google_signOut: mGoogleApiClient = " + mGoogleApiClient);
			if(Brasaria_Statics.mSpreadsCallBack!=null )
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "-2");
		}
	}
         
    /**
     * Handles OpenFloatFrame: tipName is the command's second element and the frame is built on
     * the UI thread. This command sends no spreads callback.
     */
    private void googleAchievementsFloatFrame(final String tipName) {

		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {

				new Brasaria_GoogleAchievements_FloatFrame().Show(Brasaria_Entry_Model.mActivity, tipName);

			}
		});
	} 

	/**
	 * Revokes the app's grant instead of only signing out, then reports LogoutSuccess on the UI
	 * thread, or at once when the client is null. Unlike the sign-out paths it neither sets the
	 * google_logout flag nor clears GoogleLoginSilentlyFlag.
	 */
	public void google_revokeAccess()
	    {
	    	
			if(mGoogleApiClient!=null){
				Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());
				if(!mGoogleApiClient.isConnecting()){
							GoogleApiClient_connect();
					}
					
						Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
							@Override
							public void onResult(Status status) {
								Logs.i("info", " revokeAccess revokeAccess: status = " + status.getStatusMessage());
								Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					 				public void run() {
					 					Brasaria_Statics.LogoutSuccess();
					 		 	}});
							}
						});
			} else{
				Brasaria_Statics.LogoutSuccess();
				}
	    }

	/**
	 * Lifecycle hook for the host activity: it reconnects and requests a silent sign-in whose
	 * pending result is not kept, so nothing reads its outcome here.
	 */
	public void onStart()
    {
    	mGoogleApiClient.connect();
		
		Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
    }
    public void GoogleApiClient_connect()
    {
        mGoogleApiClient.connect();
    }
    
	/**
	 * Paired with onStart; the client reconnects there, or through GoogleApiClient_connect on the
	 * next login or sign-out call.
	 */
	public void onStop()
    {
		mGoogleApiClient.disconnect();
    }
	
	/**
	 * After this mGoogleApiClient is null. The sign-out and revoke methods then report success at
	 * once, while the login methods and onStart need init to be called again.
	 */
	public void Destroyed()
    {
		Logs.i("info", " google_signOut Destroyed ");
		mGoogleApiClient.disconnect();
		mGoogleApiClient=null;
		
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// An exception from the replayed request, such as a parseInt failure, answers "-2" through
		// the spreads callback; one from a sign-in result is only printed.
		try
		{
		// The result can be null; handleSignInResult treats null the same as a failed sign-in.
		if (requestCode == RC_SIGN_IN) 
		{
			 Brasaria_Loading.stop_Loading();
			
		    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		    if (result != null) {
		    	
		      	Logs.i("info", "result =  OK getSignInAccount = " + result.getSignInAccount());
		      	Status mStatus = result.getStatus();
		      	if(mStatus !=null){
		      		Logs.i("info", "result =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = " + mStatus.getStatusCode());
				}
		    }
		    
			 handleSignInResult(result);
		}
		else if (requestCode == RC_SIGN_IN_Silently){
			// The flag is set only by a successful silent sign-in; later requests then go straight
			// to dispatch.
			GoogleLoginSilentlyFlag = false;
			
			Brasaria_Loading.stop_Loading();
			
		    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		    if (result != null) {
		    	
		      	Logs.i("info", "RC_SIGN_IN_Silently result =  OK getSignInAccount = " + result.getSignInAccount());
		      	// The stored command is replayed whenever the status is non-null, whether or not
		      	// the sign-in succeeded. Only a success makes later commands skip the sign-in
		      	// step.
		      	GoogleLoginSilentlyFlag = result.isSuccess();
		      	Status mStatus = result.getStatus();
		      	if(mStatus !=null){
		      		Logs.i("info", " RC_SIGN_IN_Silentlyresult =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = " + mStatus.getStatusCode());
		      		
		      		Channel_SpreadsEX(SpreadsMethodName);
				}
		    }
		}
		}catch (Exception e){
			e.printStackTrace();
			if(requestCode == RC_SIGN_IN_Silently && Brasaria_Statics.mSpreadsCallBack!=null )
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(SpreadsMethodName[0], "-2");
		}
	}
	

	/**
	 * On success it copies the account fields into a new Brasaria_Statics.mHashMap_Login, with
	 * PhotoUrl set to "" when there is none, then starts the backend check. A failure or null
	 * result calls LoginFail with code 0 and a null message.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		if (result != null && result.isSuccess()) {
			Logs.i("info", "handleSignInResult:" + result.isSuccess());
			Google_Acct = result.getSignInAccount();
			
			 Logs.i("info", "成功了:  getDisplayName  " + Google_Acct.getDisplayName());
			 Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
			 Logs.i("info", "成功了:  getId  " + Google_Acct.getId());
			 Logs.i("info", "成功了:  getFamilyName  " + Google_Acct.getFamilyName());
			 Logs.i("info", "成功了:  getGivenName  " + Google_Acct.getGivenName());
			 Logs.i("info", "成功了:  getGrantedScopes  " + Google_Acct.getGrantedScopes());
			 Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());
			 // A fresh map replaces the previous login's map, so no field from an earlier account
			 // remains.
			 Brasaria_Statics.mHashMap_Login = new HashMap<>();
			 Brasaria_Statics.mHashMap_Login.put("idToken", Google_Acct.getIdToken());
			 Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
			 Brasaria_Statics.mHashMap_Login.put("DisplayName", Google_Acct.getDisplayName());
			 Brasaria_Statics.mHashMap_Login.put("Id", Google_Acct.getId());
			 Brasaria_Statics.mHashMap_Login.put("FamilyName", Google_Acct.getFamilyName());
			 Brasaria_Statics.mHashMap_Login.put("GivenName", Google_Acct.getGivenName());
			 Brasaria_Statics.mHashMap_Login.put("ServerAuthCode", Google_Acct.getServerAuthCode());
			 if (Google_Acct.getPhotoUrl() != null) {
				 Brasaria_Statics.mHashMap_Login.put("PhotoUrl", Google_Acct.getPhotoUrl().toString());
			 } else {
				 Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
			 }
			 loginCheck(userPlatformId);
			
		} else {

			Logs.i("info", "失败了  = " + (result != null ? result.getStatus().getStatusMessage() : null));

			mGoogleLib_Login_callback.LoginFail(ISChange, 0, null);
		}
	}
	
	private boolean GoogleLoginSilentlyFlag;
	 
	/**
	 * Clears Brasaria_Statics.IsExecute, then returns if a check is still running (mLoginAuth is
	 * non-null), so a repeated result cannot start a second check. Both listeners stop the loading
	 * view and null mLoginAuth before calling the host, which lets the next check run.
	 */
	public void loginCheck(final String platformId)
    {
		Brasaria_Statics.IsExecute = false;
		if(mLoginAuth != null)
			return;
		
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
		
		mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, platformId,
				new Brasaria_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String loginId, String loginToken) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						
						// openId and Token come from the backend check, while the user name and
						// thumbnail come from Google_Acct.
						mGoogleLib_Login_callback.LoginSuccess(ISChange, loginId, loginToken, Google_Acct.getDisplayName(), Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");
					}

					@Override
					public void onComplete_Fail(int errorcode, String Message) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						
						mGoogleLib_Login_callback.LoginFail(ISChange, errorcode, Message);
						
					}
				});
		new Thread(check).start();
    }
	
	private Brasaria_LoginAuth mLoginAuth = null;
	/**
	 * Reads mLoginAuth when the thread runs, so it depends on loginCheck assigning the field
	 * before starting the thread.
	 */
	private Runnable check = new Runnable() {

		@Override
		public void run() {
			mLoginAuth.start();
		}

	};
	
	
	// google play service
	/***连接回调*/
	private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks(){
		// Both listeners only log. Connection state is not tracked; the other methods query
		// isConnecting on the client instead.
		@Override
		public void onConnected(Bundle arg0) {
			Log.i("info", "onConnected arg0 =  " + arg0);
		}
		@Override
		public void onConnectionSuspended(int arg0) {
			Log.i("info", "onConnectionSuspended arg0 =  " + arg0);
		}
		
	};
	
	/** 链接错误监听 */
	private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener(){
		@Override
		public void onConnectionFailed(ConnectionResult arg0) {
			Logs.i("info", "OnConnectionFailedListener arg0 =  " + arg0);
		}
		
	};
	
	/**
	 * StrArray[0] holds "<prefix>_<Method>" and any later elements are arguments. The availability
	 * check, logout and float-frame commands run at once. The rest run directly once a games
	 * sign-in has succeeded; otherwise they open that sign-in and are replayed from
	 * onActivityResult. Example: {"GoogleAchievements_Unlock", "id"} with the flag false opens
	 * sign-in, and a success then unlocks "id". The method always returns "".
	 */
	public String Channel_Spreads(String...StrArray){
    	StringBuffer      mText= new StringBuffer() ;
    	for(int i=0;i<StrArray.length;i++){
    		mText.append(StrArray[i] + "  ");
    	}
    	Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = " + mText.toString());
    	Log.i("info", " Brasaria_GoogleLib_Login MethodName = " + StrArray[0]);
    	SpreadsMethodName = StrArray;
    	
    	
    	if("GoogleAchievements_IsGooglePlayServicesAvailable".equals(StrArray[0]) || "GoogleAchievements_AccountLogout".equals(StrArray[0]) || "GoogleAchievements_OpenFloatFrame".equals(StrArray[0]))
    	{
    		Channel_SpreadsEX(SpreadsMethodName);
    	}
    	else 
    	{
       		if(!GoogleLoginSilentlyFlag){
       			google_login_Silently();
       		}else{
				Channel_SpreadsEX(SpreadsMethodName);
			}
    	}
    	return "";
    }
    
	/**
	 * MethodName is the text after the first underscore:
	 * "GoogleAchievements_submitScore".split("_")[1] gives "submitScore". A name with no
	 * underscore makes [1] throw, an unknown method name falls through with no callback, and a
	 * non-numeric count or score makes parseInt throw out of this method.
	 */
	private String Channel_SpreadsEX(String...StrArray){
    	StringBuffer      mText= new StringBuffer() ;
    	for(int i=0;i<StrArray.length;i++){
    		mText.append(StrArray[i] + "  ");
    	}
    	Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = " + mText.toString());
    	String MethodName = StrArray[0].split("_")[1];
    	Log.i("info", " Brasaria_GoogleLib_Login MethodName = " + MethodName);
    		if("IsGooglePlayServicesAvailable".equals(MethodName)) // 是否安装google
			{
				checkGooglePlayServicesAvailable(StrArray[0]);
			}
    		else if("AccountLogout".equals(MethodName)) // google_signOut
			{
				googleGameLogout(StrArray[0]);
			}
    		else if("OpenFloatFrame".equals(MethodName)) // 打开 float
			{
				googleAchievementsFloatFrame(StrArray[1]);
			}
    		else if("Unlock".equals(MethodName)) // 成就解锁
			{
    			  // When arguments are missing, the command reports "-2" instead of calling the
    			  // games client.
    			  if(StrArray.length >= 2)
    				  AchievementsUnlock(StrArray[0], StrArray[1]);
    			  else{
    				  Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + StrArray[0] + " 参数异常");
    				  if(Brasaria_Statics.mSpreadsCallBack!=null )
    						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(StrArray[0], "-2");
    			  }
			}
    		else if("Increment".equals(MethodName)) // 成就累加
			{
    			 if(StrArray.length >= 3)
    				 AchievementsIncrement(StrArray[0], StrArray[1], Integer.parseInt(StrArray[2]));
    			 else{
    				 Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + StrArray[0] + " 参数异常");
    				 if(Brasaria_Statics.mSpreadsCallBack!=null )
    						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(StrArray[0], "-2");
    			  }
			}
    		else if("submitScore".equals(MethodName)) // 即时排行榜
			{
    			 if(StrArray.length >= 3)
    				 submitScoreImmediate(StrArray[0], StrArray[1], Integer.parseInt(StrArray[2]));	
    			 else{
    				 Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + StrArray[0] + " 参数异常");
    				 if(Brasaria_Statics.mSpreadsCallBack!=null )
    						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(StrArray[0], "-2");
    			  }
			}
    		else if("showAchievements".equals(MethodName)) // 成就排行榜
			{
    			// "0" is sent right after the achievements intent is requested, before the screen
    			// opens or fails to open; showAllLeaderboards below works the same way.
    			showAchievements();	
    			if(Brasaria_Statics.mSpreadsCallBack!=null )
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(StrArray[0], "0");
    			
			}
    		else if("showLeaderboards".equals(MethodName)) // 单个排行榜
			{
    			if(StrArray.length >= 2){
    				showLeaderboards(StrArray[0], StrArray[1]);
    			} else{
    				 Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + StrArray[0] + " 参数异常");
    				 if(Brasaria_Statics.mSpreadsCallBack!=null )
    						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(StrArray[0], "-2");
    			}
			}
    		else if("showAllLeaderboards".equals(MethodName)) // 所有排行榜
			{
    			showAllLeaderboards();
    			
    			if(Brasaria_Statics.mSpreadsCallBack!=null )
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(StrArray[0], "0");
			}
    	return "";
    }
    
	/**
	 * "0" is reported straight after unlock is called, and the task it returns is not observed.
	 * AchievementsIncrement and submitScoreImmediate report the same way.
	 */
	public void AchievementsUnlock(String methodName,String id) {
		achievements().unlock(id);
		if(Brasaria_Statics.mSpreadsCallBack!=null )
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(methodName, "0");
	}
	
	public void AchievementsIncrement(String methodName,String ActivityId, int num) {
		achievements().increment(ActivityId, num);
		if(Brasaria_Statics.mSpreadsCallBack!=null )
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(methodName, "0");
	}
   
	public void submitScoreImmediate(String methodName,String leaderboardId, int score) {
		leaderboards().submitScore(leaderboardId, score);
		if(Brasaria_Statics.mSpreadsCallBack!=null )
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(methodName, "0");
	}

	public void showAchievements() {
		achievements().getAchievementsIntent().addOnSuccessListener(new ShowUi(RC_ACHIEVEMENT_UI));
	}

	public void showLeaderboards(String methodName,String leaderboardId) {
		leaderboards().getLeaderboardIntent(leaderboardId).addOnSuccessListener(new ShowUi(RC_LEADERBOARDS_UI));
		if(Brasaria_Statics.mSpreadsCallBack!=null )
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(methodName, "0");
	}

	public void showAllLeaderboards() {
		leaderboards().getAllLeaderboardsIntent().addOnSuccessListener(new ShowUi(RC_LEADERBOARDS_UI));
	}

	/** The Play Games clients of the last signed-in account. */
	private AchievementsClient achievements() {
		// Each call builds a client for whichever account was last signed in at that moment, so
		// commands act on the account the latest sign-in left.
		return Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity));
	}

	private LeaderboardsClient leaderboards() {
		return Games.getLeaderboardsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity));
	}

	/** Starts a Play Games UI for result once its intent is ready. */
	private static class ShowUi implements OnSuccessListener<Intent> {
		private final int requestCode;

		ShowUi(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(Intent intent) {
			// Launched under the given request code, which onActivityResult does not branch on.
			Brasaria_Entry_Model.mActivity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Checks whether the package "com.google.android.play.games" is installed. It reports "1" when
	 * getPackageInfo throws because the package is not found, and "0" when it is found, under the
	 * full command name.
	 */
	public void checkGooglePlayServicesAvailable(String MethodName){
		PackageInfo mPackageInfo;
		try {
			mPackageInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getPackageInfo("com.google.android.play.games",
				    PackageManager.GET_GIDS);
		} catch (Exception e) {
			e.printStackTrace();
			mPackageInfo = null;
		}
		
		Logs.i("info","google play checkGooglePlayServicesAvailable ="+mPackageInfo);
	    if (mPackageInfo == null) {
	        if(Brasaria_Statics.mSpreadsCallBack!=null )
	        	Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(MethodName, "1");
	    }else {
	    	
	    	if(Brasaria_Statics.mSpreadsCallBack!=null )
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(MethodName, "0");
	    }
	}
	
}
