/*
 * A custom View that plays a 4x4 sliding-tile puzzle built from numbered drawable images.
 * initBoard must run first: it loads fifteen pieces in order, builds the blank tile and four
 * reusable slide animations. A touch hands the tapped tile to Tile.slideTowardBlank; the view, as
 * animation listener, sets ANIMATING, commits the move when the animation ends and checks for a
 * win. A Handler-driven TimerRunnable accumulates elapsed milliseconds and recomputes the score,
 * while the BoardState set decides what onDraw shows and whether touches count.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.allevan.android.goevent.gcframework.util.SoundEffect;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Random;

public class TaquinBoardView extends View implements View.OnTouchListener, Animation.AnimationListener {

    private Paint paint;

    /**
     * Both are set to 4 by initBoard; flat index i maps to cell (i % columns, i / rows) in several
     * methods, which is row-major order because the two are equal.
     */
    int columns;
    int rows;
    int tileWidth;
    int tileHeight;
    /**
     * Indexed [column][row]; the blank's cell holds null, and blankTile tracks that cell on its
     * own without being stored here.
     */
    Tile[][] tiles;
    private ArrayList<Piece> pieces;
    Tile blankTile;

    Vibrator vibrator;

    /**
     * A weak reference, so the listener may be collected; each use checks get() for null first.
     */
    WeakReference<BoardListener> listener;

    SlideAnimation slideUp, slideDown, slideLeft, slideRight;

    /**
     * Several flags can hold together, such as UNSOLVED with ANIMATING or PAUSED.
     */
    EnumSet<BoardState> states;

    /**
     * Milliseconds of play; listeners receive it divided by 1000.
     */
    long elapsedTime = 0;
    int moveCount = 0;
    /**
     * Holds the score from computeScore, starting at 1000; it is not a duration.
     */
    long bestTime = 1000;

    /**
     * Wall-clock milliseconds of the last timer tick; 0 means time is not being counted.
     */
    long lastTickTime;

    /**
     * finishSlide plays one of these, picked at random, for each completed slide.
     */
    static final SoundEffect[] sounds = new SoundEffect[] { SoundEffect.Toc1, SoundEffect.Toc2, SoundEffect.Toc3 };

    // drives the once-a-second timer that updates the elapsed time and score
    final Handler handler = new Handler();

    Runnable timerTask = new TimerRunnable(this);

    public TaquinBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TaquinBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must run before any other method, since it allocates the grid, pieces and state set. The
     * format takes one number: 1 to 15 name the tile images and 16 the blank image. Tile size
     * comes from piece 1's bitmap.
     */
    public final void initBoard(String pieceNameFormat, BoardState state, BoardListener boardListener) {
        this.paint = new Paint();

        this.columns = 4;
        this.rows = 4;

        this.pieces = loadPieces(pieceNameFormat);

        this.tileWidth = pieces.get(0).bitmap.getWidth();
        this.tileHeight = pieces.get(0).bitmap.getHeight();

        final int[] dims = { columns, rows };
        tiles = (Tile[][])Array.newInstance(Tile.class, dims);

        final int count = pieces.size();
        // Fills row by row and stops after 15 pieces, leaving cell [3][3] null for the blank.
        for (int y=0, i=0; y<rows; y++) {
            for (int x=0; x<columns && i<count; x++, i++) {
                final Tile tile = new Tile(this, pieces.get(i), x, y);
                tiles[x][y] = tile;
            }
        }

        // Each offset is one tile in pixels; these four instances serve every move in their
        // direction.
        this.slideDown = new SlideAnimation(this, 0, tileHeight);
        this.slideUp = new SlideAnimation(this, 0, -tileHeight);
        this.slideLeft = new SlideAnimation(this, -tileWidth, 0);
        this.slideRight = new SlideAnimation(this, tileWidth, 0);

        int blankResourceId = getResources().getIdentifier(String.format(Locale.US, pieceNameFormat, count+1), "drawable", getContext().getPackageName());

        // The blank piece is number 16 at the bottom-right cell; onDraw shows it only on the
        // solved or won screen.
        final Piece blankPiece = new Piece(BitmapFactory.decodeResource(getResources(), blankResourceId), columns-1, rows-1, count+1);
        this.blankTile = new Tile(this, blankPiece, blankPiece.column, blankPiece.row);

        // Replaces any earlier flags with just the given state.
        this.states = EnumSet.of(state);

        listener = new WeakReference<BoardListener>(boardListener);

        vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

        setOnTouchListener(this);
    }

    /**
     * Decodes pieces 1 to columns*rows - 1 and records each one's home cell; for i = 5 on the 4x4
     * grid that is column 1, row 1, number 6.
     */
    private ArrayList<Piece> loadPieces(String nameFormat) {

        final Resources res = getResources();

        final int pieceCount = columns * rows - 1;

        final ArrayList<Piece> result = new ArrayList<Piece>(pieceCount);

        for (int i=0; i<pieceCount; i++) {
            final int resourceId = res.getIdentifier(String.format(Locale.US, nameFormat, i+1), "drawable", getContext().getPackageName());

            final int column = i % columns;
            final int row = i / rows;

            final Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId);
            result.add(new Piece(bitmap, column, row, i+1));
        }

        return result;
    }

    /**
     * Flattens the grid row-major into columns*rows numbers with 0 for the blank, so a solved
     * board gives 1 to 15 followed by 0; restoreState reads this array back.
     */
    public final int[] getPieceNumbers() {
        final int count = this.columns * this.rows;
        final int[] result = new int[count];

        for (int i=0; i<count; i++) {
            final int x = i % this.columns;
            final int y = i / this.rows;

            final Tile tile = tiles[x][y];
            result[i] = tile != null ? tile.piece.number : 0;
        }

        return result;
    }

    public final void reportProgress() {

        // Elapsed time is sent in whole seconds.
        if (listener.get() != null) {
            listener.get().onMovesChanged(moveCount);
            listener.get().onBestTimeChanged(bestTime);
            listener.get().onElapsedChanged(elapsedTime / 1000);
        }
    }

    /**
     * Makes 500 random legal moves of the blank from the current layout without animation, so the
     * result stays reachable from the solved board, then resets counters and flags and starts the
     * timer.
     */
    public final void shuffle() {

        final Random r = new Random(System.currentTimeMillis());

        final ArrayList<Tile> slideTargets = new ArrayList<Tile>(4);

        for (int i=0; i<500; i++) {

            slideTargets.clear();

            // Collect the tiles orthogonally next to the blank: two at a corner, three on an edge,
            // four inside.
            Tile targetUp = blankTile.row > 0 ? tiles[blankTile.column][blankTile.row-1] : null;
            if (targetUp != null) slideTargets.add(targetUp);
            final Tile targetLeft = blankTile.column > 0 ? tiles[blankTile.column-1][blankTile.row] : null;
            if (targetLeft != null) slideTargets.add(targetLeft);
            final Tile targetRight = blankTile.column < this.columns - 1 ? tiles[blankTile.column+1][blankTile.row] : null;
            if (targetRight != null) slideTargets.add(targetRight);
            final Tile targetDown = blankTile.row < this.rows - 1 ? tiles[blankTile.column][blankTile.row+1] : null;
            if (targetDown != null) slideTargets.add(targetDown);

            // The blank on a 4x4 grid has at least two neighbours, so nextInt never receives 0.
            final Tile target = slideTargets.get(r.nextInt(slideTargets.size()));

            final int column = target.column;
            final int row = target.row;

            // Swap the chosen tile into the blank's cell and move the blank to where that tile
            // was.
            target.column = blankTile.column;
            target.row = blankTile.row;

            tiles[column][row] = null;
            tiles[target.column][target.row] = target;

            blankTile.column = column;
            blankTile.row = row;

            target.drawX = target.column * target.board.tileWidth;
            target.drawY = target.row * target.board.tileHeight;
        }

        // startTimer sets lastTickTime fresh just below.
        lastTickTime = 0;
        moveCount = 0;
        bestTime = 1000;
        elapsedTime = 0;
        // Clearing drops PAUSED, SOLVED and WIN too, leaving only UNSOLVED.
        states.clear();
        states.add(BoardState.UNSOLVED);

        invalidate();

        startTimer();
    }

    public final int getBoardWidth() {
        return columns * tileWidth;
    }

    public final int getBoardHeight() {
        return rows * tileHeight;
    }

    public final void removeState(BoardState state) {
        states.remove(state);
    }

    public final void replaceState(BoardState oldState, BoardState newState) {
        states.remove(oldState);
        states.add(newState);
        invalidate();
    }

    public final void addState(BoardState state) {
        states.add(state);
    }

    /**
     * A fresh game ticks after one second; a resumed one waits elapsedTime % 1000 ms, so 2300 ms
     * elapsed gives a 300 ms wait before the next tick.
     */
    public final void startTimer() {

        states.remove(BoardState.PAUSED);

        lastTickTime = System.currentTimeMillis();
        if (elapsedTime == 0)
            handler.postDelayed(timerTask, 1000);
        else {
            handler.postDelayed(timerTask, elapsedTime % 1000);
        }
    }

    /**
     * Folds the time since the last tick into elapsedTime and zeroes lastTickTime, so a second
     * pause adds nothing; the pending tick sees PAUSED and stops reposting.
     */
    public final void pauseTimer() {

        this.states.add(BoardState.PAUSED);
        final long delta = lastTickTime == 0 ? 0 : System.currentTimeMillis() - lastTickTime;
        lastTickTime = 0;
        elapsedTime += delta;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Playing and won screens draw tiles at their animated draw positions; only the won screen
        // adds the blank piece.
        if (states.contains(BoardState.UNSOLVED) || states.contains(BoardState.WIN)) {

            for (int x=0; x<columns; x++) {
                for (int y=0; y<rows; y++) {

                    final Tile tile = tiles[x][y];

                    if (tile != null) {
                        tile.draw(canvas, paint);
                    }
                }
            }

            if (states.contains(BoardState.WIN)) {
                blankTile.draw(canvas, paint);
            }
        }
        else if (states.contains(BoardState.SOLVED)) {

            // The solved screen draws every piece at its home cell and ignores the tile grid.
            for (final Piece piece : pieces) {
                canvas.drawBitmap(piece.bitmap, piece.column * tileWidth, piece.row * tileHeight, paint);
            }

            blankTile.drawStatic(canvas, paint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Touches are ignored mid-animation and once solved or won, but returning true still
        // consumes them.
        if (!states.contains(BoardState.ANIMATING) && !states.contains(BoardState.SOLVED) && !states.contains(BoardState.WIN)) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                // Pixel to cell by integer division; a point beyond the board gives no tile.
                final int x = (int)motionEvent.getX() / tileWidth;
                final int y = (int)motionEvent.getY() / tileHeight;

                final Tile tile = x >= 0 && x < columns && y >= 0 && y < rows
                        ? tiles[x][y]
                        : null;

                if (tile != null) {
                    // A null here is the blank cell, and tapping it does nothing.
                    tile.slideTowardBlank();
                }
            }
        }

        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        states.add(BoardState.ANIMATING);
    }

    /**
     * Commits the slide first, then compares every non-null tile with its piece's home cell. When
     * all match and a listener exists it calls onSolved and vibrates for 500 ms; the view changes
     * no flag itself on a win.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        states.remove(BoardState.ANIMATING);

        ((SlideAnimation)animation).finishSlide();

        boolean won = true;

        for (int i=0; i<columns && won; i++) {
            for (int j=0; j<rows && won; j++) {
                final Tile t = tiles[i][j];
                if (t != null && !t.isInPlace()) won = false;
            }
        }

        if (won && listener.get() != null) {
            listener.get().onSolved();

            if (vibrator != null) {
                vibrator.vibrate(500);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    // score starts at 1000 and loses one point per move and per four seconds
    static long computeScore(int moveCount, long elapsed) {
        // Example: 40 moves after 60000 ms gives 1000 - 15 - 40 = 945; the result never drops
        // below 0.
        return Math.max(0, 1000 - elapsed / 4000 - moveCount);
    }

    public final long getElapsedSeconds() {
        return elapsedTime / 1000;
    }

    public final int getMoveCount() {
        return this.moveCount;
    }

    public final long getBestTime() {
        return this.bestTime;
    }

    /**
     * Takes the values saved from the getters and getPieceNumbers. Any -1, a null array or one of
     * the wrong length leaves the board untouched. Saved seconds become milliseconds, so part of a
     * second is lost. It moves the tile at the saved blank cell into the current blank cell so the
     * null lands where the save had it, then swaps pieces among tiles that keep their cells.
     */
    public final void restoreState(long bestTime, long elapsedTime, int moveCount, int[] pieceNumbers) {

        if (bestTime == -1 || elapsedTime == -1 || moveCount == -1 || pieceNumbers == null || pieceNumbers.length != this.columns * this.rows) {
            return;
        }

        states.add(BoardState.UNSOLVED);
        this.bestTime = bestTime;
        this.elapsedTime = elapsedTime * 1000;
        this.moveCount = moveCount;

        // Sorting puts the piece numbered n at index n - 1 for the lookup below.
        Collections.sort(pieces);

        // Flat index of the first 0 in the saved array, which marks the blank.
        int blankPieceNumber = -1;

        for (int i=0, len=this.columns*this.rows; i<len; i++) {
            if (pieceNumbers[i] == 0) {
                blankPieceNumber = i;
                break;
            }
        }

        final int blankPieceX = blankPieceNumber % this.columns;
        final int blankPieceY = blankPieceNumber / this.rows;

        final Tile tileToReplace = tiles[blankPieceX][blankPieceY];

        if (tileToReplace != null) {
            tiles[blankTile.column][blankTile.row] = tileToReplace;

            tiles[blankPieceNumber % this.columns][blankPieceNumber / this.rows] = null;
            tileToReplace.column = blankTile.column;
            tileToReplace.row = blankTile.row;

            tileToReplace.drawX = tileToReplace.column * tileToReplace.board.tileWidth;
            tileToReplace.drawY = tileToReplace.row * tileToReplace.board.tileHeight;

            blankTile.column = blankPieceX;
            blankTile.row = blankPieceY;
        }

        for (int i=0, len=this.columns*this.rows; i<len; i++) {

            final int x = i % this.columns;
            final int y = i / this.rows;

            final Tile tile = tiles[x][y];

            // Only the image and home cell change here, so isInPlace then compares against the
            // restored piece.
            if (tile != null && pieceNumbers[i] > 0) {
                tile.setPiece(pieces.get(pieceNumbers[i] - 1));
            }
        }

        invalidate();
    }

    /**
     * True while UNSOLVED is set and WIN is not; PAUSED does not affect it.
     */
    public final boolean isInProgress() {
        return states.contains(BoardState.UNSOLVED) && !states.contains(BoardState.WIN);
    }
}
