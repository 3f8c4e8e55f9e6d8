package com.allevan.android.goevent.goframework.widget.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter that exposes data from a {@link Cursor} to a {@link android.widget.ListView} widget. Single rows
 * of the cursor can be hidden with {@link #hidePosition(int)}.
 */
public abstract class CursorAdapter2 extends BaseAdapter {

    /**
     * Package-visible so AdapterDataSetObserver can update it.
     */
    boolean mDataValid;
    
    private Context mContext;

    private Cursor mCursor;

    private CursorChangeObserver mChangeObserver;

    private DataSetObserver dataSetObserver = new AdapterDataSetObserver(this);

    private int mRowIDColumn;
    private boolean mAutoRequery;
    
    /** Index of the row id column, or -2 to use the "_id" column. */
    private int flags;
    
    /** Cursor positions of the hidden rows, kept in ascending order. */
    private List<Integer> mHiddenRows = new ArrayList<Integer>();

    /**
     * Constructor using the "_id" column as row id.
     * 
     * @param context The context
     * @param c The cursor from which to get the data.
     */
    public CursorAdapter2(Context context, Cursor c) {
        init(context, c, -2);
    }

    /**
     * Constructor.
     * 
     * @param context The context
     * @param c The cursor from which to get the data.
     * @param flags Index of the row id column, or -2 to use the "_id" column.
     */
    public CursorAdapter2(Context context, Cursor c, int flags) {
        init(context, c, flags);
    }

    /**
     * The flags argument is kept as given in this.flags, then reused as the resolved row id
     * column.
     */
    private void init(Context context, Cursor c, int flags) {
        
        boolean cursorPresent = c != null;
        
        mAutoRequery = true;
        mCursor = c;
        mContext = context;
        
        mDataValid = cursorPresent;
        
        this.flags = flags;
        
        if (!cursorPresent) {
            // Without a cursor the row id column is -1 and the data is invalid.
            flags = -1;
        } else if (-2 == flags) {
            flags = c.getColumnIndexOrThrow("_id");
        }
        mRowIDColumn = flags;

        mChangeObserver = new CursorChangeObserver(this);
        // Observers are registered only on a present cursor; setCursor unregisters them before
        // swapping.
        if (cursorPresent) {
            c.registerContentObserver(mChangeObserver);
            c.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Returns the cursor.
     * @return the cursor.
     */
    public final Cursor getCursor() {
        return mCursor;
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        if (mDataValid && mCursor != null) {
            // Hidden rows are subtracted, e.g. 10 cursor rows with 2 hidden give a count of 8.
            return mCursor.getCount() - mHiddenRows.size();
        } else {
            return 0;
        }
    }
    
    /**
     * Maps a visible position to a cursor position by stepping past each hidden row at or before
     * it. With rows 1 and 3 hidden, position 2 becomes 3, then 4. This works only while
     * mHiddenRows is ascending.
     */
    private int toCursorPosition(int position) {
    	for (Integer hiddenPosition : mHiddenRows) {
            if (position >= hiddenPosition) {
                position = position + 1;
            }
        }
    	return position;
    }
    
    public final void hidePosition(int position) {
    	// The position is visible, so it is turned into a cursor position before being stored.
    	position = toCursorPosition(position);
    	// Hiding the same row twice is ignored so getCount is not reduced twice.
    	if (!mHiddenRows.contains(position)) {
    		mHiddenRows.add(position);
    		// toCursorPosition relies on ascending order
    		Collections.sort(mHiddenRows);
    	}
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
    	// Returns the shared cursor moved to the row, not a copy; a later move changes what it
    	// points at.
    	position = toCursorPosition(position);
        if (mDataValid && mCursor != null) {
            mCursor.moveToPosition(position);
            return mCursor;
        } else {
            return null;
        }
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
    	position = toCursorPosition(position);
        if (mDataValid && mCursor != null) {
            // A position the cursor cannot reach gives id 0.
            if (mCursor.moveToPosition(position)) {
                return mCursor.getLong(mRowIDColumn);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
	public boolean hasStableIds() {
		return true;
	}

	/**
     * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	position = toCursorPosition(position);
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View v;
        if (convertView == null) {
            v = newView(mContext, parent);
        } else {
            v = convertView;
        }
        bindView(v, mContext, mCursor);
        return v;
    }

    /**
     * Makes a new view to hold the data pointed to by cursor.
     * @param context Interface to application's global information
     * @param parent The parent to which the new view is attached to
     * @return the newly created view.
     */
    public abstract View newView(Context context, ViewGroup parent);

    /**
     * Bind an existing view to the data pointed to by cursor
     * @param view Existing view, returned earlier by newView
     * @param context Interface to application's global information
     * @param cursor The cursor from which to get the data. The cursor is already
     * moved to the correct position.
     */
    public abstract void bindView(View view, Context context, Cursor cursor);

    /**
     * @see android.widget.BaseAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	position = toCursorPosition(position);
        View v;
        if (mDataValid) {
            mCursor.moveToPosition(position);
            if (convertView == null) {
                v = newView(mContext, parent);
            } else {
                v = convertView;
            }
            bindView(v, mContext, mCursor);
        } else {
            v = null;
        }
        return v;
    }

    /**
     * Change the cursor and change the adapter's state. The old cursor is closed.
     * 
     * @param c the new cursor to be used
     */
    public void setCursor(Cursor c) {
        if (c == mCursor) {
            return;
        }
        // Hidden positions refer to the old cursor, so they are dropped first.
        mHiddenRows.clear();
        
        if (mCursor != null) {
            mCursor.unregisterContentObserver(mChangeObserver);
            mCursor.unregisterDataSetObserver(dataSetObserver);
            // The old cursor is closed here; callers must not keep using it.
            mCursor.close();
        }
        mCursor = c;
        if (c != null) {
            c.registerContentObserver(mChangeObserver);
            c.registerDataSetObserver(dataSetObserver);
            
            // The -2 setting is resolved again for each new cursor, since column order may differ.
            mRowIDColumn = flags == -2 ? c.getColumnIndexOrThrow("_id") : flags;
            
            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }
    }
    /**
     * Requeries the cursor after a content change and updates the data validity.
     */
    protected final void requeryCursor() {
        if (mAutoRequery && mCursor != null && !mCursor.isClosed()) {
            // A failed requery marks the data invalid, so getCount returns 0.
            mDataValid = mCursor.requery();
        }
    }
}
