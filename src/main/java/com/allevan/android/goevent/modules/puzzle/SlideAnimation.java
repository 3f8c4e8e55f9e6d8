/*
 * Animates one slide of a row or column of tiles toward the blank, then commits it to the grid.
 * Tile.slideTowardBlank queues the moving tiles and starts it, each frame shifts their draw
 * position by a fraction of dx or dy, and the board calls finishSlide when the animation ends,
 * which clears the queue so the board's four instances can be reused.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.allevan.android.goevent.gcframework.util.SoundPlayer;

import java.util.ArrayList;

final class SlideAnimation extends Animation {

    private float dx, dy;
    private ArrayList<Tile> tiles;
    private TaquinBoardView board;

    public SlideAnimation(TaquinBoardView board, float dx, float dy) {
        super();

        this.tiles = new ArrayList<Tile>();
        this.board = board;
        // The board is the listener, so its onAnimationStart sets ANIMATING and its onAnimationEnd
        // calls finishSlide.
        setAnimationListener(board);

        this.dx = dx;
        this.dy = dy;
        setDuration(200);
        setInterpolator(new AccelerateInterpolator());
    }

    public final void finishSlide() {

        final int index = (int)(Math.random() * TaquinBoardView.sounds.length);

        SoundPlayer.playSound(board.getContext(), TaquinBoardView.sounds[index]);

        if (this.board.vibrator != null) {
            this.board.vibrator.vibrate(16);
        }

        int dx = 0;
        int dy = 0;

        // Only the sign of the pixel offset matters: an offset of -tileWidth becomes one column to
        // the left.
        if (this.dx < 0) dx = -1;
        else if (this.dx > 0) dx = 1;
        else if (this.dy < 0) dy = -1;
        else if (this.dy > 0) dy = 1;

        for (Tile t : tiles) {
            t.column += dx;
            t.row += dy;

            t.drawX = t.column * t.board.tileWidth;
            t.drawY = t.row * t.board.tileHeight;

            this.board.tiles[t.column][t.row] = t;
        }

        // The blank already moved to the tapped tile's old cell, which still holds a stale
        // reference to that tile after the writes above.
        this.board.tiles[this.board.blankTile.column][this.board.blankTile.row] = null;

        // Resetting lets the same instance start again for the next slide in this direction.
        reset();
        board.invalidate();
        tiles.clear();
    }

    public final void addTile(Tile tile) {
        tiles.add(tile);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {

        for (Tile tile : tiles) {
            if (tile != null) {
                if (this.dx != 0) {
                    // getPixelX still uses the pre-move column, so the offset grows from 0 to the
                    // full dx over the animation.
                    tile.drawX = tile.getPixelX() + (this.dx * interpolatedTime);
                }
                else if (this.dy != 0) {
                    tile.drawY = tile.getPixelY() + (this.dy * interpolatedTime);
                }
            }
        }

        board.invalidate();
    }

    public final int getTileCount() {
        return tiles.size();
    }
}
