/*
 * Stand-in for Google Play Games' LeaderboardsClient: see Games.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {

	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	/** Each leaderboard id holds the account's best score on it. */
	private final Bundle mState;

	LeaderboardsClient(Bundle state) {
		mState = state;
	}

	public void submitScore(String leaderboardId, long score) {
		synchronized (mState) {
			// This stub keeps only the higher score for each id in a local Bundle, unlike Play
			// Games, which submits the score to its servers, where a leaderboard can rank lower
			// scores as better.
			if (!mState.containsKey(leaderboardId) || mState.getLong(leaderboardId) < score) {
				mState.putLong(leaderboardId, score);
			}
		}
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		synchronized (mState) {
			Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("leaderboardId", leaderboardId);
			if (mState.containsKey(leaderboardId)) {
				intent.putExtra("score", mState.getLong(leaderboardId));
			}
			return Tasks.forResult(intent);
		}
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		synchronized (mState) {
			return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS).putExtras(mState));
		}
	}
}
