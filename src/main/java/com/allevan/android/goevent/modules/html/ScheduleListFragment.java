/*
 * Builds a list of text pages for the list number in its LIST_ID argument, parsed from one packed
 * text string, and shows them grouped through EntryAdapter. A tap opens the chosen entry: settings
 * as a modal activity, the credits fragment, or an HtmlFragment for any other id. When parsing
 * yields no entries, the list is hidden and a stateful view is shown instead. onItemClick reads
 * entries from the adapter created in onCreateView.
 */
package com.allevan.android.goevent.modules.html;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.modules.base.settings.SettingsListActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;
import java.util.Locale;

public class ScheduleListFragment extends BaseGoeventFragment implements AdapterView.OnItemClickListener {
	// ------------------------------------------------------------------------
	// :: Members
	// ------------------------------------------------------------------------
	private EntryAdapter adapter;

	// ------------------------------------------------------------------------
	// :: Fragment override
	// ------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// LIST_ID is one-based. A value of -1 when absent skips parsing and leads to the empty
		// state.
		final int listId = getArguments()
				.getInt("com.allevan.android.goevent.extra.LIST_ID", -1);

		final View v = inflater.inflate(R.layout.go_list_with_state, container,
				false);

		final ArrayList<ScheduleEntry> adapterEntries = new ArrayList<ScheduleEntry>();

		// ----
		if (listId != -1) {
			final String rawTexts = TextManager.getInstance(
					getActivity().getApplicationContext()).getText(20051, 0,
					getActivity().getApplicationContext());

			// Lists are split by colon and fields by comma, and the second field is split into
			// slices by dollar. Within a slice, an optional group name comes before a pipe, and
			// ids are joined by dashes. Example: raw a,Info|12-13$99:b,7 with LIST_ID 1 gives 12
			// and 13 under Info, then 99 with no group.
			final String[] lists = rawTexts.split(":");

			// A LIST_ID beyond the number of lists, or a list without a second comma field, adds
			// nothing. Fields after the second are ignored.
			if (lists.length > listId - 1) {
				final String[] groups = lists[listId - 1].split(",");
				if (groups.length > 1) {
					final String[] slices = groups[1].split("\\$");
					if (slices.length > 0) {
						for (String slice : slices) {
							final String[] parts = slice.split("\\|");

							if (parts.length > 1) {
								addEntries(parts[1].split("-"), parts[0],
										adapterEntries);
							} else {
								addEntries(parts[0].split("-"), null,
										adapterEntries);
							}

						}
					}
				}
			}
		}

		// -----

		adapter = new EntryAdapter(getActivity(), adapterEntries);
		final ListView list = (ListView) v.findViewById(android.R.id.list);

		ColorManager.getInstance(getActivity().getApplicationContext())
				.applyDivider(list);

		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		// An empty result swaps the list for the stateful view, with text 50700 and the
		// design_general_empty action.
		if (adapterEntries.size() == 0) {
			list.setVisibility(View.GONE);
			final StatefulView sv = (StatefulView) v
					.findViewById(R.id.stateful_view);
			sv.setPrimaryText(TextManager.getInstance(
					getActivity().getApplicationContext()).getText(50700));
			sv.setPrimaryAction("design_general_empty");
			sv.setState(667);
			sv.setVisibility(View.VISIBLE);
		}

		return v;
	}

	/**
	 * Parses each dash-separated id, skipping non-numeric ones, and appends an entry with the
	 * resolved title and the given group. Input order and duplicates are kept, and entries whose
	 * title is empty are dropped.
	 */
	private void addEntries(String[] kIds, String group,
			ArrayList<ScheduleEntry> texts) {
		final TextManager textManager = TextManager.getInstance(getActivity()
				.getApplicationContext());
		if (kIds.length > 0) {
			for (String kId : kIds) {
				final int thisId;
				try {
					thisId = Integer.parseInt(kId);
				} catch (Exception e) {
					// just continue with
					// other
					continue;
				}
				String title;
				switch (thisId) {
				// Ids 165 and 1656 take their titles from texts 139 and 140 instead of their own
				// text, matching the special cases in onItemClick.
				case 165:
					title = textManager
							.getText(139);
					break;
				case 1656:
					title = textManager
							.getText(140);
					break;
				default:
					title = textManager.getText(thisId,
							5, getActivity()
									.getApplicationContext());
				}

				if (!TextUtils.isEmpty(title)) {
					texts.add(new ScheduleEntry(group, title, thisId));
				}

			}
		}

	}

	// ------------------------------------------------------------------------
	// :: OnItemClickListener
	// ------------------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Class<? extends BaseGoeventFragment> fragment = null;
		final ScheduleEntry entry = adapter.getItem(position);
		if (entry != null) {
			Intent i = null;
			// Only the default case fills args, so the credits fragment receives an empty bundle.
			final Bundle args = new Bundle();

			switch (entry.getId()) {
			case 165:
				i = new Intent(getActivity().getApplicationContext(),
						SettingsListActivity.class);
				i.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
				break;
			case 1656:
				fragment = CreditsFragment.class;
				break;
			default:
				// This is the same key HtmlFragment reads to choose its text and analytics path.
				args.putInt("com.allevan.android.goevent.extra.ID", entry.getId());
				fragment = HtmlFragment.class;
			}

			if (i != null) {
				startActivity(i);

			} else {
				openFragment(this, fragment, args);
			}

		}

	}

	// ------------------------------------------------------------------------
	// :: BaseFragment
	// ------------------------------------------------------------------------
	@Override
	public final String getMetricsViewName() {
		// Example: LIST_ID 3 gives /schedule/htmllist/3.
		return getArguments() == null ? "NO_ANALYTICS" : String
				.format(Locale.US, "/schedule/htmllist/%s", getArguments()
						.getInt("com.allevan.android.goevent.extra.LIST_ID",
								-1));
	}

}
