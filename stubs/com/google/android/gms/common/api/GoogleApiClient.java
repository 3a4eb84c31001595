// Stand-in for the Play Games sign-in client (the sign-in service is not rebuilt here): it holds
// whether the local player is signed in and, as the stand-in's leaderboard server, the best score
// of each leaderboard, in memory for the life of the client.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private boolean connected;
    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Map<String, Long> getBestScores() {
        return bestScores;
    }
}
