package com.allevan.android.goevent.modules.html;

/**
 * One row of the schedule list: the group it is shown under, its title and its text id.
 */
final class ScheduleEntry {

	private final String group;
	private final String title;
	private final int id;

	/**
	 * All fields are final, so an entry never changes after construction.
	 */
	ScheduleEntry(String group, String title, int id) {
		this.group = group;
		this.title = title;
		this.id = id;
	}

	public String getGroup() {
		return group;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}
}
