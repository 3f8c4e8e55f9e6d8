/*
 * A point of interest that carries event details in public fields.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import java.util.Date;

public final class EventPoint extends PointOfInterest {
	public EventPoint(int eventId, String name, double latitude, double longitude) {
		super(name, latitude, longitude);
	}
	
	/**
	 * The constructor sets none of these fields, so callers fill them after creation.
	 */
	public int eventId;
	public String title;
	public String description;
	public Date startDate, endDate, updatedDate;
	public int venueId;
	public String venue;
}
