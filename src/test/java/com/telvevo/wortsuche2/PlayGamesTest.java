/*
 * Tests the Play Games parts of MainActivity: the sign-in panel, toasts when offline, opening the
 * leaderboard, score submission and its answer in the game-over dialog, the interstitial and
 * stopping mid-game. Here sign-in is a plain button click, and the tests expect the panels to
 * change right after it. playToGameOver plays a full game with Player after advancing the clock,
 * and gameOverText reads the dialog's text line for comparison.
 */
package com.telvevo.wortsuche2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * Host.online or Host.offline must be called before this, since setup() runs the activity's
     * creation at once.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void signInHidesThePanelAndSignOutBringsItBack() {
        Host.online();
        MainActivity activity = start();

        activity.findViewById(R.id.button_sign_in).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.screen_sign_in).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_sign_out).getVisibility());

        activity.findViewById(R.id.button_sign_out).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_sign_in).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_sign_out).getVisibility());
    }

    @Test
    public void offlineSignInAndHighScoresOnlySayThereIsNoInternet() {
        Host.offline();
        MainActivity activity = start();
        String noInternet = activity.getString(R.string.no_internet_connection);

        activity.findViewById(R.id.button_sign_in).performClick();
        // Offline, the click only shows the toast and the sign-in panel stays visible.
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_sign_in).getVisibility());

        // Reset so that the next check cannot pass on the toast left by sign-in.
        ShadowToast.reset();
        activity.findViewById(R.id.button_high_score).performClick();
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void highScoresOpenTheLeaderboardWhenSignedInAndWarnWhenNot() {
        Host.online();
        MainActivity activity = start();

        activity.findViewById(R.id.button_high_score).performClick();
        // Signed out, high scores show a warning toast and start no activity.
        assertEquals(activity.getString(R.string.google_plus_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.button_sign_in).performClick();
        activity.findViewById(R.id.button_high_score).performClick();
        // getNextStartedActivityForResult gives the request code along with the intent, which
        // carries the leaderboard id as an extra.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_LEADERBOARD, started.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_id),
                started.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void gameOverSubmitsTheScoreAndShowsTheLeaderboardsAnswer() throws Exception {
        Host.online();
        MainActivity activity = start();
        activity.findViewById(R.id.button_sign_in).performClick();

        String best = playToGameOver(activity, 0);
        // Right at game over, the dialog shows submitting_score; idling the looper delivers the
        // answer, and a first score gets all_times_high_score.
        assertEquals(best + "\n" + activity.getString(R.string.submitting_score), gameOverText());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(best + "\n" + activity.getString(R.string.all_times_high_score), gameOverText());

        ShadowDialog.getLatestDialog().findViewById(R.id.mainMenuBtn).performClick();
        // Fifteen minutes on the clock make every word worth far less than in the first game.
        String lower = playToGameOver(activity, 900);
        shadowOf(Looper.getMainLooper()).idle();
        // The later, lower score gets submitted_score rather than a new best.
        assertEquals(lower + "\n" + activity.getString(R.string.submitted_score), gameOverText());
    }

    @Test
    public void gameOverShowsTheLoadedInterstitial() throws Exception {
        Host.online();
        MainActivity activity = start();
        // The field is private and read by reflection; it is already loaded after setup.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
        assertTrue(interstitial.isLoaded());

        playToGameOver(activity, 0);
        // The test treats a false isLoaded after game over as proof that the interstitial was
        // shown.
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void stopHaltsTheGameClockAndStartBringsBackTheMenu() throws Exception {
        Host.online();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GameView board = Player.startGame(controller.get());

        // Five simulated seconds after pause and stop leave the clock label at zero.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Zeit : 0:00", Player.time(board));

        // After restart and resume the game is expected to be dropped and the menu shown again.
        controller.restart().resume();
        assertNull(Player.board(controller.get()));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.button_start).getVisibility());
    }

    /** Plays a game to its end after the given seconds on the clock; returns the dialog's score line. */
    private static String playToGameOver(MainActivity activity, int seconds) throws Exception {
        GameView board = Player.startGame(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Player.findAll(board);
        // The dialog's line is rebuilt from your_point, " :" and only the digits of the board's
        // score, e.g. "Punkte: 12000" becomes "12000".
        return activity.getString(R.string.your_point) + " :" + Player.score(board).replaceAll("\\D", "");
    }

    private static String gameOverText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.btngameover)).getText().toString();
    }
}
