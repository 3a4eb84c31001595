// Stand-in for the Play Games leaderboard server (no game server is rebuilt here): it keeps the
// best score of each leaderboard in the signed-in client and says whether a submitted score beat it.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;

public class Leaderboards {
    /** The action and extra of the stand-in's own leaderboard screen intent. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    public static class SubmitScoreResult {
        private final Status status;
        private final ScoreSubmissionData scoreData;

        SubmitScoreResult(Status status, ScoreSubmissionData scoreData) {
            this.status = status;
            this.scoreData = scoreData;
        }

        public Status getStatus() {
            return status;
        }

        public ScoreSubmissionData getScoreData() {
            return scoreData;
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected()) {
            return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(false), null));
        }
        Map<String, Long> bestScores = client.getBestScores();
        Long best = bestScores.get(leaderboardId);
        boolean newBest = best == null || score > best;
        if (newBest) {
            bestScores.put(leaderboardId, score);
        }
        return new PendingResult<SubmitScoreResult>(
                new SubmitScoreResult(new Status(true), new ScoreSubmissionData(newBest)));
    }
}
