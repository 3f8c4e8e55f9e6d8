package com.allevan.android.goevent.modules.augmentedreality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

/**
 * A single AR marker: it draws its POI bitmap and name centred on (screenX, screenY), rotated for
 * the screen orientation.
 */
@SuppressLint("ViewConstructor")
public final class PoiMarkerView extends View implements Comparable<Object> {
	private PointOfInterest poi;// Contains the geolocation data of this marker

	/*
	 * Whether to display this marker in the view, i.e. whether the marker is
	 * inside the user field of view.
	 */
	private boolean inView = true;

	/*
	 * Indicate whether the marker can be drawn.
	 */
	private boolean active = true;

	/*
	 * Indicates the orientation of the screen in order to rotate labels used by
	 * this overlay
	 */
	private Orientation orientation = Orientation.PORTRAIT;

	/*
	 * The unscaled source bitmap of this marker.
	 */
	private Bitmap sourceBitmap = null;

	/*
	 * The scaled bitmap used by this marker for display.
	 */
	private Bitmap scaledBitmap = null;

	// The scale to apply onto the unscaled bitmap
	private float scale = 1.0f;

	// The paint to use for drawing this marker
	private Paint markerPaint = null;

	private int screenX, screenY;

	// When a marker is rendered in a selected state, its normal paint is
	// swapped with the dimmedPaint and this indicates that this marker consumed
	// a click and shouldn't be considered for another click event
	private boolean highlighted = false;

	/*
	 * Paint for the text of this POI.
	 */
	private Paint textPaint = null;

	/* A bounding Rect used by the text label of this marker. */
	private Rect textBounds = new Rect();

	/**
	 * Comparator function used to sort a collection of POIs from the near to
	 * the far away.
	 * */
	@Override
	public final int compareTo(Object object) {
		// Any argument that is not a PoiMarkerView throws ClassCastException, so mixed collections
		// cannot be sorted.
		PoiMarkerView marker = (PoiMarkerView) object;
		return Double.compare(this.poi.getDistance(), marker.poi.getDistance());
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		// Ensure that the current scaled bitmap is effectively freed by the
		// platform when this marker is destroyed.
		if (this.scaledBitmap != null && this.scaledBitmap != this.sourceBitmap) {
			this.scaledBitmap.recycle();
		}
	}

	static final ColorFilter dimFilter;
	static {
		ColorMatrix dim = new ColorMatrix();
		// Scales RGB to 70% and leaves alpha unchanged, so selected markers look darker but not
		// more transparent.
		dim.setScale(0.7f, 0.7f, 0.7f, 1.0f);
		dimFilter = new ColorMatrixColorFilter(dim);
	}

	/**
	 * Constructor initializes the poi and bitmap for this marker, sets up the
	 * text paint and initializes other fields.
	 */
	public PoiMarkerView(Context context, PointOfInterest poi,
			Bitmap sourceBitmap) {
		super(context);
		this.markerPaint = PaintCache.getDefaultPaint();
		this.textPaint = PaintCache.getTitlePaint(context);
		this.poi = poi;
		// The field is still null at this point, so any non-null bitmap triggers the first
		// scaling.
		if (sourceBitmap != this.sourceBitmap) {
			this.sourceBitmap = sourceBitmap;
			this.rescaleBitmap();
		}
	}

	public final PointOfInterest getPoi() {
		return this.poi;
	}

	public final boolean isActive() {
		return this.active;
	}

	public final boolean isInView() {
		return this.inView;
	}

	public final void setInView(boolean inView) {
		this.inView = inView;
	}

	public final void activate() {
		this.active = true;
	}

	public final boolean isHighlighted() {
		return this.highlighted;
	}

	public final void highlight() {
		// Mark whether this marker was drawn with a selected state.
		// This indicates that this marker consumed a click event which
		// shouldn't be reused.
		this.highlighted = true;
	}

	@Override
	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		// Deselecting also clears the highlight, so the marker can consume a click again.
		if (!selected) {
			this.markerPaint = PaintCache.getDefaultPaint();
			this.highlighted = false;
		} else {
			this.markerPaint = PaintCache.getDimmedPaint();
		}
	}

	public final void setScreenX(int x) {
		this.screenX = x;
	}

	public final int getScreenX() {
		return this.screenX;
	}

	public final void setScreenY(int y) {
		this.screenY = y;
	}

	public final int getScreenY() {
		return this.screenY;
	}

	public final void setScale(float scale) {
		// Only rescale when the scale actually changes.
		if (scale != this.scale) {
			this.scale = scale;
			this.rescaleBitmap();
		}
	}

	private void rescaleBitmap() {
		if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
			// Both recycle checks compare against sourceBitmap because createBitmap can hand back
			// a bitmap that must not be freed along with the source.
			if (this.scaledBitmap != null && this.scaledBitmap != this.sourceBitmap) {
				// A previous bitmap was scaled, free it.
				this.scaledBitmap.recycle();
			}
			if (this.scale == 1) {
				this.scaledBitmap = Bitmap.createBitmap(this.sourceBitmap);
			} else { // Rescale if necessary
				// The size is clamped to at least 1 px. For example, a 64 px source at scale 0.01
				// gives 0, which becomes 1, and createScaledBitmap never gets a zero size.
				final int width = Math.max((int) (this.sourceBitmap.getWidth() * this.scale), 1);
				final int height = Math.max((int) (this.sourceBitmap.getHeight() * this.scale), 1);
				this.scaledBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, width, height, true);
			}
		}
	}

	public final Bitmap getBitmap() {
		return this.scaledBitmap;
	}

	/**
	 * Updates the distance between the specified location and this POI.
	 * 
	 * @see PointOfInterest#updateDistance(Location)
	 */
	public final void updateLocation(Location location) {
		this.poi.updateDistance(location);
	}

	/**
	 * Accessor to this marker distance to the current device position.
	 * 
	 * @return This PointOfInterest's distance from current position.
	 */
	public final double getDistance() {
		return this.poi.getDistance();
	}

	public final void setBearing(double bearing) {
		this.poi.setBearing(bearing);
	}

	/**
	 * Accessor to this marker bearing.
	 * 
	 * @return This PointOfInterest's bearing.
	 */
	public final double getBearing() {
		return this.poi.getBearing();
	}

	/**
	 * Accessor to this marker geolocation.
	 * 
	 * @return A Location object describing this point.
	 */
	public final Location getLocation() {
		return this.poi.getLocation();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (!this.scaledBitmap.isRecycled() && this.poi.isVisible() && this.active && !this.scaledBitmap.isRecycled()) {
			// This outer save pairs with the final restore, so the orientation rotation does not
			// leak into later drawing.
			canvas.save();
			switch (this.orientation) {
				case PORTRAIT_REVERSE:
					// Each rotation pivots on the marker's screen point, so the marker turns in
					// place rather than around the canvas origin.
					canvas.rotate((float) Math.toDegrees(Math.PI), this.screenX, this.screenY);
					break;
				case LANDSCAPE:
					canvas.rotate((float) Math.toDegrees(Math.PI / 2), this.screenX, this.screenY);
					break;
				case LANDSCAPE_REVERSE:
					canvas.rotate(-(float) Math.toDegrees(Math.PI / 2), this.screenX, this.screenY);
					break;
				default:
					break;
			}

			// Draw the marker and its title
			canvas.drawBitmap(this.scaledBitmap,
					this.screenX - this.scaledBitmap.getWidth() / 2, this.screenY - this.scaledBitmap.getHeight() / 2,
					this.markerPaint);

			// This inner save lets the text scaling be undone before super.onDraw, while the
			// rotation stays in effect.
			canvas.save();
			this.textPaint.getTextBounds(this.poi.getName(), 0, this.poi.getName().length(), this.textBounds);

			// Text is scaled to twice the marker scale about the same point. For example, a marker
			// scale of 0.5 draws the text at the paint's own size.
			canvas.scale(this.scale * 2, this.scale * 2, this.screenX, this.screenY);
			canvas.drawText(
					this.poi.getName(),
					this.screenX - this.textBounds.width() / 2,
					this.screenY + this.textBounds.height() / 2, this.textPaint);

			canvas.restore();
			super.onDraw(canvas);

			canvas.restore();
		}
	}
}
