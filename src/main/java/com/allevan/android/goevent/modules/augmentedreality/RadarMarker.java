/*
 * Draws one radar blip bitmap at a polar position around a fixed center.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class RadarMarker extends OverlayView {
	private double radius, angle;
	private double centerX, centerY;
	private Bitmap bitmap;

	public RadarMarker(Context context, double centerX, double centerY,
			double angle, double radius, Bitmap bitmap) {
		super(context);
		this.angle = angle;
		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY;
		this.show();
		this.bitmap = bitmap;
	}

	@Override
	public final void updateLayout() {
		// The layout box starts at the inherited offset and is sized to the bitmap.
		this.layout((int) this.getOffsetX(), (int) this.getOffsetY(),
				(int) this.getOffsetX() + this.bitmap.getWidth(),
				(int) this.getOffsetY() + this.bitmap.getHeight());
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (this.isVisible()) {
			// Angle 0 puts the blip straight above the center, and positive angles move it left
			// because x subtracts radius·sin. For example, angle π/2 with radius 10 places it 10
			// px left of center. Subtracting half the bitmap size centers the image on that point.
			canvas.drawBitmap(this.bitmap, (float) (this.centerX - this.radius
					* Math.sin(this.angle) - this.bitmap.getWidth() / 2),
					(float) (this.centerY - this.radius * Math.cos(this.angle) - this.bitmap
							.getHeight() / 2), OverlayView.getSharedPaint());
		}
	}
}
