/*
 * Wraps a Google Maps marker together with its VenueInfo and draws the marker's icon bitmap. The
 * static factories add the marker to the map, and the setters change the stored info, rank, flat
 * flag and tag. updateIcon reads the focus argument, the flat flag and the tag to pick one of
 * three icon states. It then reuses a cached bitmap for that state or composes a new one from
 * tinted pin drawables and the tag image. The color filters and the Paint used for tinting are
 * static, so every instance shares them.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allevan.android.goevent.goframework.managers.VenueTag;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

public final class VenueMarker {
	
	private final Marker marker;
	/**
	 * Starts as an empty VenueInfo so setters work on markers made by create; its type stays null
	 * until setType runs, and getType would then throw a NullPointerException on unboxing.
	 */
	private VenueInfo info = new VenueInfo();
	private boolean flat;
	private int rank;
	private VenueTag tag;
	
	/**
	 * Builds the image name from the tag id and suffix, for example 3 and "red" give
	 * "venuetag_3_red", and asks the ImageLoader singleton for it; updateIcon treats a null result
	 * as no tag image.
	 */
	public static final BitmapDrawable getVenueTag(final Context context, final int tagId, final String previousFilename) {
		return (BitmapDrawable) com.allevan.android.goevent.goframework.managers.ImageLoader.getInstance(context).getImageDrawable(String.format(Locale.US, "venuetag_%s_%s", tagId, previousFilename));
	}

	/**
	 * Creates the marker from an existing location
	 * @param map
	 * @param location
	 * @return The marker handler wrapper
	 */
	public static final VenueMarker create(final GoogleMap map, final LatLng location) {
		return new VenueMarker(map.addMarker(new MarkerOptions().position(location)));
	}
	
	/**
	 * Creates and updates a marker with info
	 * @param map
	 * @param info
	 * @return The marker handler wrapper
	 */
	public static VenueMarker createFromInfo(final GoogleMap map, final VenueInfo info) {
		// Checks for null coordinates before they are unboxed
		if (info.latitude == null || info.longitude == null) {
			throw new IllegalArgumentException("Latittude or Longitude cannot be null in VenueInfos");
		}
		// The caller's VenueInfo is kept by reference, not copied, so later setters change that
		// same object.
		return new VenueMarker(map.addMarker(new MarkerOptions().position(new LatLng(info.latitude, info.longitude))), info);
	}
	
	private VenueMarker(final Marker marker) {
		this.marker = marker;
	}
	
	private VenueMarker(final Marker marker, final VenueInfo info) {
		this.info = info;
		this.marker = marker;
		
		// Title and snippet reach the map marker only here; the setters below change the stored
		// info alone.
		this.marker.setTitle(info.title);
		this.marker.setSnippet(info.snippet);
	}
	
	/**
	 * Gets a reference on the underlying marker's id
	 * @return google maps marker's id
	 */
	public final String getId() {
		return marker.getId();
	}
	
	public final void setType(final int type) {
		info.type = type;
	}

	/**
	 * Updates the title kept in the venue info
	 * @param title
	 */
	public final void setTitle(final String title) {
		info.title = title;
	}
	
	public final void setSnippet(final String snippet) {
		info.snippet = snippet;		
	}
	
	public final void setRank(final int rank) {
		this.rank = rank;
	}

	public final int getRank() {
		return this.rank;
	}
	
	/**
	 * Renders the pin flat when it is not focused. It changes the pin rendering
	 * @param flat
	 */
	public final void setFlat(final boolean flat) {
		this.flat = flat;
	}
	
	public final void setDescription(final String description) {
		info.description = description;
	}
	
	public final void setTag(final VenueTag tag) {
		this.tag = tag;
	}
	
	public final void setVisible(final boolean visible) {
		marker.setVisible(visible);
	}
	
	public final String getTitle() {
		return info.title;
	}
	
	public final String getSnippet() {
		return info.snippet;
	}
	
	public final String getDescription() {
		return info.description;
	}
	
	public final int getType() {
		return info.type;
	}
	
	/**
	 * Decodes the resource and draws it into a new ARGB_8888 bitmap of the same size through a
	 * SRC_IN filter, so every visible pixel takes the given color while keeping its alpha; the
	 * decoded source is recycled and only the tinted copy is returned.
	 */
	private static Bitmap tintResource(final Resources r, final int old, final int color) {
    	final Bitmap o = BitmapFactory.decodeResource(r, old);
    	final Paint p = VenueMarker.paint;
        p.setColorFilter(VenueMarker.getColorFilter(color));
        final Bitmap n = Bitmap.createBitmap(o.getWidth(), o.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(n).drawBitmap(o, 0,0, paint);
        o.recycle();
        return n;
    }
	/**
	 * Centers the icon horizontally with integer halves (base 60 wide, icon 40 wide gives x = 10)
	 * at topOffset pixels; base is recycled, so callers must not use it afterwards.
	 */
	private static Bitmap overlayBitmap(final Bitmap base, final Bitmap icon, final int topOffset) {
        final Bitmap bmOverlay = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(icon, base.getWidth()/2-icon.getWidth()/2, topOffset, null);
        base.recycle();
        return bmOverlay;        
	}
	
	/**
	 * The pin body takes color1 and the inner circle color2, placed at the dimension offset for
	 * the selected or normal pin.
	 */
	private static Bitmap createPin(final Resources r, final int color1, final int color2, final Boolean selected) {
		final Bitmap pin = VenueMarker.tintResource(r, selected ? R.drawable.maps_default_pin_selected : R.drawable.maps_default_pin, color1);
        final Bitmap circle = VenueMarker.tintResource(r, R.drawable.maps_default_flat_pin, color2);
        return VenueMarker.overlayBitmap(pin, circle, r.getDimensionPixelOffset(selected ? R.dimen.maps_pin_offset_selected : R.dimen.maps_pin_offset));
	}
	
	private static Bitmap createFlatPin(final Resources r, final int color1, final int color2) {
		final Bitmap circle = VenueMarker.tintResource(r, R.drawable.maps_default_flat_pin, color1);
        final Bitmap circle2 = VenueMarker.tintResource(r, R.drawable.maps_default_flat_pin, color2);
        // The inner circle is 25 pixels smaller in each dimension and drawn 12 pixels from the
        // top, so a 100 by 100 circle gets a 75 by 75 ring inside it at x = 13.
        final Bitmap smallerCircle = Bitmap.createScaledBitmap(circle2, circle.getWidth() - 25, circle2.getHeight() - 25, false);
        return VenueMarker.overlayBitmap(circle, smallerCircle, 12);
	}
	
	/**
	 * One PorterDuffColorFilter per ARGB color, created on first use and then reused; the shared
	 * paint has its filter replaced on each tint.
	 */
	private static SparseArray<ColorFilter> filterCache = new SparseArray<ColorFilter>();
	private static Paint paint = new Paint();
    private static ColorFilter getColorFilter(final int color) {
    	ColorFilter filter = filterCache.get(color);
    	if (filter == null) {
    		filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    		filterCache.put(color, filter);
    	}
    	return filter;
    }
    
	public final void updateIcon(final Context context, final boolean focus) {
		// Flat rendering is cleared first so only the flat state ends up flat.
		this.marker.setFlat(false);
		
		int state = 0;
		if (focus) {
			state = 1;
			// Anchoring at (0.5, 1) puts the pin's bottom center on the coordinate; the flat
			// circle below is centered on it instead.
			this.marker.setAnchor(0.5F, 1);
		}
		else if (this.flat) {
			state = 2;
			this.marker.setAnchor(0.5F, 0.5F);
			this.marker.setFlat(true);
		}
		else {
			state = 3;
			this.marker.setAnchor(0.5F, 1);
		}
		
		final String key;
		if (this.tag != null) {
			// state - 1 maps focused, flat and normal to 0, 1 and 2, so tag 7 in the flat state
			// gives "map_pin_7_1" and an untagged focused marker gives "map_pin_0".
			key = String.format(Locale.US, "map_pin_%d_%d", this.tag.id, state-1);	
		}
		else {
			key = String.format(Locale.US, "map_pin_%d", state-1);
		}
			
		// The key holds only the tag id and state, so all markers sharing those reuse one bitmap;
		// a hit that has been recycled is rebuilt below.
		Bitmap result = android.support.v4.content.a_2.getImageCache$26117293(context).a(key);
		
        final int background = com.allevan.android.goevent.goframework.managers.ColorManager.getInstance(context).getColor("button_background_pressed");
        final int border = com.allevan.android.goevent.goframework.managers.ColorManager.getInstance(context).getColor("button_background");
        // If the bitmap is already in cache
		if (result != null && !result.isRecycled()) {
			this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(result));
			return;
		}
		
		// If we don't have a tag
        if (this.tag == null) {
        	if (focus) {
        		result = VenueMarker.createPin(context.getResources(), border, background, true);
        	}
        	else if (this.flat) {
        		result = VenueMarker.createFlatPin(context.getResources(), border, background);
        	}
        	else {
        		result = VenueMarker.createPin(context.getResources(), border, background, false);
        	}
        }
        // Venue tag
        else {
            final BitmapDrawable tag = VenueMarker.getVenueTag(context, this.tag.id, this.tag.imageSuffix);
            // A tag color of 0 falls back to the pressed-button background color.
            final int color = this.tag.color == 0 ? background : this.tag.color;
            if (focus) {
            	if (tag != null) {
            		final Bitmap pin = VenueMarker.tintResource(context.getResources(), R.drawable.maps_default_pin_selected, border);
            		final int topOffset = context.getResources().getDimensionPixelOffset(R.dimen.maps_pin_offset_selected);
            		result = VenueMarker.overlayBitmap(pin, tag.getBitmap(), topOffset);
            	}
            	else {
            		result = VenueMarker.createPin(context.getResources(), border, color, true);
            	}	
            }
            else if (this.flat) {
            	if (tag != null) {
            		// With a tag image, the flat state uses that bitmap as it is, with no pin
            		// around it.
            		result = tag.getBitmap();
            	}
            	else {
            		result = VenueMarker.createFlatPin(context.getResources(), border, color);
            	}
            }
            else {
            	if (tag != null) {
            		final Bitmap pin = VenueMarker.tintResource(context.getResources(), R.drawable.maps_default_pin, border);
            		final int topOffset = context.getResources().getDimensionPixelOffset(R.dimen.maps_pin_offset);
            		result = VenueMarker.overlayBitmap(pin, tag.getBitmap(), topOffset);
            	}
            	else {
            		result = VenueMarker.createPin(context.getResources(), border, color, false);
            	}
            }
        }
        // The new bitmap is cached under the key before it is applied, so the next marker with the
        // same tag and state skips composing.
        android.support.v4.content.a_2.getImageCache$26117293(context).a(key, result);
        this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(result));
	}
}
