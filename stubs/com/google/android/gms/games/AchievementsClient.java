/*
 * Stand-in for Google Play Games' AchievementsClient: see Games.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	/** "unlocked:" + id is true once unlocked; "steps:" + id counts its increments. */
	private final Bundle mState;

	AchievementsClient(Bundle state) {
		mState = state;
	}

	public void unlock(String id) {
		synchronized (mState) {
			mState.putBoolean("unlocked:" + id, true);
		}
	}

	public void increment(String id, int numSteps) {
		synchronized (mState) {
			mState.putInt("steps:" + id, mState.getInt("steps:" + id) + numSteps);
		}
	}

	public Task<Intent> getAchievementsIntent() {
		synchronized (mState) {
			return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtras(mState));
		}
	}
}
