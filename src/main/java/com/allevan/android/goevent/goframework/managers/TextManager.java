package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds texts by foreign_id. Type 0 holds plain strings, and types 1 to 3 hold the plural forms.
 */
public final class TextManager implements ContextAware {

    private static TextManager instance;

    private SparseArray<String> strings;

    private SparseArray<List<String>> pluralForms;

    private TextManager(Context c) {
        loadTexts(c);
    }

    private void loadTexts(Context appContext) {
        long startTime = System.currentTimeMillis();

        SparseArray<String> strings = new SparseArray<>();

        Cursor c;
        String value;
        SparseArray<List<String>> pluralForms = new SparseArray<>();

        SQLiteDatabase database = DatabaseManager.getInstance(appContext).getDatabase();

        c = SqliteUtils.rawQuery(database,
                String.format(Locale.US, "SELECT foreign_id, value FROM Texts WHERE type=%d ", 0));
        if (c != null) {
            while (c.moveToNext()) {
                int foreignId = c.getInt(0);
                value = c.getString(1);
                if (!TextUtils.isEmpty(value)) {
                    // Turns each stored literal backslash-n into a real newline.
                    value = value.replaceAll("\\\\n", "\n");
                    strings.put(foreignId, value);
                }
            }
            c.close();
        }

        // plurals
        c = SqliteUtils.rawQuery(database, String.format(Locale.US, "SELECT foreign_id, type, value FROM Texts " +
                        "WHERE type IN (%1$d, %2$d, %3$d) ORDER BY foreign_id ASC, type ASC",
                1,
                2,
                3
        ));
        List<String> forms = null;
        if (c != null) {
            // The foreign_id ordering keeps all forms of one id together. A new id begins a new
            // list of three nulls. Arrays.asList has a fixed size, and set is all it needs.
            int foreignId = -1, newId;
            while (c.moveToNext()) {
                newId = c.getInt(0);
                if (newId != foreignId) {
                    forms = Arrays.asList(new String[3]);
                    pluralForms.put(newId, forms);
                    foreignId = newId;
                }

                value = c.getString(2);
                int type = c.getInt(1);
                if (!TextUtils.isEmpty(value)) {
                    value = value.replaceAll("\\\\n", "\n");
                    // types 1, 2 and 3 hold the zero, one and other forms
                    switch (type) {
                        case 1:
                            forms.set(0, value);
                            break;
                        case 2:
                            forms.set(1, value);
                            break;
                        case 3:
                            forms.set(2, value);
                            break;
                    }
                }
            }
            c.close();
        }

        // Formatters are cleared because they may depend on the reloaded texts.
        DateUtils.clearFormatters();

        this.strings = strings;
        this.pluralForms = pluralForms;
    }

    public static TextManager getInstance(Context context) {
        if (instance == null) {
            instance = new TextManager(context);
        }
        return instance;
    }

    public final String getText(int id) {
        return getText(id, 0, null);
    }

    /**
     * Type 0 is served from memory. Other types query the database each call and need a non-null
     * context. A missing text gives "".
     */
    public final String getText(int id, int type, Context context) {

        String text;
        String query;
        Cursor cursor;
        String value;
        switch (type) {
            case 0:
                text = strings.get(id);
                if (text == null) {
                    text = "";
                }
                break;
            default:
                query = String.format(Locale.US,
                        "SELECT value FROM Texts WHERE foreign_id=%d AND type=%d ", id, type
                );

                cursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(context).getDatabase(), query);
                value = null;

                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        value = cursor.getString(0);
                    }
                    cursor.close();
                }

                if (value != null) {
                    text = value.replaceAll("\\\\n", "\n");
                } else {
                    text = "";
                }
                break;
        }
        return text;
    }

    /**
     * Gets a text which refers to at least one string parameter.
     *
     * Involves the generation of a String with the parameters.
     *
     * @param id
     *         The identifier of the text
     *
     * @param params
     *         The list of parameters to inject into the string
     *
     * @return The final text
     */
    public final String getFormattedText(int id, Object... params) {
        String textTemplate = getText(id);
        // A missing text formats as "", and a template with more placeholders than params throws.
        return String.format(Locale.US, textTemplate, params);
    }

    /**
     * Gets a text which refers to a number. If the number is equal to 0, uses the zero form of
     * the text. If the number is equal to 1, uses the singular form. Any other number uses the
     * "other" plural form. If the chosen form is not available, an empty string is returned.
     *
     * Involves the generation of a String with the parameters.
     *
     * @param id
     *         The identifier of the text
     *
     * @param number
     *         The number which will identify the correct plural form
     *
     * @param params
     *         The list of parameters to inject into the string
     *
     * @return The final text
     */
    public final String getPluralText(int id, int number, Object... params) {
        int pluralForm;

        // Form 0 is for zero, 1 for one, and 2 for everything else, negatives included.
        switch (number) {
            case 0:
                pluralForm = 0;
                break;
            case 1:
                pluralForm = 1;
                break;
            default:
                pluralForm = 2;
                break;
        }

        String textTemplate = "";
        List<String> textForms = pluralForms.get(id);
        if (textForms != null && textForms.get(pluralForm) != null) {
            textTemplate = textForms.get(pluralForm);
        }

        // Unlike getFormattedText, this uses the default locale.
        return String.format(textTemplate, params);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TextManager [\n");

        int i, length;
        SparseArray<String> strings = this.strings;
        length = strings.size();

        for (i = 0; i < length; i++) {
            int key = strings.keyAt(i);
            sb.append(key).append("=>").append(strings.get(key)).append("\n");
        }
        sb.append("]");

        return sb.toString();
    }

    @Override
    public final void onAttach(Context context) {
        loadTexts(context);
    }
}
