/*
 * Shows a live camera preview with venue markers drawn over it, and a footer panel that describes
 * the selected venue. onCreateView builds and colors the views and runs loadVenues on a thread
 * that it then joins. It hands the resulting markers to an ArController, which reports back
 * through the ARFragmentCallbacks methods. onResume and setInitialized call startCamera; onPause,
 * clearInitialized and onDestroy stop the preview, release the camera and stop tracking. The
 * preview can only start once the TextureView surface exists, so openCamera is also run from
 * onSurfaceTextureAvailable, while setState switches the footer between its layouts according to
 * the state field.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.managers.TutorialManager;
import com.allevan.android.goevent.goframework.managers.TutorialType;
import com.allevan.android.goevent.modules.photobooth.CameraException;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ARFragment extends BaseGoeventFragment implements TextureView.SurfaceTextureListener, View.OnClickListener, ARFragmentCallbacks {

	/**
	 * Selects venues that have GPS coordinates, left-joined to their shows. %1$s receives
	 * SqliteUtils.formatDate(now) and %2$s receives SqliteUtils.formatTime(now), and date('%1$s',
	 * '+1 day') is SQLite's next-day date. VenueDistance is the constant 0, so rows end up ordered
	 * by venue id, then by show start date and time. loadVenues relies on that grouping. A venue
	 * with no matching show still yields one row, with null show columns.
	 */
	private static final String AR_QUERY = "SELECT Venues._id                                                      AS VenueId, " +
												   "Venues.title                                                    AS VenueTitle, " +
												   "Venues.gps_latitude                                             AS Latitude, " +
												   "Venues.gps_longitude                                            AS Longitude, " +
												   "0    AS VenueDistance, " +
												   "ShowsExtended.date_start                                        AS DateStart, " +
												   "ShowsExtended.time_start                                        AS TimeStart, " +
												   "ShowsExtended.date_end                                          AS DateEnd, " +
												   "ShowsExtended.time_end                                          AS TimeEnd, " +
												   "ShowsExtended.object_id                                         AS ObjectId, " +
												   "ShowsExtended.object_title                                      AS Title, " +
												   "ShowsExtended.object_type                                       AS ObjectType, " +
												   "ShowsExtended.object_photo_suffix AS PhotoSuffix " +
											"FROM Venues LEFT OUTER JOIN ShowsExtended " + 
												 "ON ShowsExtended.venue_id = Venues._id AND " +
													// Only shows ending later today or belonging to today's reference date are joined.
													"( " + 
														"(ShowsExtended.date_end = '%1$s' AND (ShowsExtended.time_end >= '%2$s' OR ShowsExtended.time_end IS NULL)) OR " +
														"(ShowsExtended.ref_date = '%1$s' AND (ShowsExtended.date_end = date('%1$s', '+1 day') OR " + 
														"ShowsExtended.date_end IS NULL)) " +
													") " +
											"WHERE Venues.gps_latitude IS NOT NULL AND Venues.gps_longitude IS NOT NULL " +
											"ORDER BY VenueDistance, VenueId, DateStart, TimeStart";

	private TextureView cameraPreview;
	private Camera camera;
	private ARView overlay;
	private FrameLayout footer;
	private FrameLayout detailPanel;
	private ViewGroup detailContent;
	private TextView detailEmpty;
	private TextView errorView;
	private TextView emptyView;	

	/**
	 * Set by suspendAr and cleared by startCamera; while it is true, openCamera and
	 * onSurfaceTextureAvailable do nothing.
	 */
	private boolean paused;

	private final CameraErrorLogger cameraErrorHandler = new CameraErrorLogger();
	/**
	 * True once openCamera has reached its startPreview step; stopPreview and releaseCamera clear
	 * it.
	 */
	private boolean cameraOpened;
	/**
	 * Lets startCamera pass the field of view to the controller only on the first start.
	 */
	private boolean trackingStarted;
	/**
	 * Used as the field of view until openCamera replaces both angles with the camera's reported
	 * horizontal and vertical view angles.
	 */
	private float horizontalAngle = 42.5f;
	private float verticalAngle = 54.8f;
	/**
	 * One bitmap shared by every marker, which is why onDestroy skips it when recycling marker
	 * bitmaps.
	 */
	private Bitmap poiBackground;
	
	/**
	 * Stays null when the query cursor is null; otherwise loadVenues assigns the complete list in
	 * one step.
	 */
	private List<PoiMarkerView> pois = null;

	/**
	 * Holds one of the AR_SHOW* constants and is written only by setState; it starts at 0, which
	 * matches none of them.
	 */
	private int state;

	private ArController controller2;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.ar_layout, container, false);

		this.cameraPreview = (TextureView) view.findViewById(R.id.camera_preview);
		this.cameraPreview.setSurfaceTextureListener(this);
		
		this.footer = (FrameLayout) view.findViewById(R.id.ar_footer);
		this.footer.setBackgroundColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("view_background"));
		this.detailPanel = (FrameLayout) this.footer.findViewById(R.id.ar_detail);
		a_2.setBackground(	detailPanel,
									ColorManager.getInstance(this.getActivity().getApplicationContext()).getStateDrawable("view_background", "list_cell_pressed"));
		this.detailContent = (ViewGroup) this.detailPanel.findViewById(R.id.ar_detail_content);
		this.detailEmpty = (TextView) this.detailPanel.findViewById(R.id.ar_detail_empty);
		this.detailEmpty.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_text"));

		this.emptyView = (TextView) this.footer.findViewById(android.R.id.empty);
		this.emptyView.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_text"));
		Drawable emptyCompound = ImageLoader.getInstance(this.getActivity().getApplicationContext()).getDesignDrawable("ar_footer_empty_mask");
		emptyCompound.setColorFilter(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_title"), PorterDuff.Mode.MULTIPLY);
		this.emptyView.setCompoundDrawablesWithIntrinsicBounds(emptyCompound, null, null, null);

		this.errorView = (TextView) this.footer.findViewById(R.id.error);
		this.errorView.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_text"));
		Drawable errorCompound = ImageLoader.getInstance(this.getActivity().getApplicationContext()).getDesignDrawable("ar_footer_error_mask");
		errorCompound.setColorFilter(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_title"), PorterDuff.Mode.MULTIPLY);
		this.errorView.setCompoundDrawablesWithIntrinsicBounds(errorCompound, null, null, null);

		this.poiBackground = ImageLoader.getInstance(this.getActivity().getApplicationContext()).getCachedBitmap("ar_poi_background");

		final View tutorialButton = view.findViewById(R.id.ar_tutorial_button);
		tutorialButton.setBackgroundDrawable(ImageLoader.getInstance(this.getActivity().getApplicationContext()).getAutocolorPressedDrawable("ar_tutorial_button"));
		tutorialButton.setOnClickListener(this.tutorialClickListener);
		// Shown automatically on creation, without the extra true argument that
		// TutorialClickListener passes.
		TutorialManager.getInstance(this.getActivity()).showTutorial(inflater, TutorialType.AR, this.getActivity().getWindow().getDecorView(), this.getResources().getConfiguration().orientation);
		
		this.setState(AR_SHOWLOADING);
		// The join below blocks onCreateView until loadVenues finishes, so pois is final, possibly
		// null, before setMarkers receives it.
		final Thread thread = new Thread(new ScheduleLoader(this));
		thread.start();
		
		// Look up the overlay while the data loads.
		this.overlay = (ARView) view.findViewById(R.id.camera_overlay);

		try {
			thread.join();
			// A null list only gets logged; the fragment carries on and the controller is handed
			// null markers.
			if (this.pois == null) {
				Log.e("AugmentedRealityActivity", "Error while fetching data");
			}
		} catch (final InterruptedException exception) {
		}		
		
		// showPoi fills these views: timeView receives the distance text and distanceView receives
		// the show time text.
		this.detailHolder = new ViewHolder();
		this.detailHolder.titleView = (TextView) this.detailPanel.findViewById(R.id.ar_main_title);
		this.detailHolder.titleView.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_title"));

		this.detailHolder.timeView = (TextView) this.detailPanel.findViewById(R.id.ar_distance);
		this.detailHolder.timeView.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_text"));
		
		Drawable detailCompound = ImageLoader.getInstance(this.getActivity().getApplicationContext()).getDesignDrawable("whats_on_distance_icon_mask");
		detailCompound.setColorFilter(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_text"), PorterDuff.Mode.MULTIPLY);
		this.detailHolder.timeView.setCompoundDrawablesWithIntrinsicBounds(detailCompound, null, null, null);
		
		this.detailHolder.subtitleView = (TextView) this.detailPanel.findViewById(R.id.ar_title);
		this.detailHolder.subtitleView.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_title"));
		
		this.detailHolder.distanceView = (TextView) this.detailPanel.findViewById(R.id.ar_subtitle);
		this.detailHolder.distanceView.setTextColor(ColorManager.getInstance(this.getActivity().getApplicationContext()).getColor("list_cell_text"));

		this.detailHolder.imageView = (AsyncImageView) this.detailPanel.findViewById(R.id.ar_image);
		this.detailHolder.imageView.setInDensity(this.getResources().getInteger(R.integer.image_density));
		
		// Built after the markers exist; registering the fragment lets the controller reach its
		// ARFragmentCallbacks methods.
		this.controller2 = new ArController(this.getActivity(), this.overlay);
		this.controller2.addListener(this);
		this.controller2.setMarkers(this.pois);

		return view;
	}
	
	/** Lógica chamada paralelamente, em uma thread. 
	 */
	protected final void loadVenues() {
		// Running 1-based count of kept venues, passed to EventPoint's constructor as its
		// description argument.
		int i = 1;
		final Date now = new Date();

		final String query = String.format(Locale.US, AR_QUERY, 	SqliteUtils.formatDate(now), 
																SqliteUtils.formatTime(now));

		final Cursor data = SqliteUtils.rawQuery(DatabaseManager.getInstance(this.getActivity()).getDatabase(), query);
		if (data != null) {
			final List<PoiMarkerView> tempPois = new LinkedList<PoiMarkerView>();

			// Starting at -1 makes the first row open a new venue, as long as no venue has id -1.
			int previousVenueId = -1;
			while (data.moveToNext()) {				
				final int venueId = a_2.getInt(data, "VenueId");
				
				// Rows are ordered by venue, so only the first show of each venue is kept.
				if (venueId != previousVenueId) {
					final String description = String.valueOf(i);
					
					final double latitude = a_2.getDouble(data, "Latitude");
					final double longitude = a_2.getDouble(data, "Longitude");
					// The description field is then replaced by the venue title. The show columns
					// land in these fields: ObjectType in venueId, Title in venue, PhotoSuffix in
					// title, DateStart in startDate, TimeStart in endDate and TimeEnd in
					// updatedDate. showPoi and onClick read them under these names.
					final EventPoint eventPoint = new EventPoint(venueId, description, latitude, longitude);
						eventPoint.description = 	a_2.getString	(data, "VenueTitle"		);
						eventPoint.eventId = 		a_2.getInt		(data, "ObjectId"		);
						eventPoint.venueId = 		a_2.getInt		(data, "ObjectType"		);
						eventPoint.venue = 			a_2.getString	(data, "Title"			);
						
						eventPoint.title = 			a_2.getString	(data, "PhotoSuffix"	);
						eventPoint.startDate=		a_2.getDate		(data, "DateStart"		);
						eventPoint.endDate= 		a_2.getTime		(data, "TimeStart"		);
						a_2.getDate(data, "DateEnd");
						eventPoint.updatedDate=		a_2.getTime		(data, "TimeEnd"		);
						
						// Every marker receives the same poiBackground bitmap.
						tempPois.add(new PoiMarkerView(this.getActivity(), eventPoint, this.poiBackground));
						i++;	
						previousVenueId = venueId;
				}
			}
			
			data.close();
			
			// Assigned only after the loop, so other code sees either null or the full list, never
			// a partial one.
			this.pois = new ArrayList<PoiMarkerView>(tempPois);
		}
	}

	@Override
	public void onDestroy() {
		// Same steps, in the same order, as suspendAr, but paused is not set.
		this.stopPreview();
		this.releaseCamera();
		this.stopTracking();

		// Recycles every marker bitmap except the shared poiBackground, then empties the list
		// while holding its lock.
		if (this.pois != null) {
			synchronized (this.pois) {
				for (final PoiMarkerView poi : this.pois) {
					if (poi.getBitmap() != null && poi.getBitmap() != this.poiBackground) {
						poi.getBitmap().recycle();
					}
				}
				this.pois.clear();
			}
		}
		
		super.onDestroy();
	}

	@Override
	public void onPause() {
		this.suspendAr();

		super.onPause();
	}
	
	@Override
	public final String getMetricsViewName() {
		return "/schedule/ar";
	}

	@Override
	public final void clearInitialized() {
		super.clearInitialized();
		suspendAr();
	}

	/**
	 * Order matters because releaseCamera nulls camera: stopPreview must run first for
	 * camera.stopPreview to be reached at all.
	 */
	private void suspendAr() {
		this.paused = true;
		this.stopPreview();
		this.releaseCamera();
		this.stopTracking();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		this.startCamera();
	}

	@Override
	public final void setInitialized() {
		super.setInitialized();
		this.startCamera();
	}

	/**
	 * If openCamera throws, the error dialog is shown and tracking is not started. The field of
	 * view is sent only on the first start. Later calls just restart tracking, so angles read by a
	 * later openCamera are not passed on.
	 */
	private void startCamera() {
		this.paused = false;

		if (!this.cameraOpened) {
			try {
				this.openCamera();
			} catch (final Exception exception) {
				this.showCameraError();
				return;
			} 
		}

		if (!this.trackingStarted) {
			if (!this.trackingStarted) {
				if (this.controller2 != null) {
					this.controller2.setFieldOfView(this.horizontalAngle, this.verticalAngle);
				}
				
				this.startTracking();
				this.trackingStarted = true;
			}
		} else {
			this.startTracking();
		}
	}

	/**
	 * The dialog cannot be cancelled, and its single button finishes the host activity through
	 * CameraErrorDismissListener.
	 */
	private void showCameraError() {
		final CameraErrorDismissListener dismissListener = new CameraErrorDismissListener(this);
		final TextManager textManager = TextManager.getInstance(this.getActivity());

		new AlertDialog.Builder(this.getActivity()).setCancelable(false)
													.setIcon(android.R.drawable.ic_dialog_alert)
													.setTitle(textManager.getText(112))
													.setMessage(textManager.getText(106105))
													.setNeutralButton(textManager.getText(100), dismissListener)
													.show();
	}

	/**
	 * Returns silently when paused, detached, or when the preview surface is not yet available. In
	 * that last case cameraOpened stays false, so onSurfaceTextureAvailable calls this method
	 * again. An exception from Camera.open, or a null result, becomes a CameraException.
	 */
	private void openCamera() throws CameraException, IOException {
		if (this.paused || this.getActivity() == null) {
			return;
		}

		if (this.camera == null) {
			try {
				this.camera = Camera.open();
			} catch (final Exception exception) {
				throw new CameraException(exception);
			}

			if (this.camera == null) {
				throw new CameraException(null);
			}
		}

		// The view angles replace the defaults on every call that gets this far, even when the
		// surface is not ready yet.
		if (this.camera != null) {
			final Camera.Parameters parameters = this.camera.getParameters();

			this.horizontalAngle = parameters.getHorizontalViewAngle();
			this.verticalAngle = parameters.getVerticalViewAngle();
		}

		if (!this.cameraPreview.isAvailable() || this.camera == null) {
			return;
		} else if (this.cameraOpened) {
			// Already previewing, so the preview is stopped before being set up again below.
			this.stopPreview();
		}
		
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        // Orientation is taken from the info of camera id 0.
        android.hardware.Camera.getCameraInfo(0, info);

        int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // Adding 360 before the modulo keeps the result non-negative. With a sensor orientation of
        // 90, ROTATION_0 gives 90, ROTATION_90 gives 0, and ROTATION_270 gives (90 - 270 + 360) %
        // 360 = 180.
        int result = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
        
        Camera.Size s = this.camera.getParameters().getPreviewSize();
        
        // Width over height of the preview, multiplied by the screen width to get the view height.
        // For example, a 640x480 preview on a 720-pixel-wide screen gives floor(1.333 * 720) =
        // 960, so the view is 720 wide and 960 high.
        double aspectRatio = (double)s.width/s.height;
        int screenH = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int screenW = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();	        
        
        int aux = (int) Math.floor(aspectRatio*screenW);

		this.cameraPreview.setLayoutParams(new FrameLayout.LayoutParams(screenW, aux));		

		// getHeight reflects the last layout pass, not the parameters just set. When the preview
		// is shorter than the overlay, the camera frame is sized to the preview and the footer
		// takes the rest of the screen. -1 is MATCH_PARENT; on a 1280-pixel-high screen with the
		// 960 above, the footer gets 320.
		if (this.cameraPreview.getHeight() < this.overlay.getHeight()) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenW, aux);

			this.getView().findViewById(R.id.ar_camera_frame_layout).setLayoutParams(p);	
			p = new LinearLayout.LayoutParams(-1, screenH - aux);
			this.footer.setLayoutParams(p);
		}

		// An IOException here propagates to the callers, which show the camera error dialog.
		this.camera.setPreviewTexture(this.cameraPreview.getSurfaceTexture());

		this.camera.setErrorCallback(this.cameraErrorHandler);
		
		// A failing startPreview releases the camera instead of throwing.
		try {
			this.camera.startPreview();
		} catch (final Throwable exception) {
			this.releaseCamera();
		}
		
		this.cameraOpened = true;
	}

	@Override
	public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
		// Acts only when a camera is already held and the fragment is not paused. An open preview
		// just gets the new texture; otherwise openCamera runs again, this time past its
		// availability check.
		if (this.camera != null && !this.paused) {
			if (this.cameraOpened) {
				try {
					this.camera.setPreviewTexture(surface);
				} catch (final IOException exception) {
					this.showCameraError();
				}
			} else {
				try {
					this.openCamera();
				} catch (final Exception exception) {
					this.showCameraError();
				}
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		this.stopPreview();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
	}

	// Stops the camera preview.
	private void stopPreview() {
		// cameraOpened is cleared even when no camera is held.
		if (this.camera != null && this.cameraOpened) {
			this.camera.stopPreview();
		}

		this.cameraOpened = false;
	}

	private void startTracking() {
		if (this.controller2 != null) {
			this.controller2.start();
		}
	}

	private void stopTracking() {
		if (this.controller2 != null) {
			this.controller2.stop();
		}
	}

	// Releases the camera.
	private void releaseCamera() {
		if (this.camera != null) {
			this.camera.release();
			// With camera null, the next openCamera calls Camera.open again.
			this.camera = null;
			this.cameraOpened = false;
		}
	}	
	
	@Override
	public final void onLoadComplete() {
		// Only leaves the loading state; an error or selection state that arrived first is kept.
		if (this.state == AR_SHOWLOADING) {
			this.setState(AR_SHOWCONTENT);
		}
	}

	@Override
	public final void showPoi(final PoiMarkerView marker) {
		if (this.getActivity() != null) {
			final TextManager textManager = TextManager.getInstance(this.getActivity());
			final EventPoint eventPoint = (EventPoint) marker.getPoi();
			this.detailHolder.titleView.setText(eventPoint.description);
			
			// Three ranges: above 50000 a fixed text is used; above 1000 the value divided by 1000
			// is formatted, so 2345.0 gives 2.345; otherwise it is rounded up to a whole number,
			// so 420.2 gives 421.
			final double distance = eventPoint.getDistance();
			this.detailHolder.timeView.setText(	distance > 50000.0 	? textManager.getText(51700) : 
												distance > 1000		? 
												String.format(textManager.getText(51701), distance / 1000) 	: 
												String.format(textManager.getText(51702), (int) Math.ceil(distance)));

			// Only a marker with a positive eventId, read from the ObjectId column, gets the full
			// clickable detail panel. Others get the AR_SHOWSELECTED placeholder and a panel that
			// cannot be clicked.
			if (eventPoint.eventId > 0) {
				this.detailHolder.subtitleView.setText(eventPoint.venue);
				
				String timeInfo = null;
				if (eventPoint.startDate != null && eventPoint.endDate != null) {
					// startDate holds the show's start date and endDate its start time, so tmp is
					// the start moment. A start still ahead uses text 50208 with that time; a past
					// start uses text 50207 with updatedDate, the end time, when present. The
					// formatCountdown string for tmp comes first, joined with ", ", or stands
					// alone when no time text was built.
					final Date tmp = DateUtils.combineDateAndTime(eventPoint.startDate, eventPoint.endDate);
					if (tmp.after(new Date())) {
						 timeInfo = String.format(	textManager.getText(50208), 
								 					(DateUtils.formatWith(this.getActivity(), DateFormatStyle.HHmm, eventPoint.endDate)));
					} else if (eventPoint.updatedDate != null) {
		    		    timeInfo = String.format(	textManager.getText(50207), 
		    				 						(DateUtils.formatWith(this.getActivity(), DateFormatStyle.HHmm, eventPoint.updatedDate)));	
					}
					String timeCountdown = DateUtils.formatCountdown(this.getActivity(), tmp);
					timeInfo = TextUtils.isEmpty(timeInfo) ? timeCountdown : String.format("%s, %s", timeCountdown, timeInfo);
				}
				// Null when a start date or time is missing, which leaves the view empty.
				this.detailHolder.distanceView.setText(timeInfo);
				
				ImageLoader.getInstance(this.getActivity()).loadThumbnail(this.detailHolder.imageView, eventPoint.venueId, eventPoint.eventId, eventPoint.title);
	
				this.detailPanel.setOnClickListener(this);
				this.detailPanel.setClickable(true);
	
				this.setState(AR_SHOWDETAIL);
			}
			else {
				this.detailPanel.setOnClickListener(null);
				this.detailPanel.setClickable(false);
				this.setState(AR_SHOWSELECTED);
			}
		}
	}

	@Override
	public final void showDetail() {
		this.setState(AR_SHOWCONTENT);
	}

	/**
	 * While detached from the activity it does nothing, not even record the state. The first
	 * switch sets text and the second sets visibility. So AR_SHOWNODATA shows the error view with
	 * whatever text it last held, and AR_SHOWDETAIL keeps the text showPoi wrote.
	 */
	private void setState(final int newState) {
		if (this.getActivity() != null) {
			final TextManager textManager = TextManager.getInstance(this.getActivity());
	
			this.state = newState;
	
			// Initialize content.
			switch (newState) {
				case AR_SHOWERROR:
				case AR_SHOWPRESELECTED:
					this.errorView.setText(textManager.getText(103601));
					break;
				
				case AR_SHOWLOADING:
					this.emptyView.setText(textManager.getText(103603));
					break;

				case AR_SHOWCONTENT:
					this.emptyView.setText(textManager.getText(103600));
					break;
	
				case AR_SHOWSELECTED:
					this.detailEmpty.setText(textManager.getText(103602));
					break;
					
				default: // Do nothing.
			}
	
			// Set correct visibility.
			switch (newState) {
				case AR_SHOWERROR:
				case AR_SHOWPRESELECTED:
				case AR_SHOWNODATA:
					this.detailPanel.setVisibility(View.GONE);
					this.errorView.setVisibility(View.VISIBLE);
					this.emptyView.setVisibility(View.GONE);
					break;
	
				case AR_SHOWLOADING:
				case AR_SHOWCONTENT:
					this.detailPanel.setVisibility(View.GONE);
					this.errorView.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.VISIBLE);
					break;
	
				case AR_SHOWSELECTED:
					this.detailPanel.setVisibility(View.VISIBLE);
					this.detailEmpty.setVisibility(View.VISIBLE);
					this.detailContent.setVisibility(View.GONE);
					this.errorView.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.GONE);
					break;
					
				case AR_SHOWDETAIL:
					this.detailPanel.setVisibility(View.VISIBLE);
					this.detailEmpty.setVisibility(View.GONE);
					this.detailContent.setVisibility(View.VISIBLE);
					this.errorView.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.GONE);
					break;
				
				default: // Do nothing.
			}	
		}
	}

	@Override
	public void onClick(final View view) {
		// Only clicks on the detail panel with a selected marker navigate. The venueId field,
		// filled from ObjectType in loadVenues, both picks the target fragment class and is sent
		// as the type extra.
		if (view == this.detailPanel && this.controller2.getSelectedMarker() != null) {
			final EventPoint eventPoint = (EventPoint) this.controller2.getSelectedMarker().getPoi();

			final Bundle extras = new Bundle();
			extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", eventPoint.eventId);
			extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", eventPoint.venueId);

			final Intent intent = DeepLinkRouter.createIntentWithArgs(	this.getActivity(), 
																		ScheduleRoutes.getFragmentClass(eventPoint.venueId), 
																		extras);
			intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
			
			this.startActivity(intent);
		}
	}

	@Override
	public final void showSensorError() {
		// Same non-cancellable dialog as showCameraError with a different message; its button
		// finishes the activity.
		final SensorErrorDismissListener dismissListener = new SensorErrorDismissListener(this);
		final TextManager textManager = TextManager.getInstance(this.getActivity());

		new AlertDialog.Builder(this.getActivity()).setCancelable(false)
													.setIcon(android.R.drawable.ic_dialog_alert)
													.setTitle(textManager.getText(112))
													.setMessage(textManager.getText(146))
													.setNeutralButton(textManager.getText(100), dismissListener)
													.show();
	}

	@Override
	public final void showError() {
		this.setState(AR_SHOWERROR);
	}
	
	/**
	 * Created when the fragment is constructed; onCreateView attaches it to the tutorial button.
	 */
	private View.OnClickListener tutorialClickListener = new TutorialClickListener(this);
	
	/**
	 * Distinct state codes; setState's two switches group them into error, footer-text, selected
	 * and detail layouts.
	 */
	private static final int AR_SHOWLOADING = 1;
	private static final int AR_SHOWERROR = 2;
	private static final int AR_SHOWNODATA = 3;
	private static final int AR_SHOWPRESELECTED = 4;
	private static final int AR_SHOWSELECTED = 5;
	private static final int AR_SHOWDETAIL = 6;
	private static final int AR_SHOWCONTENT = 7;

	private ViewHolder detailHolder = null;
	
	@Override
	public final boolean shouldSetBackground() {
		return false;
	}
}
