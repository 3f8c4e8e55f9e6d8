/*
 * Shows search results when the activity is started with ACTION_SEARCH; with any other action no
 * content view is set. The query text is escaped and placed into one of three SQL statements,
 * chosen by the SEARCH_TYPE int in the APP_DATA bundle. Each statement returns the aliases Id,
 * Title, Subtitle, PhotoSuffix and ObjectType, with 2 for artist rows and 0 for event rows. The
 * resulting cursor feeds a TitledCursorAdapter, and a click turns the row's ObjectType and Id into
 * an intent through GoeventIntents. The stored searchType also selects the metrics view name.
 */
package com.allevan.android.goevent.modules.base.schedule;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntents;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.EmptyView;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

public class SearchActivity extends GOFragmentActivity implements OnItemClickListener {
	/**
	 * Stays 0 when no APP_DATA arrives, which makes getMetricsViewName fall to its default.
	 */
	private int searchType;
	private TitledCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			setContentView(R.layout.search);

			ListView listView = (ListView) findViewById(android.R.id.list);
			ColorManager.getInstance(this).applyDivider(listView);
			EmptyView emptyView = (EmptyView) findViewById(android.R.id.empty);

			// A missing query leaves escapedPattern null, and String.format then inserts the text
			// "null" into the LIKE patterns.
			String searchQueryPattern = intent.getStringExtra(SearchManager.QUERY);
			setTitle(searchQueryPattern);
			// Quotes are doubled so the pattern stays inside the SQL string literal
			String escapedPattern = searchQueryPattern == null ? null : searchQueryPattern.replace("'", "''");

			SQLiteDatabase db = DatabaseManager.getInstance(this).getDatabase();
			Cursor cursor = null;
			// Without APP_DATA no query runs, the adapter stays null and only the empty view
			// shows.
			Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
			if (null != appData) {
				// Do we want artists only, or all shows too ?
				searchType = appData.getInt("com.allevan.android.goevent.extra.SEARCH_TYPE");
				String query = null;
				// Any other type value leaves query null, giving the same empty result as missing
				// APP_DATA.
				switch (searchType) {
				case 1282: // artists and shows
					// %% turns into a literal % and %1$s into the pattern, so the pattern rock
					// becomes LIKE '%rock%' on title and subtitle of both tables; UNION ALL keeps
					// both rows when an artist and an event match.
					query = String.format(
							Locale.US,
							"SELECT Id, Title, Subtitle, PhotoSuffix, ObjectType "
									+ "FROM ( SELECT Artists._id      AS Id, "
									+ "Artists.title     AS Title, "
									+ "Artists.subtitle AS Subtitle, "
									+ "Artists.photo_suffix AS PhotoSuffix, "
									+ "2 AS ObjectType "
									+ "FROM Artists WHERE Artists.title LIKE '%%%1$s%%' OR Artists.subtitle LIKE '%%%1$s%%' "
									+ "UNION ALL "
									+ "SELECT Events._id      AS Id, "
									+ "Events.title     AS Title, "
									+ "Events.subtitle AS Subtitle, "
									+ "Events.photo_suffix AS PhotoSuffix, "
									+ "0 AS ObjectType "
									+ "FROM Events WHERE Events.title LIKE '%%%1$s%%' OR Events.subtitle LIKE '%%%1$s%%' ) "
									+ "ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", escapedPattern);
					break;
				case 1281: // shows
					query = String
							.format(Locale.US,
									"SELECT Events._id      AS Id, "
											+ "Events.title     AS Title, "
											+ "Events.subtitle AS Subtitle, "
											+ "Events.photo_suffix AS PhotoSuffix, "
											+ "0 AS ObjectType "
											+ "FROM Events WHERE Events.title LIKE '%%%1$s%%' OR Events.subtitle LIKE '%%%1$s%%' "
											+ "ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", escapedPattern);
					break;
				case 1283: // artists
					query = String.format(Locale.US, "SELECT Artists._id      AS Id, " + "Artists.title     AS Title, "
							+ "Artists.subtitle AS Subtitle, " + "Artists.photo_suffix AS PhotoSuffix, " + "2"
							+ " AS ObjectType " + "FROM Artists WHERE Artists.title LIKE '%%%1$s%%' OR Artists.subtitle LIKE '%%%1$s%%' "
							+ "ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", escapedPattern);
					break;
				}
				if (null != query) {
					cursor = SqliteUtils.rawQuery(db, query);
				}
			}
			// The empty view's title is set whether or not a query ran, so it is ready whenever
			// the list has no rows.
			emptyView.setTitle((CharSequence) TextManager.getInstance(this).getText(50704));

			if (null != cursor) {
				// The activity then takes over the cursor's lifecycle, deactivating and requerying
				// it along with its own.
				startManagingCursor(cursor);

				// Rows are keyed on the Id alias, which every one of the three queries supplies.
				adapter = new TitledCursorAdapter(this, cursor, "Id");
				listView.setAdapter(adapter);
			}

			listView.setEmptyView(emptyView);

			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's cursor is moved to the clicked position before its row is read.
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		// Both columns are read by alias, so every query must keep the Id and ObjectType aliases
		// for clicks to resolve.
		int internalId = a_2.getInt(cursor, "Id");
		int objectType = a_2.getInt(cursor, "ObjectType");
		Intent intent = GoeventIntents.createGoeventIntent(this, objectType, internalId);

		// A null intent means the ObjectType and Id pair gave nothing to open, and the click is
		// then ignored.
		if (null != intent) {
			startActivity(intent);
		}
	}

	@Override
	public String getMetricsViewName() {
		// The combined search (1282) and the unset value 0 both report the show view name.
		switch (searchType) {
		case 1281:
			return "/schedule/search/event";
		case 1283:
			return "/schedule/search/artist";
		default:
			return "/schedule/search/show";
		}
	}

}
