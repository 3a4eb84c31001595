package com.telvevo.wortsuche2;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Plays the board as a finger would: starts a game from the menu and drags over cells. */
final class Player {
    private Player() {
    }

    /** Clicks Start and waits for the board that the background task builds. */
    static GameView startGame(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.button_start).performClick();
        Host.waitFor(() -> board(activity) != null);
        return board(activity);
    }

    static GameView board(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0) instanceof GameView ? (GameView) content.getChildAt(0) : null;
    }

    static List<String> listedWords(GameView board) {
        Adapter list = ((GridView) board.getChildAt(0)).getAdapter();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            words.add((String) list.getItem(i));
        }
        return words;
    }

    static char[][] table(GameView board) {
        return ReflectionHelpers.getField(board, "table");
    }

    static String score(GameView board) {
        return ((TextView) board.getChildAt(2)).getText().toString();
    }

    static String time(GameView board) {
        return ((TextView) board.getChildAt(1)).getText().toString();
    }

    /** Drags over the cells of a listed word and lifts the finger. */
    static void find(GameView board, String word) {
        List<int[]> cells = path(table(board), word);
        if (cells == null) {
            throw new AssertionError(word + " is not on the board");
        }
        drag(board, cells.toArray(new int[0][]));
    }

    /** Finds every listed word, one drag each. */
    static void findAll(GameView board) {
        for (String word : listedWords(board)) {
            find(board, word);
        }
    }

    /** DOWN on the first cell, MOVE over the others, UP on the last; a cell is {row, column}. */
    static void drag(GameView board, int[]... cells) {
        for (int i = 0; i < cells.length; i++) {
            touch(board, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i]);
        }
        touch(board, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    static void touch(GameView board, int action, int[] cell) {
        float cellWidth = ReflectionHelpers.getField(board, "cellWidth");
        float topMargin = ReflectionHelpers.getField(board, "topMargin");
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, cellWidth * cell[1] + cellWidth / 2,
                topMargin + cellWidth * cell[0] + cellWidth / 2, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The cells, distinct and each a neighbour of the one before, that spell the word; else null. */
    static List<int[]> path(char[][] table, String word) {
        for (int row = 0; row < table.length; row++) {
            for (int column = 0; column < table[row].length; column++) {
                List<int[]> cells = new ArrayList<int[]>();
                if (extend(table, word.toLowerCase(Locale.GERMANY), row, column, cells)) {
                    return cells;
                }
            }
        }
        return null;
    }

    private static boolean extend(char[][] table, String word, int row, int column, List<int[]> cells) {
        if (row < 0 || column < 0 || row >= table.length || column >= table[row].length
                || Character.toLowerCase(table[row][column]) != word.charAt(cells.size())) {
            return false;
        }
        for (int[] cell : cells) {
            if (cell[0] == row && cell[1] == column) {
                return false;
            }
        }
        cells.add(new int[] {row, column});
        if (cells.size() == word.length()) {
            return true;
        }
        for (int dr = -1; dr <= 1; dr++) {
            for (int dc = -1; dc <= 1; dc++) {
                if (extend(table, word, row + dr, column + dc, cells)) {
                    return true;
                }
            }
        }
        cells.remove(cells.size() - 1);
        return false;
    }
}
