/*
 * A tile image paired with its home cell on the solved grid and its 1-based number. Pieces sort by
 * number, which restoreState relies on so that the piece numbered n sits at list index n - 1.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.graphics.Bitmap;

final class Piece implements Comparable {
    public int column;
    public int row;
    public Bitmap bitmap;
    public int number;

    @Override
    public final int compareTo(Object o) {
        Piece other = (Piece)o;
        return this.number - other.number;
    }

    public Piece(Bitmap bitmap, int column, int row, int number) {
        this.column = column;
        this.row = row;
        this.bitmap = bitmap;
        this.number = number;
    }
}
