/*
 * Stand-in for Google Play Games' achievements and leaderboards (no registry serves them): only
 * the calls that Brasaria_GoogleLib_Login makes. It keeps each account's unlocks, steps and scores
 * in memory; the UIs are plain Intents that carry what they would show.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;

public final class Games {

	private static final HashMap<String, Bundle> ACHIEVEMENTS = new HashMap<>();
	private static final HashMap<String, Bundle> LEADERBOARDS = new HashMap<>();

	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient(stateOf(ACHIEVEMENTS, account));
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		return new LeaderboardsClient(stateOf(LEADERBOARDS, account));
	}

	private static synchronized Bundle stateOf(HashMap<String, Bundle> states, GoogleSignInAccount account) {
		if (account == null) {
			throw new NullPointerException("Play Games needs a signed-in account");
		}
		Bundle state = states.get(account.getId());
		if (state == null) {
			state = new Bundle();
			states.put(account.getId(), state);
		}
		return state;
	}
}
