/*
 * Draws the augmented-reality overlay: each marker that is both in view and active, a baseline
 * along the bottom edge, and a radar compass on top. ArController feeds it through setMarkers,
 * setAzimuth and setPitch and then invalidates it; the view only reads that state in onDraw. When
 * a drawn marker is selected, the baseline is split around an upward arrow under that marker's
 * screen x.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Collection;

public class ARView extends View {

	// View
	private int measuredWidth;
	private int measuredHeight;

	// In radians
	private double azimuth;
	private Collection<PoiMarkerView> markers;
	private double pitch;

	private RadarView compass;
	private Paint linePaint;
	private Paint fillPaint;
	private Paint whitePaint;
	
	private Path arrowPath;

	// Arrow parameters
	private int arrowHeight;
	private int arrowWidth;

	public ARView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		Orientation orientation = Orientation.PORTRAIT;

		// Setup paints
		linePaint = new Paint();
		fillPaint = new Paint();
		arrowHeight = getResources().getDimensionPixelSize(
				R.dimen.ar_arrow_height);
		arrowWidth = getResources()
				.getDimensionPixelSize(R.dimen.ar_arrow_width);

		fillPaint.setColor(ColorManager.getInstance(getContext()).getColor("view_background"));
		fillPaint.setStyle(Style.FILL);
		fillPaint.setAntiAlias(true);

		linePaint.setColor(ColorManager.getInstance(getContext()).getColor("view_background"));
		linePaint.setStyle(Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(1f);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setAntiAlias(true);
		
		compass = new RadarView(context);

		// Path
		arrowPath = new Path();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken as they are whatever the mode, so the view fills the space its
		// parent offers; these values, not getWidth and getHeight, place the baseline and arrow.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean active = false;

		// markers stays null until ArController first refreshes with a known location; until then
		// only the baseline and compass are drawn.
		if (markers != null)
			for (PoiMarkerView m : markers)
				if (m.isInView())
					if (m.isActive()) {
						m.draw(canvas);

						if (m.isSelected()) {
							active = true;

							// The triangle has its base on the bottom edge and its tip arrowHeight
							// above it. Example: screen x 200, arrowWidth 10, arrowHeight 20 and
							// height 500 give corners (190,500), (200,480) and (210,500).
							arrowPath.reset();
							arrowPath.moveTo(m.getScreenX() - arrowWidth,
									measuredHeight);
							arrowPath.lineTo(m.getScreenX(), measuredHeight
									- arrowHeight);
							arrowPath.lineTo(m.getScreenX() + arrowWidth,
									measuredHeight);
							arrowPath.close();

							canvas.drawPath(arrowPath, fillPaint);

							// The outline runs from the left edge to the arrow, up and down its
							// two sides, then on to the right edge, so the baseline appears to
							// bend around the arrow.
							canvas.drawLine(0, measuredHeight, m.getScreenX()
									- arrowWidth, measuredHeight, linePaint);
							canvas.drawLine(m.getScreenX() - arrowWidth,
									measuredHeight, m.getScreenX(),
									measuredHeight - arrowHeight, linePaint);
							canvas.drawLine(m.getScreenX(), measuredHeight
									- arrowHeight, m.getScreenX() + arrowWidth,
									measuredHeight, linePaint);
							canvas.drawLine(m.getScreenX() + arrowWidth,
									measuredHeight, measuredWidth,
									measuredHeight, linePaint);

						}
					}

		if (!active) {
			canvas.drawLine(0, measuredHeight, measuredWidth, measuredHeight,
					linePaint);
		}

		// The radar is updated from the latest azimuth, pitch and markers on every frame and drawn
		// last, so it sits above the markers and the baseline.
		compass.shiftX();
		compass.shiftY();
		compass.updateLayout();
		compass.updateMarkers(azimuth, pitch, markers);
		compass.draw(canvas);
	}

	/**
	 * @param azimuth
	 *            azimuth at the center of the screen
	 */
	public final void setAzimuth(double azimuth) {
		this.azimuth = azimuth;
	}

	public final void setMarkers(Collection<PoiMarkerView> markers) {
		this.markers = markers;
	}

	public final void setPitch(double pitch) {
		this.pitch = pitch;
	}

	public final int getArrowHeight() {
		return arrowHeight;
	}

	/**
	 * ArController.getMarkerY uses this as the top offset for vertical placement: half the radar
	 * height plus 5 pixels.
	 */
	public final int getCompassOffset() {
		return (compass.getHeight() / 2) + 5;
	}
}
