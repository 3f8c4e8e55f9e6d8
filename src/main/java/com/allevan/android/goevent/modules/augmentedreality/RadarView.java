/*
 * Renders a radar overlay made of a background bitmap, a field-of-view bitmap and one blip per
 * active marker. updateMarkers rebuilds the RadarMarker list from each PoiMarkerView's bearing and
 * distance. onDraw then draws the background, the vision bitmap and each blip, rotated for
 * non-portrait orientations. The background must be loaded before updateMarkers or updateLayout,
 * since both read its size.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.allevan.android.goevent.goframework.managers.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class RadarView extends OverlayView {
	private Orientation orientation = Orientation.PORTRAIT;
	private List<RadarMarker> markers = new ArrayList<RadarMarker>();
	private Bitmap background, vision, poi;

	public RadarView(Context context) {
		super(context);
		this.background = ImageLoader.getInstance(context).getCachedBitmap("ar_radar_background");
		this.vision = ImageLoader.getInstance(context).getCachedBitmap("ar_radar_vision");
		this.poi = ImageLoader.getInstance(this.getContext()).getCachedBitmap("ar_radar_poi");
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		this.markers.clear();
		this.background = null;
		this.vision = null;
		this.poi = null;
	}

	public final void updateMarkers(double azimuth, double rangeInMeters, Collection<PoiMarkerView> views) {
		// Old blips are dropped on each call, and a null collection leaves the radar empty.
		this.markers.clear();
		// The background width sets both the radar center and its scale; the center's y coordinate
		// also uses width/2.
		final int width = this.background.getWidth();
		if (views != null) {
			for (PoiMarkerView view : views) {
				if (view.isActive()) {
					double angleRad = azimuth - view.getBearing();
					double distRatio = view.getDistance() / rangeInMeters;
					// Wraps negative differences into 0..2π: azimuth 0.5 with bearing 1.0 gives
					// -0.5, which becomes about 5.78.
					if (angleRad < 0) {
						angleRad = 2 * Math.PI + angleRad;
					}
					// The radius is 2/5 of the width times distance/range: a 300 px width with 500
					// m at a 1000 m range gives 60 px, and points beyond range land farther out.
					this.markers.add(new RadarMarker(this.getContext(), this.getOffsetX()
							+ width / 2, this.getOffsetY() + width / 2, angleRad,
							(2 * distRatio * width / 5),
							this.poi));
				}
			}
		}
	}

	@Override
	public final void updateLayout() {
		this.layout((int) this.getOffsetX(), (int) this.getOffsetY(),
				(int) this.getOffsetX() + this.background.getWidth(),
				(int) this.getOffsetY() + this.background.getHeight());
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (this.isVisible() && this.background != null) {
			canvas.save();
			if (this.orientation != Orientation.PORTRAIT) {
				// Rotates about the background center by the orientation angle in degrees, so
				// LANDSCAPE turns 90°.
				canvas.rotate((float) Math.toDegrees(this.orientation.getAngle()),
						this.getLeft() + this.background.getWidth() / 2, this.getTop() + this.background.getHeight() / 2);
			}
			canvas.drawBitmap(this.background, this.getLeft(),
					this.getTop(), OverlayView.getSharedPaint());
			canvas.drawBitmap(this.vision, this.getLeft(),
					this.getTop(), OverlayView.getSharedPaint());
			// Blips are drawn inside the same rotation, so they turn together with the radar.
			for (RadarMarker marker : this.markers) {
				marker.draw(canvas);
			}
			canvas.restore();
		}
	}
}
