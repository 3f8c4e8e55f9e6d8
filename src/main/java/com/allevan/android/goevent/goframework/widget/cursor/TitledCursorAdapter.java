package com.allevan.android.goevent.goframework.widget.cursor;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.a_2;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.formatter.ColumnFormatter;
import com.allevan.android.goevent.goframework.formatter.Formatter;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.filter.TagResolver;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;

/**
 * The TitledCursorAdapter class is an object similar to the standard {@link CursorAdapter2} that also shows the {@link Cursor}
 * fields using {@link Formatter Formatters}.
 */
public class TitledCursorAdapter extends CursorAdapter2 implements CursorSource {
    /*****************************************
     * Static Fields
     *****************************************/

	private static CellSize defaultSize = CellSize.Large;
    /**
     * Used as the subtitle max line count, not as cursor flags.
     */
    private static int defaultFlags = 1;

    /*****************************************
     * Internal Fields
     *****************************************/
    private SectionIndexer<?> imageField;

    private Formatter titleField;
    private Formatter subtitleField;
    private Formatter subtitle2Field;
    private final TagResolver badgeField;

    private CellSize size;
    private boolean hasCaption;
    private int maxLines;
    
    /*****************************************
     * Constructors
     *****************************************/
    /**
     * Constructor.
     *
     * @param context The context for this adapter.
     * @param cursor The cursor for this adapter.
     */
    public TitledCursorAdapter(Context context, Cursor cursor, String idColumn) {
        this(context, cursor, idColumn, defaultSize);
    }

    /**
     * Constructor.
     *
     * @param context The context for this adapter.
     * @param cursor The cursor for this adapter.
     * @param size The cell size, among the {@link CellSize CellSizes}.
     */
    public TitledCursorAdapter(Context context, Cursor cursor, String idColumn, CellSize size) {
        this(context, cursor, idColumn, size, null);
    }

    /**
     * Constructor.
     *
     * @param context The context for this adapter.
     * @param cursor The cursor for this adapter.
     * @param badgeField The {@link TagResolver} used to set the cell's badge.
     */
    public TitledCursorAdapter(Context context, Cursor cursor, String idColumn, CellSize size, TagResolver badgeField) {
        this(context, cursor, idColumn, size, badgeField, false);
    }

    /**
     * Constructor with explicit header caption
     *
     * @param context The context for this adapter.
     * @param cursor The cursor for this adapter.
     * @param idColumn The name of the row id column.
     * @param size The cell size, among the {@link CellSize CellSizes}.
     * @param badgeField The {@link TagResolver} used to set the cell's badge.
     */
    private TitledCursorAdapter(Context context, Cursor cursor, String idColumn, CellSize size, TagResolver badgeField, boolean hasCaption) {
    	this(context, cursor, idColumn, size, badgeField, hasCaption, defaultFlags);
    }
    
    /**
     * The cursor must not be null here: its id column is looked up before super runs, and a
     * missing column throws.
     */
    private TitledCursorAdapter(Context context, Cursor cursor, String idColumn, CellSize size, TagResolver badgeField, boolean hasCaption, int maxLines) {

        super(context, cursor, cursor.getColumnIndexOrThrow(idColumn));

        // The image field is made at the first bind: its factory reads subclass fields, which are
        // set only after this constructor.
        this.titleField = createTitleField();
        this.subtitleField = createSubtitleField();
        this.subtitle2Field = createSubtitle2Field();
        this.size = size;

        this.badgeField = badgeField;

        this.hasCaption = hasCaption;
        this.maxLines = maxLines;
        
    }

    

    /*****************************************
     * Base Methods
     *****************************************/
    @Override
    public final View newView(Context context, ViewGroup parent) {

        ListCell view = this.createItemView(context);

        // Cell settings are applied once at creation; bindView only fills content.
        view.setCellSize(this.size);
        view.setTagBarVisible(badgeField != null);
        view.setPaddingForAccessory(hasCaption);
        view.setSubtitleMaxLines(maxLines);
        // bindView reads this tag, so views not made here would fail its cast.
        view.setTag(new TextBuilders());

        return view;

    }

    /*****************************************
     * Methods
     *****************************************/

    /**
     * Returns the {@link ListCell} used to display the items when using the default {@link #newView(Context, ViewGroup)}.
     * @return  Returns the {@link ListCell} used to display the items.
     * @param context
     */
    protected ListCell createItemView(Context context) {
        return new ListCell(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ListCell cell = (ListCell) view;
        TextBuilders builders = (TextBuilders) view.getTag();

        if (this.imageField == null) {
            this.imageField = this.createImageField(cursor);
        }
        if (this.imageField != null) {
            // Each formatter writes into its own builder, which keeps the fields from overwriting
            // one another in the same cell.
            cell.setHeader(this.imageField.format(context, cursor, builders.titleBuilder));
        } else {
            cell.setHeader(null);
        }

        if (this.titleField != null) {
            cell.setTitle(this.titleField.format(context, builders.subtitleBuilder, cursor));
        }

        if (this.subtitleField != null) {
        	if(this.getTitleIcon() != -1) {
        		cell.setSubtitle(a_2.getSpannableStringWithIcon(context, this.getTitleIcon(), this.subtitleField.format(context, builders.subtitle2Builder, cursor)));
        	} else {
        		cell.setSubtitle(this.subtitleField.format(context, builders.subtitle2Builder, cursor));
        	}
        }

        if (this.subtitle2Field != null) {
        	if(this.getSubtitleIcon() != -1) {
        		cell.setSubtitle2(a_2.getSpannableStringWithIcon(context, this.getSubtitleIcon(), this.subtitle2Field.format(context, builders.imageBuilder, cursor)));
        	} else {
        		cell.setSubtitle2(this.subtitle2Field.format(context, builders.imageBuilder, cursor));
        	}
        }

        if (this.badgeField != null) {
            cell.setTagBarColor(this.badgeField.getTagValue(context, cursor));
        }
        
        // ObjectType and the id column are both optional; if either is missing, the image is
        // hidden.
        int objectTypeColumn = cursor.getColumnIndex("ObjectType");
        int objectType = objectTypeColumn != -1 ? cursor.getInt(objectTypeColumn) : -1;
        if (objectType != -1) {
        	int id = cursor.getColumnIndex(this.getIdColumnName());
        	if (id != -1) {
        		ImageLoader.getInstance(context).loadThumbnail(
        				cell.getImageView(), objectType, cursor.getInt(id), a_2.getString(cursor, "PhotoSuffix"));
        		// Returns early so the loaded thumbnail is not hidden below.
        		return;
        	}
        }
		cell.hideImage();

    }

    /**
     * The column read for the thumbnail id, which can differ from the row id column given to the
     * constructor.
     */
    protected String getIdColumnName() {
		return "Id";
	}

	/*****************************************
     * Cursor Overrides
     *****************************************/

    /**
     * @see com.allevan.android.goevent.goframework.widget.cursor.CursorSource#setCursor(android.database.Cursor)
     */
    @Override
    public final void setCursor(Cursor cursor) {

        // The base call closes the old cursor, then the image field is rebuilt for the new one.
        super.setCursor(cursor);

        this.imageField = this.createImageField(cursor);
        // The base call accepts a null cursor, and the image field may still be null.
        if (this.imageField != null) {
            this.imageField.setCursor(cursor);
        }

    }

    /*****************************************
     * Factories
     *****************************************/
    /**
     * Creates a {@code Formatter} used to display the title of the item.
     *
     * @return  {@code Formatter} used to display the title of the item.
     *          {@code null} means an empty title.
     */
    public static Formatter createTitleField() {
        return new ColumnFormatter("Title");
    }

    /**
     * Creates a {@code Formatter} used to display the second line of the item.
     *
     * @return  {@code Formatter} used to display the subtitle of the item.
     *          {@code null} means an empty subtitle.
     */
    public Formatter createSubtitleField() {
        return new ColumnFormatter("Subtitle");
    }

    /**
     * Creates a {@code Formatter} used to display the third line of the item.
     *
     * @return  {@code Formatter} used to display the subtitle of the item.
     *          {@code null} means an empty subtitle.
     */
    public Formatter createSubtitle2Field() {
        return new ColumnFormatter("Subtitle2");
    }

    /**
     * Creates a {@code SectionIndexer<?>} that defines which image to display for each item.
     *
     * @param cursor
     * @return  {@code SectionIndexer<?>} that defines which image to display for each item.
     *          {@code null} means an empty image.
     */
    public SectionIndexer<?> createImageField(Cursor cursor) {
        // Returns null, so no header image is shown unless a subclass overrides this.
        return null;
    }

    /**
     * Returns the icon to be used before the title or
     * {@code -1} if the default behaviour should be used.
     * 
     * @return the icon to be used before the title or {@code -1}.
     */
    public int getTitleIcon() {
    	// -1 leaves the subtitle without an icon.
    	return -1;
    }

    /**
     * Returns the icon to be used before the subtitle or
     * {@code -1} if the default behaviour should be used.
     * 
     * @return the icon to be used before the subtitle or {@code -1}.
     */
    public int getSubtitleIcon() {
    	return -1;
    }
    
}
