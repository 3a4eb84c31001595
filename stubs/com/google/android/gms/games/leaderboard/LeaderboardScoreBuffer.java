// Stand-in for the Play Games LeaderboardScoreBuffer type; only named by a listener's signature.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer {
}
