/*
 * Draws a column of 28 index characters and turns touches into callbacks. onDraw splits the height
 * into equal cells, one per character of LETTERS. onTouchEvent maps the touch Y to the same cell
 * index and keeps it in choose, so a move within one cell does not repeat the callback; choose
 * goes back to -1 on lift or cancel.
 */
package com.velroto.superyellowpage.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical letter index ('*', '#', A to Z). Touching it reports the letter under the finger;
 * lifting the finger reports index -1 with cancelShow 1.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int selectionIndex, String sectionLetter, int cancelShow);
    }

    private static final String LETTERS = "*#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index last reported to the listener; -1 means no finger is down, and since a touch index is
     * never below 0 the first touch always reports.
     */
    private int choose = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each character gets an equal cell; for example a height of 560 gives 560 / 28 = 20 px
        // per cell.
        float cell = (float) getHeight() / LETTERS.length();
        // Text size is 80% of the cell height or of the width, whichever is smaller, so a letter
        // fits both ways.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length(); i++) {
            // The baseline sits at the cell's bottom minus half the spare space: with cell 20 and
            // text 16, the first letter's baseline is 20 - 2 = 18.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f,
                    cell * (i + 1) - (cell - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales Y to a cell index: Y 95 on a 560 px view gives 95 / 560 * 28 = 4.75, truncated to
        // 4, the letter 'C'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        // Clamps the index, so a finger dragged above or below the view maps to '*' or 'Z' instead
        // of going out of range.
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the finger enters a new cell; choose is still updated when no
                // listener is set.
                if (index != choose && listener != null) {
                    listener.onTouchingLetterChanged(index, LETTERS.substring(index, index + 1), 0);
                }
                choose = index;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    // Index -1, no letter and cancelShow 1 tell the listener that the touch ended.
                    listener.onTouchingLetterChanged(-1, null, 1);
                }
                break;
        }
        // Consumes every event, including those with other actions, so the view keeps receiving
        // the gesture after ACTION_DOWN.
        return true;
    }
}
