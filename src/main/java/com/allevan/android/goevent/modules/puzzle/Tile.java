/*
 * A movable cell of the board holding a Piece, its logical grid cell and its pixel draw position.
 * slideTowardBlank turns a tap into a move: when the tapped tile shares a row or column with the
 * blank, it queues that tile and all tiles between it and the blank on the matching
 * SlideAnimation, moves the blank to the tapped cell, starts the animation, and updates the move
 * count and score. The board grid itself is rewritten only later, in SlideAnimation.finishSlide.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.graphics.Canvas;
import android.graphics.Paint;

final class Tile {

	/**
	 * Supplies the bitmap and the home cell that isInPlace compares against.
	 */
	Piece piece;
	TaquinBoardView board;
	
	int column, row;
	
	/**
	 * At rest these equal the cell times the bitmap size; during a slide SlideAnimation offsets
	 * them each frame.
	 */
	float drawX, drawY;
	
	public Tile(TaquinBoardView board, Piece piece, int column, int row) {
		this.board = board;
		this.piece = piece;
		this.column = column;
		this.row = row;
		
		this.drawX = this.piece.bitmap.getWidth() * column;
		this.drawY = this.piece.bitmap.getHeight() * row;
	}
	
	public final void setPiece(Piece piece) {
		this.piece = piece;
	}
	
	/**
	 * Rest position of the logical cell, the base that SlideAnimation adds each frame's offset to.
	 */
	public final float getPixelX() {
		return column * this.piece.bitmap.getWidth();
	}
	
	public final float getPixelY() {
		return row * this.piece.bitmap.getHeight();
	}
	
	public final void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(this.piece.bitmap, drawX, drawY, paint);
	}
	
	public final void drawStatic(Canvas canvas, Paint paint) {
		canvas.drawBitmap(this.piece.bitmap, drawX, drawY, paint);
	}
	
	/**
	 * The blank tile never sits in the grid, so the board's win check only calls this on numbered
	 * tiles.
	 */
	public final boolean isInPlace() {
		return this.column == this.piece.column && this.row == this.piece.row;
	}
	
	/**
	 * Returns the chosen Direction code, or SLIDE_NONE, doing nothing, when the tile is diagonal
	 * to the blank.
	 */
	public final int slideTowardBlank() {
		
		int dir = Direction.SLIDE_NONE;
	
		// A tile left of the blank in the same row slides right, one right of it slides left, and
		// the column cases follow the same pattern.
		if (column < this.board.blankTile.column && row == this.board.blankTile.row) dir = Direction.SLIDE_RIGHT;
		else if (column > this.board.blankTile.column && row == this.board.blankTile.row) dir = Direction.SLIDE_LEFT;
		else if (row < this.board.blankTile.row && column == this.board.blankTile.column) dir = Direction.SLIDE_DOWN;
		else if (row > this.board.blankTile.row && column == this.board.blankTile.column) dir = Direction.SLIDE_UP;
	
		switch (dir) {
		case Direction.SLIDE_LEFT:
			// Tiles between this one and the blank move too; with the blank at column 0 and a tap
			// at column 3, columns 2 and 1 are queued before this tile.
			for (int x=this.column-1; x>0 && x>this.board.blankTile.column; x--) {
				this.board.slideLeft.addTile(this.board.tiles[x][this.row]);
			}
				
			// The blank takes the tapped cell now, before the grid changes, so finishSlide can
			// clear that cell afterwards.
			this.board.blankTile.column = column;
			this.board.blankTile.row = row;
				
			this.board.slideLeft.addTile(this);
				
			// Once the animation starts, the board's onAnimationStart sets ANIMATING, which blocks
			// further taps until the slide ends.
			this.board.startAnimation(this.board.slideLeft);
			
			// Each moved tile counts as one move, so a three-tile slide adds 3.
			this.board.moveCount += this.board.slideLeft.getTileCount();
			
			if (this.board.listener.get() != null) this.board.listener.get().onMovesChanged(this.board.moveCount);
			
			// The score uses elapsedTime as of the last timer tick or pause, not the current
			// instant.
			final long score = TaquinBoardView.computeScore(this.board.moveCount, this.board.elapsedTime);
			
			// bestTime follows the score down at once after a move.
			if (score < this.board.bestTime) {
				this.board.bestTime = score;
				if (this.board.listener.get() != null) this.board.listener.get().onBestTimeChanged(this.board.bestTime);
			}
			break;
		// The other three cases mirror this one along the column or in the opposite direction.
		case Direction.SLIDE_UP:
			for (int y=this.row-1; y>0 && y>this.board.blankTile.row; y--) {
				this.board.slideUp.addTile(this.board.tiles[this.column][y]);
			}
			
			this.board.blankTile.column = column;
			this.board.blankTile.row = row;
			
			this.board.slideUp.addTile(this);
			
			this.board.startAnimation(this.board.slideUp);
			
			this.board.moveCount += this.board.slideUp.getTileCount();
			
			if (this.board.listener.get() != null) this.board.listener.get().onMovesChanged(this.board.moveCount);
			
			final long score2 = TaquinBoardView.computeScore(this.board.moveCount, this.board.elapsedTime);
			
			if (score2 < this.board.bestTime) {
				this.board.bestTime = score2;
				if (this.board.listener.get() != null) this.board.listener.get().onBestTimeChanged(this.board.bestTime);
			}
			break;
		case Direction.SLIDE_RIGHT:
			// Here the loop runs up from the tapped column; with a tap at column 0 and the blank
			// at column 3, columns 1 and 2 are queued.
			for (int x=this.column+1; (x<this.board.columns) && (x<this.board.blankTile.column); x++) {
				this.board.slideRight.addTile(this.board.tiles[x][this.row]);
			}
			
			this.board.blankTile.column = column;
			this.board.blankTile.row = row;
			
			this.board.slideRight.addTile(this);
			
			this.board.startAnimation(this.board.slideRight);
			
			this.board.moveCount += this.board.slideRight.getTileCount();
			
			if (this.board.listener.get() != null) this.board.listener.get().onMovesChanged(this.board.moveCount);
			
			final long score3 = TaquinBoardView.computeScore(this.board.moveCount, this.board.elapsedTime);
			
			if (score3 < this.board.bestTime) {
				this.board.bestTime = score3;
				if (this.board.listener.get() != null) this.board.listener.get().onBestTimeChanged(this.board.bestTime);
			}
			break;
		case Direction.SLIDE_DOWN:
			for (int y=this.row+1; (y<this.board.rows) && (y<this.board.blankTile.row); y++) {
				this.board.slideDown.addTile(this.board.tiles[this.column][y]);
			}
			
			this.board.blankTile.column = this.column;
			this.board.blankTile.row = this.row;
			
			this.board.slideDown.addTile(this);
			
			this.board.startAnimation(this.board.slideDown);
			
			this.board.moveCount += this.board.slideDown.getTileCount();
			
			if (this.board.listener.get() != null) this.board.listener.get().onMovesChanged(this.board.moveCount);
			
			final long score4 = TaquinBoardView.computeScore(this.board.moveCount, this.board.elapsedTime);
			
			if (score4 < this.board.bestTime) {
				this.board.bestTime = score4;
				if (this.board.listener.get() != null) this.board.listener.get().onBestTimeChanged(this.board.bestTime);
			}
			break;
		}
		
		return dir;
	}	
}
