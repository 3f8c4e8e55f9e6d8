package com.allevan.android.goevent.goframework.filter;

/**
 * The table and column a tag condition applies to, per tag type (0 events, 1 shows, 2 artists,
 * 4 venues): the objects' tags column, the Shows' tags column, or the tag tables' ids.
 */
public enum TagTable {
	ObjectTable,
	ShowTable,
	TagAssociationTable;

	public final String getTable(int tagType) {
		switch (this) {
			case ShowTable:
				return "Shows";
			case TagAssociationTable:
				// Only venues have their own tag table.
				return tagType == 4 ? "VenueTags" : "Tags";
			default:
				switch (tagType) {
					case 0:
						return "Events";
					case 2:
						return "Artists";
					case 4:
						return "Venues";
					default:
						// Shows (1) and any other type use ShowsExtended.
						return "ShowsExtended";
				}
		}
	}

	public final String getColumn() {
		return this == TagAssociationTable ? "_id" : "tags";
	}
}
