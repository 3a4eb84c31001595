// Stand-in for the Play Games entry point: Games.Leaderboards is the stand-in's leaderboard server.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }
}
