/*
 * Drives the word-search game through Robolectric's main activity: each test builds the activity
 * online, clicks Start, waits with Host.waitFor for the GameView that background work adds, then
 * plays it with Player's simulated finger drags. The main looper is advanced by hand with idle and
 * idleFor, so the game clock moves only when a test asks. Checks cover the generated board,
 * scoring and its decay over time, time formatting, the game-over dialog and the back-button
 * confirmations in a game and on the menu.
 */
package com.telvevo.wortsuche2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        // The network infos must carry their type names before the activity is built, because
        // setup() runs the activity's creation at once.
        Host.online();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheWaitPanelThenABoardWhoseWordsLieInTheGrid() throws Exception {
        activity.findViewById(R.id.button_start).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_wait).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.screen_main).getVisibility());

        // The board is added only after background work posts back to the main thread, so waitFor
        // keeps idling the looper until the content's first child is a GameView.
        Host.waitFor(() -> Player.board(activity) != null);
        GameView board = Player.board(activity);
        List<String> words = Player.listedWords(board);
        // The list goes in as the message, so a failing count prints the words it saw.
        assertTrue(words.toString(), words.size() >= 10 && words.size() <= 12);
        for (String word : words) {
            // path returns null unless the word can be spelled along distinct cells, each a
            // neighbour of the one before.
            assertNotNull(word, Player.path(Player.table(board), word));
        }
        assertEquals("Punkte: 0", Player.score(board));
        // Colors is private, so it is read by reflection; the colour that GetRandomColor returns
        // must be one of them.
        assertTrue(((List<?>) ReflectionHelpers.getField(board, "Colors")).contains(MainActivity.GetRandomColor()));
    }

    @Test
    public void dragOverAListedWordScoresItAndAWrongWordChangesNothing() throws Exception {
        GameView board = Player.startGame(activity);
        List<String> words = Player.listedWords(board);
        String word = words.get(0);

        Player.find(board, word);
        assertFalse(Player.listedWords(board).contains(word));
        assertEquals(words.size() - 1, Player.listedWords(board).size());
        // At zero seconds on the clock a letter is worth 1000, so a five-letter word shows
        // "Punkte: 5000".
        assertEquals("Punkte: " + word.length() * 1000, Player.score(board));

        // The test expects this two-cell drag across the top-left corner to spell no listed word,
        // so the list and the score stay unchanged and lastWord is reset to empty.
        Player.drag(board, new int[] {0, 0}, new int[] {0, 1});
        assertEquals(words.size() - 1, Player.listedWords(board).size());
        assertEquals("Punkte: " + word.length() * 1000, Player.score(board));
        assertEquals("", ReflectionHelpers.getField(board, "lastWord"));
    }

    @Test
    public void leavingTheBoardDropsTheSelection() throws Exception {
        GameView board = Player.startGame(activity);
        Player.touch(board, MotionEvent.ACTION_DOWN, new int[] {2, 2});
        assertEquals(1, board.selectedLetters.size());

        // {2,5} is three columns from the start cell, and the whole selection must be emptied
        // rather than the move merely ignored.
        Player.touch(board, MotionEvent.ACTION_MOVE, new int[] {2, 5});
        assertTrue(board.selectedLetters.isEmpty());
    }

    @Test
    public void aDragOnlyExtendsToNeighbouringCells() throws Exception {
        GameView board = Player.startGame(activity);
        Player.touch(board, MotionEvent.ACTION_DOWN, new int[] {0, 0});
        // {1,1} is a diagonal neighbour of {0,0}, so the selection grows to two cells; {3,3} is
        // two cells away from {1,1} and is expected to drop everything.
        Player.touch(board, MotionEvent.ACTION_MOVE, new int[] {1, 1});
        assertEquals(2, board.selectedLetters.size());

        Player.touch(board, MotionEvent.ACTION_MOVE, new int[] {3, 3});
        assertTrue(board.selectedLetters.isEmpty());
    }

    @Test
    public void theScoreOfAWordFallsWithEachFifteenSecondsOfTheClock() throws Exception {
        GameView board = Player.startGame(activity);
        // idleFor advances the paused main looper's clock and runs the timer work that falls due
        // within those fifteen simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Zeit 0:15", Player.time(board));

        String word = Player.listedWords(board).get(0);
        Player.find(board, word);
        // After fifteen seconds a letter is worth 500 instead of 1000, so a four-letter word
        // scores 2000.
        assertEquals("Punkte: " + word.length() * 500, Player.score(board));
    }

    @Test
    public void calculateTimeGivesMinutesAndTwoDigitSeconds() throws Exception {
        GameView board = Player.startGame(activity);
        assertEquals("0:00", board.CalculateTime(0));
        // 125 seconds make 2 minutes and 5 seconds, and the seconds are padded to "05"; 659 gives
        // "10:59", so the minutes are neither padded nor capped.
        assertEquals("2:05", board.CalculateTime(125));
        assertEquals("10:59", board.CalculateTime(659));
    }

    @Test
    public void findingEveryWordStopsTheTimerAndShowsTheScoreUntilTheMainMenuButton() throws Exception {
        GameView board = Player.startGame(activity);
        int score = 0;
        for (String word : Player.listedWords(board)) {
            // The expected total is taken before any word is found, at the full 1000 per letter,
            // because the looper's clock is not advanced in this test.
            score += word.length() * 1000;
        }
        Player.findAll(board);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog writes "Punkte :" with its space before the colon, unlike the board's
        // "Punkte: ".
        assertEquals("Punkte :" + score, ((TextView) dialog.findViewById(R.id.btngameover)).getText().toString());
        String time = Player.time(board);
        // Five more simulated seconds leave the time label as it was, which shows that the timer
        // has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(time, Player.time(board));

        dialog.findViewById(R.id.mainMenuBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());
    }

    @Test
    public void backInAGameAsksThenGoesToTheMenu() throws Exception {
        Player.startGame(activity);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's handler may post work, so the looper is idled before checking that the
        // board is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Player.board(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());
    }

    @Test
    public void backOnTheMenuAsksThenClosesTheApp() {
        // On the menu, back shows exit_game_message rather than the in-game exit_message, and
        // confirming finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_game_message), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void generatedBoardsHoldEachWordOnNeighbouringCellsAndNoEmptyCell() {
        // The generator is built on the application context with no game running; twenty rounds
        // give several random layouts a chance to fail.
        PuzzleGenerator generator = new PuzzleGenerator(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 20; i++) {
            PuzzleInfo puzzle = generator.GeneratePuzzle();
            assertFalse(puzzle.words.isEmpty());
            for (String word : puzzle.words) {
                assertNotNull(word, Player.path(puzzle.table, word));
            }
            for (char[] row : puzzle.table) {
                // The test reads a '0' character as a cell left unfilled, so no row may contain
                // one.
                assertFalse(new String(row).contains("0"));
            }
        }
    }
}
