// Stand-in for the Play Games Leaderboard type; only named by a listener's signature.
package com.google.android.gms.games.leaderboard;

public interface Leaderboard {
}
