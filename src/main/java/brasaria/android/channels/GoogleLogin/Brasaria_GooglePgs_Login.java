/*
 * Signs the player in to Google Play Games and gives the caller a server auth code and the player
 * id. init reads the server client id from the manifest meta-data, builds the sign-in client and
 * checks whether the player is already signed in. google_pgs_login starts an interactive sign-in
 * instead. Both feed the one shared listener, which asks for server-side access, then looks up the
 * current player, stores both results in static fields and ends in LoginSuccess or LoginFail. init
 * must run first, because it creates the client that every later call uses.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GooglePgs_Login {

    private GamesSignInClient gamesSignInClient;
    /**
     * Read in init from the manifest meta-data key "google_server_client_id"; it stays null if the
     * package lookup fails and is then passed unchanged to requestServerSideAccess.
     */
    private String serverClientId;// Server端ClientID

    /**
     * Static, so it keeps the last player id across instances; it is set only once the player
     * lookup succeeds.
     */
    public static String mCurrentPlayerId;
    /**
     * Static and set as soon as server-side access succeeds, before the player lookup, so it can
     * hold a fresh code even when that lookup then fails.
     */
    public static String serverAuthToken;

    private GooglePGS_Login_callback mGooglePGS_Login_callback;
    private boolean ISChange = false;
    private Brasaria_LoginAuth mLoginAuth = null;

    private GoogleSignInAccount Google_Acct;
    public Handler mHandler;
    private boolean GoogleLoginSilentlyFlag;
    private String[] SpreadsMethodName;


    /**
     * In this class every failure path reports code 1 with the same fixed text, so callers cannot
     * tell which step failed.
     */
    public interface GooglePGS_Login_callback {
        void LoginSuccess(String serverAuthToken, String CurrentPlayerId);
        void LoginFail(int ERRO_CODE, String erroReson);
    }

    /**
     * Needs Brasaria_Entry_Model.mActivity to be set already; the client and the server client id
     * stored here are used by google_pgs_login and by the shared listener.
     */
    public void init(GooglePGS_Login_callback google_pgs_login_callback) {
        mGooglePGS_Login_callback = google_pgs_login_callback;

        try {
            // GET_META_DATA is the flag that makes the returned ApplicationInfo carry its metaData
            // bundle.
            Bundle bundle = Brasaria_Entry_Model.mActivity.getPackageManager()
                    .getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;

            serverClientId = bundle.getString("google_server_client_id");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logs.i("info", "PGS serverClientId : " + serverClientId);
        gamesSignInClient = PlayGames.getGamesSignInClient(Brasaria_Entry_Model.mActivity);

        // Because of this silent check, a player who is already signed in reaches LoginSuccess
        // without google_pgs_login ever being called.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(mOnCompleteListener);
    }

    public void Destroyed() {
        Logs.i("info", " google_signOut Destroyed ");
    }

    /**
     * Looks for the installed Play Games app package; any exception leaves packageInfo null, so
     * the spreads callback gets "1" when the app is missing or unreadable and "0" when it is
     * found, keyed by the given method name.
     */
    public void checkGooglePlayServicesAvailable(String Spreads_methodName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getPackageInfo("com.google.android.play.games",
                    PackageManager.GET_GIDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.i("info", "google play checkGooglePlayServicesAvailable =" + packageInfo);

        if (packageInfo == null) {
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(Spreads_methodName, "1");
            }
        } else {
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(Spreads_methodName, "0");
            }
        }

    }

    public void google_pgs_login() {
        Logs.i("info", "google_pgs_login");
        // Uses the same listener as the silent check, so an interactive sign-in goes through the
        // same token and player steps.
        gamesSignInClient.signIn().addOnCompleteListener(mOnCompleteListener);
    }

    private OnCompleteListener<AuthenticationResult> mOnCompleteListener =
            new OnCompleteListener<AuthenticationResult>() {
                @Override
                public void onComplete(Task<AuthenticationResult> task) {
                    // The && short-circuit keeps getResult from being called on a failed task,
                    // since getResult throws in that case; a failed task and an unauthenticated
                    // result both go to LoginFail.
                    boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                    if (isAuthenticated) {
                        // The false argument means no refresh token is forced; the code that comes
                        // back is what LoginSuccess passes on as serverAuthToken.
                        gamesSignInClient.requestServerSideAccess(serverClientId, false)
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (task.isSuccessful()) {
                                            serverAuthToken = task.getResult();
                                            Log.i("info", "serverAuthToken received");

                                            // The player is fetched only after the auth code
                                            // arrives, so LoginSuccess always gets both values
                                            // together.
                                            PlayGames.getPlayersClient(Brasaria_Entry_Model.mActivity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                                                @Override
                                                public void onComplete(Task<Player> task) {
                                                    try {
                                                        // getResult(ApiException.class) rethrows the task's
                                                        // ApiException, which is how a failed player lookup
                                                        // reaches the catch block and LoginFail.
                                                        Player player = task.getResult(ApiException.class);
                                                        mCurrentPlayerId = player.getPlayerId();
                                                        Log.i("info", "CurrentPlayerId=" + mCurrentPlayerId);

                                                        if (mGooglePGS_Login_callback != null) {
                                                            mGooglePGS_Login_callback.LoginSuccess(serverAuthToken, mCurrentPlayerId);
                                                        }
                                                    } catch (ApiException apiException) {
                                                        Log.i("info", "Error getting player: " + apiException);
                                                        if (mGooglePGS_Login_callback != null) {
                                                            mGooglePGS_Login_callback.LoginFail(1, "PGS Loging Error");
                                                        }
                                                    }

                                                }
                                            });
                                        } else {
                                            if (mGooglePGS_Login_callback != null) {
                                                mGooglePGS_Login_callback.LoginFail(1, "PGS Loging Error");
                                            }
                                        }
                                    }
                                });
                    } else {
                        if (mGooglePGS_Login_callback != null) {
                            mGooglePGS_Login_callback.LoginFail(1, "PGS Loging Error");
                        }

                    }
                }
            };

    /**
     * Left empty; sign-in results come back through the task listeners, not through activity
     * results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
