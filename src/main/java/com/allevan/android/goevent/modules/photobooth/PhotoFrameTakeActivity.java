/*
 * Shows a live camera preview under a square photo frame overlay and captures a picture to hand to
 * the share screen. onCreate loads the frames and wires the buttons. The camera is opened in
 * onResume or when the preview texture appears, sized and started in startCamera, and stopped and
 * released in onPause or when switching cameras. The flags are shared by these paths: paused
 * blocks camera start and navigation after onPause, previewing records whether startPreview has
 * run, and capturing hides the controls until processing ends. Static helpers take the activity as
 * an argument and forward to its package-private steps.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoFrameTakeActivity extends GOFragmentActivity implements TextureView.SurfaceTextureListener{

    private ImageView changeOverlayButton,
            changeCameraButton,
            takeButton;

    private ProgressBar progressBar;

    TextureView previewView;
    ImageView overlayView;
    ArrayList<Drawable> overlays;
    /**
     * Index into overlays, restored from saved state and advanced modulo the list size.
     */
    int overlayIndex;
    /**
     * Camera index passed to Camera.open; it starts at CAMERA_FACING_BACK (0) and cycles through
     * the device's cameras.
     */
    private int cameraId;
    Camera camera;
    View cameraFrame;
    /**
     * previewing is true once startCamera has started the preview, and false after stopPreview,
     * releaseCamera or onTake; paused is true between onPause and onResume.
     */
    boolean previewing, paused;
    private boolean capturing;

    /**
     * Created once and reused for every capture; only the picture-taken callback is new for each
     * shot.
     */
    private final EmptyShutterCallback shutterCallback = new EmptyShutterCallback((byte) 0);
    private final EmptyPictureCallback rawCallback = new EmptyPictureCallback((byte) 0);
    private final CameraErrorCallback errorCallback = new CameraErrorCallback((byte) 0);

    private static final String TAG = "PhotoFrameActivity";

    private static final String CURRENT_OVERLAY_INDEX = "CURRENT_OVERLAY_INDEX";
    private static final String CURRENT_CAMERA_ID = "CURRENT_CAMERA_ID";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        final ArrayList<Drawable> overlays = new ArrayList<>();
        boolean found = true;
        int i = 0;
        // Frames are looked up as photoframe_0, photoframe_1 and so on, stopping at the first
        // missing index, so a gap hides every later frame.
        while(found){
            final Drawable d = ImageLoader.getInstance(this).getDesignDrawable(String.format(Locale.US, "photoframe_%d", i));
            found = d != null;

            if(found){
                overlays.add(d);
                i++;
            }
        }

        this.overlays = overlays;

        // The transparent square of the default frame size keeps overlays.get(overlayIndex) and
        // the overlay view working when no frame exists.
        if(this.overlays.size() <= 0){
            Log.e(TAG, "No photoframes found in data - empty photoframe instead");

            GradientDrawable empty = new GradientDrawable();
            empty.setColor(Color.TRANSPARENT);
            int overlaySize = getResources().getDimensionPixelSize(R.dimen.photoframe_default_image);
            empty.setSize(overlaySize, overlaySize);

            this.overlays.add(empty);
        }
        // Restores the chosen camera and frame after recreation, such as on rotation; both default
        // to 0.
        if(savedInstanceState != null){
            this.cameraId = savedInstanceState.getInt(CURRENT_CAMERA_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
            this.overlayIndex = savedInstanceState.getInt(CURRENT_OVERLAY_INDEX, 0);
        } else{
            this.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            this.overlayIndex = 0;
        }

        setContentView(R.layout.photoframe_take);
        this.previewView = (TextureView)findViewById(R.id.camera_preview);
        // Registering as the texture listener ties the start of the preview to the surface
        // lifecycle.
        this.previewView.setSurfaceTextureListener(this);
        this.progressBar = (ProgressBar)findViewById(R.id.activity_indicator);
        this.takeButton = (ImageView)findViewById(R.id.btn_take);
        this.changeCameraButton = (ImageView)findViewById(R.id.btn_change_camera);
        this.changeOverlayButton = (ImageView)findViewById(R.id.btn_change_overlay);
        this.cameraFrame = findViewById(R.id.camera_frame);
        this.overlayView = (ImageView)findViewById(R.id.camera_overlay);

        final Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The overlay is a centred square 80% of the shorter screen side; e.g. 1080x1920 gives
        // 864x864.
        final int s = (int)(Math.min(size.x, size.y) * .8f);

        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(s, s);
        lp.gravity = Gravity.CENTER;

        this.overlayView.setLayoutParams(lp);

        this.takeButton.setImageDrawable(new ThemedBitmapDrawable(this, ImageLoader.getInstance(this).getAutocolorPressedDrawable("photoframe_toolbar_camera_button")));
        // Each button gets an auto-coloured pressed-state drawable and a listener object that is
        // given this activity.
        this.takeButton.setOnClickListener(new TakeClickListener(this));


        this.changeOverlayButton.setImageDrawable(new ThemedBitmapDrawable(this, ImageLoader.getInstance(this).getAutocolorPressedDrawable("photoframe_change_overlay")));
        this.changeOverlayButton.setOnClickListener(new OverlayClickListener(this));

        this.changeCameraButton.setImageDrawable(new ThemedBitmapDrawable(this, ImageLoader.getInstance(this).getAutocolorPressedDrawable("photoframe_change_camera")));
        this.changeCameraButton.setOnClickListener(new CameraSwitchClickListener(this));

        this.cameraFrame.setOnClickListener(new FocusClickListener(this));

        // With one frame there is nothing to cycle, so the switch button is hidden; setCapturing
        // keeps the same rule.
        if(this.overlays.size() < 2){
            this.changeOverlayButton.setVisibility(View.GONE);
        }

        final ImageView cameraMask = (ImageView) findViewById(R.id.camera_overlay_shape);

        final ViewTreeObserver vto = cameraMask.getViewTreeObserver();
        // The listener is added only while the observer is alive, because adding one to a dead
        // observer throws.
        if(vto != null && vto.isAlive()){
            vto.addOnGlobalLayoutListener(new OverlayLayoutListener(this, cameraMask));

        }

        // Shows the restored frame, or the first one, behind the overlay view.
        android.support.v4.content.a_2.setBackground(this.overlayView, this.overlays.get(this.overlayIndex));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_OVERLAY_INDEX, overlayIndex);
        // Read back in onCreate when the activity is recreated.
        outState.putInt(CURRENT_CAMERA_ID, cameraId);
    }

    @Override
    protected void onPause(){
        // Set before the camera is released, so that openShareScreen and startCamera do nothing
        // until onResume.
        paused = true;
        stopPreview();
        releaseCamera();

        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        paused = false;
        // A capture still flagged from before the pause is cleared, so the buttons come back.
        if(capturing){
            setCapturing(false);
        }
        // INVISIBLE keeps the progress bar's space, while setCapturing uses GONE.
        this.progressBar.setVisibility(View.INVISIBLE);

        // Opens the camera even when the texture is not ready yet; onSurfaceTextureAvailable then
        // starts the preview.
        if(!this.previewing){
            try{
                startCamera();
            } catch(Exception e){
                showCameraError();
            }
        }
    }

    final void openShareScreen(String photoPath){
        // Skipped while paused or finishing, so a picture that finishes processing after the user
        // has left does not launch the share screen.
        if(!paused && !isFinishing()){
            final Intent intent = new Intent(this, PhotoFrameShareActivity.class);
            intent.putExtra("com.allevan.android.goevent.EXTRA_PHOTO_FRAME", photoPath);
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
            startActivity(intent);
        }
    }

    public void onTake(View v){
        // The capturing flag ignores further taps until setCapturing(false) runs, and previewing
        // is cleared because takePicture stops the camera preview.
        if(!capturing && camera != null){
            setCapturing(true);
            camera.takePicture(
                    shutterCallback,
                    rawCallback,
                    new PictureTakenCallback(this, (byte) 0)
            );
            previewing = false;
        }
    }

    public void onSwitchOverlay(View v){
        // Cycles through the frames; with three frames, index 2 wraps to 0.
        overlayIndex = (overlayIndex + 1) % overlays.size();
        android.support.v4.content.a_2.setBackground(overlayView, overlays.get(overlayIndex));
    }

    public void onSwitchCamera(View v){
        // With a single camera the next id equals the current one, so nothing happens; with two,
        // the ids alternate 0, 1, 0.
        final int newCameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        if(newCameraId != cameraId){
            // The old camera is stopped and released before restartCamera opens the next one.
            stopPreview();
            releaseCamera();
            cameraId = newCameraId;
            restartCamera();
        }
    }

    /**
     * Hides the take, frame and camera buttons and shows the progress bar while a capture runs,
     * and reverses this afterwards.
     */
    final void setCapturing(boolean capturing){
        this.capturing = capturing;
        this.progressBar.setVisibility(capturing ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.btn_take).setVisibility(capturing ? View.GONE : View.VISIBLE);
        this.findViewById(R.id.btn_change_overlay).setVisibility((capturing || overlays.size() < 2) ? View.GONE : View.VISIBLE);
        this.findViewById(R.id.btn_change_camera).setVisibility(capturing ? View.GONE : View.VISIBLE);
    }

    private void showCameraError(){
        // The dialog cannot be cancelled, so its single button is the only way out.
        final DialogInterface.OnClickListener cl = new CloseDialogListener(this);

        final TextManager tm = TextManager.getInstance(PhotoFrameTakeActivity.this);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(tm.getText(112))
                .setMessage(tm.getText(106105))
                .setNeutralButton(tm.getText(100), cl)
                .show();
    }

    final boolean isLandscape(){
        final Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        // Square screens count as landscape.
        return size.x >= size.y;
    }

    private void startCamera() throws CameraException, IOException{
        // Does nothing while paused or finishing; otherwise reuses a camera that is already open.
        if(!paused && !this.isFinishing()){
            if(camera == null){
                try{
                    camera = Camera.open(cameraId);
                } catch(Exception e){
                    throw new CameraException(e);
                }

                // A null camera is also reported, as a CameraException with no cause.
                if(camera == null){
                    throw new CameraException(null);
                }
            }

            // Without an available texture the camera stays open but without a preview until
            // onSurfaceTextureAvailable calls back in.
            if(this.previewView.isAvailable() && camera != null){
                if(this.previewing){
                    stopPreview();
                }

                final int cameraOrientation = getCameraInfo().orientation,
                        cameraDirection = getCameraInfo().facing;
                int rotation = 0;
                // Maps the display rotation to degrees; ROTATION_0 leaves 0.
                switch(getWindowManager().getDefaultDisplay().getRotation()){
                    case Surface.ROTATION_90:{
                        rotation = 90;
                    }
                    break;
                    case Surface.ROTATION_180:{
                        rotation = 180;
                    }
                    break;
                    case Surface.ROTATION_270:{
                        rotation = 270;
                    }
                    break;
                }

                // Back camera: (orientation - rotation + 360) % 360, so orientation 90 at rotation
                // 0 gives 90 and at rotation 90 gives 0. Front camera: (360 - (rotation +
                // orientation) % 360) % 360, so orientation 270 at rotation 0 gives 90 and at
                // rotation 90 gives 0.
                rotation = (cameraDirection == Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                        (360 - (rotation + cameraOrientation) % 360) % 360 : // so that the photo will be mirrored (like when you shoot with the front camera)
                        (cameraOrientation - rotation + 360) % 360;

                camera.stopPreview();
                camera.setDisplayOrientation(rotation);
                camera.startPreview();

                final Camera.Size previewSize = camera.getParameters().getPreviewSize();
                // Ratio of the preview's width to its height; e.g. 1440x960 gives 1.5.
                final double videoRatio = ((double) previewSize.width) / previewSize.height;

                final Point size = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(size);

                if(isLandscape()){
                    // In landscape the preview fills the screen height and its width follows the
                    // ratio; height 1080 at ratio 1.5 gives 1620.
                    final int w = (int) Math.floor(videoRatio * size.y),
                            frameW = w;

                    this.previewView.setLayoutParams(new FrameLayout.LayoutParams(w, size.y));

                    // The frame, the button panel (which gets the remaining width) and the mask
                    // are resized, and a new mask bitmap is drawn, only when the preview is
                    // narrower than the current frame.
                    if(frameW < cameraFrame.getWidth()){
                        cameraFrame.setLayoutParams(new LinearLayout.LayoutParams(frameW, ViewGroup.LayoutParams.MATCH_PARENT));
                        this.findViewById(R.id.buttons_group_frame_layout).setLayoutParams(new LinearLayout.LayoutParams(size.x - frameW, ViewGroup.LayoutParams.MATCH_PARENT));

                        final ImageView cameraMask = (ImageView) findViewById(R.id.camera_overlay_shape);
                        cameraMask.setLayoutParams(new FrameLayout.LayoutParams(frameW, size.y));

                        cameraMask.setImageDrawable(new BitmapDrawable(getResources(), createOverlayMask(frameW, size.y)));
                    }
                } else{
                    final int w = size.x,
                            h = (int) (Math.floor(videoRatio * size.x)),
                            frameH = h;
                    this.previewView.setLayoutParams(new FrameLayout.LayoutParams(w, h));

                    // Same resizing as in landscape, on the height: the button panel gets the
                    // screen height minus the preview height.
                    if(frameH < cameraFrame.getHeight()){
                        cameraFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameH));
                        this.findViewById(R.id.buttons_group_frame_layout).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.y - frameH));

                        final ImageView cameraMask = (ImageView) findViewById(R.id.camera_overlay_shape);
                        cameraMask.setLayoutParams(new FrameLayout.LayoutParams(size.x, frameH));

                        cameraMask.setImageDrawable(new BitmapDrawable(getResources(), createOverlayMask(size.x, frameH)));
                    }
                }


                // The texture and error callback are attached after sizing and startPreview runs
                // again; if it throws, the camera is released.
                camera.setPreviewTexture(this.previewView.getSurfaceTexture());
                camera.setErrorCallback(this.errorCallback);
                try{
                    camera.startPreview();
                } catch(Throwable t){
                    this.releaseCamera();
                }
                previewing = true;
            }
        }
    }

    private void stopPreview(){
        // Calls the camera only while a preview is running, but clears the flag in every case.
        if(this.camera != null && this.previewing){
            camera.stopPreview();
        }
        this.previewing = false;
    }

    private void releaseCamera(){
        // Nulling the field lets startCamera open a fresh camera next time.
        if(this.camera != null){
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    //region SurfaceTexture listener
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height){
        // Nothing happens without an open camera, which onResume opens; while previewing only the
        // new texture is attached, otherwise the full start runs.
        if(camera != null && !paused && !this.isFinishing()){
            if(previewing){
                try{
                    camera.setPreviewTexture(surfaceTexture);
                } catch(IOException e){
                    showCameraError();
                }
            } else{
                try{
                    this.startCamera();
                } catch(Exception e){
                    showCameraError();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height){

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture){
        stopPreview();
        // Returning true lets the TextureView release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture){ }
    //endregion SurfaceTexture listener

    final Camera.CameraInfo getCameraInfo(){
        // Read fresh on each call, so it follows the current cameraId.
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    static void showPhoto(PhotoFrameTakeActivity activity, String photoPath){
        // Forwards to openShareScreen, which still checks paused and finishing.
        activity.openShareScreen(photoPath);
    }

    static void onProcessingDone(PhotoFrameTakeActivity activity){
        // Brings back the controls once a capture has been processed.
        activity.setCapturing(false);
    }

    /**
     * The facing of the camera in use; 1 (front) makes the processing mirror the picture.
     */
    static int getCameraRotation(PhotoFrameTakeActivity activity){
        return activity.getCameraInfo().facing;
    }

    @Override
    public boolean onFastBackgroundDrawingRequested(){
        return false;
    }

    @Override
    public String getMetricsViewName(){
        return "/media/photoframe/capture";
    }

    /**
     * Fills the bitmap with translucent black, then clears a rectangle the size of overlayView
     * centred in it, so only the frame area stays unshaded; e.g. 1080x1440 with an 864x864 overlay
     * clears 108,288 to 972,1152.
     */
    final Bitmap createOverlayMask(int width, int height){
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        canvas.drawColor(Color.parseColor("#aa000000"));

        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        final int l = (width - overlayView.getWidth()) / 2,
                t = (height - overlayView.getHeight()) / 2,
                r = (overlayView.getWidth() + width) / 2,
                b = (overlayView.getHeight() + height) / 2;


        canvas.drawRect(l, t, r, b, paint);

        return bitmap;
    }

    /**
     * Used where a failure should show the error dialog instead of propagating, such as after
     * switching cameras.
     */
    final void restartCamera(){
        try{
            startCamera();
        } catch(Exception e){
            showCameraError();
        }
    }
}
