/*
 * Shows a live camera preview and records video with the legacy Camera and MediaRecorder APIs,
 * while an icon tracks whether the microphone follows a Bluetooth device. onCreate builds the
 * controls, the elapsed-time counter and the Bluetooth receiver, and onStart opens the camera,
 * attaches CameraPreview and fills the resolution, focus, exposure and zoom controls. The start
 * and stop buttons run startRec, which calls prepareMediaRecorder and then start, and stopRec,
 * which stops and releases the recorder and saves the file counter. The camera, the recorder, the
 * recording flag and the spinner positions are shared by these methods. The camera must be
 * unlocked before the recorder takes it and locked again when the recorder is released. Pressing
 * back shows an interstitial ad, and hiding that ad finishes the activity.
 */
package com.ixvoza.bluetoothMicVideoRecorder.UI;

import static android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_EDOF;
import static android.hardware.Camera.Parameters.FOCUS_MODE_FIXED;
import static android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY;
import static android.hardware.Camera.Parameters.FOCUS_MODE_MACRO;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixvoza.bluetoothMicVideoRecorder.R;

import java.io.File;
import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

/**
 * Preview touches arrive through onTouch, and interstitial ad events arrive through the listener
 * methods, of which only onAdHidden does anything.
 */
public class VideoRecorder_Activity extends Activity implements View.OnTouchListener, MaxAdViewAdListener {

    ImageView button_capture, audio, btnSettings, button_stop_record, button_flip, button_flash;
    /**
     * Preview size the camera reports in onStart. It is resolution option 0, and it is the ceiling
     * against which every other resolution option is checked.
     */
    public int defaultW;
    public int defaultH;
    /**
     * Created and loaded in onCreate, shown from onBackPressed and destroyed in onDestroy.
     */
    MaxInterstitialAd interstitialAd;
    IntentFilter filter;
    /**
     * True from the first step of startRec until stopRec completes or prepare fails. Both capture
     * buttons, onStop, onPause and onResume branch on it.
     */
    boolean recording;
    LinearLayout laySettings, laybottom, lay_btn, lay_flash, lay_play, lay_start_rec;

    LinearLayout laySettingsItems;
    /**
     * Elapsed recording time, advanced one second per timer tick and reset by the timer's
     * onFinish; stopRec reads it to decide whether a stop is allowed.
     */
    Time time;
    TextView txtTimer, txtStop_record,txtFlash, txtSettings;
    DateFormat dateFormat;
    /**
     * Drives the on-screen counter only; the recorder enforces its own maximum duration
     * separately.
     */
    private CountDownTimer timer;
    private Context myContext;
    public SurfaceHolder mHolder;
    /**
     * Shared with CameraPreview through refreshCamera. It is null after releaseCamera and is
     * locked by the activity except between prepareMediaRecorder and releaseMediaRecorder.
     */
    public Camera mCamera;
    /**
     * Non-null only from prepareMediaRecorder until releaseMediaRecorder sets it back to null.
     */
    public MediaRecorder mediaRecorder;
    SurfaceView camera_preview;
    /**
     * True while the torch is lit. The flash button flips it, and stopRec and onStop switch the
     * torch off and clear it.
     */
    public boolean FlagFlash = false;
    LinearLayout lay_flip;
    boolean MSGFlag = true;
    public CameraPreview mPreview;
    SeekBar simpleSeekBar, zoomSeekBar;
    /**
     * Pinch zoom level, moved in steps of 5 by handleZoom and held between 0 and 100. It starts at
     * 5 and is separate from the zoom bar's position.
     */
    int currentZoom = 5;

    /**
     * True while the front camera chosen by chooseCamera is in use, so the next flip looks for the
     * back camera.
     */
    public boolean flagFlip = false;
    /**
     * When stopRec runs with this set, it clears the flag and immediately starts a new recording
     * in the next numbered file.
     */
    public boolean flagRec = false;

    /**
     * Output file of the latest recording. prepareMediaRecorder rebuilds it, and onActivityResult
     * may replace it with a chosen video's path.
     */
    public String path;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPref;

    /**
     * Finger spacing at the last two-finger event; handleZoom compares each new spacing against
     * it.
     */
    private float mDist;
    /**
     * Start spacing and pointer positions that isPinchGesture measures movement from; -1 marks a
     * position not yet recorded.
     */
    private float mPrimSecStartTouchDistance = 0.0f;
    private float mPrimStartTouchEventX = -1f;
    private float mPrimStartTouchEventY = -1f;
    /**
     * Last scale factor reported to ScaleListener.
     */
    public float mScaleFactor = 1;

    private float mSecStartTouchEventX = -1f;
    private float mSecStartTouchEventY = -1f;
    /**
     * Number of the file being recorded, as text. It is written to the "n" preference only when
     * stopRec saves a recording.
     */
    private String fileNumber = "";
    /**
     * Spinner positions that prepareMediaRecorder maps to bit rate, frame rate and video size;
     * posFocus is only recorded. Defaults are bit rate position 2 (20000000), frame rate position
     * 0 (30) and size position 0 (the camera default).
     */
    public int posBitRate = 2 ,posFocus = 3,pos,posFrameRate = 0;

    // While the recorder is open, a Bluetooth device connecting or disconnecting moves the
    // microphone and the audio icon follows.
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_ACL_CONNECTED sets the flag, and both disconnect actions in the filter clear
            // it. A disconnect request therefore already moves the icon back to the built-in mic.
            MainActivity.BTFlag = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction());
            MainActivity.routeMicrophone(context);
            audio.setBackgroundResource(MainActivity.BTFlag ? R.drawable.bluetooth_one_color : R.drawable.mic);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake so a long recording is not interrupted by the screen turning
        // off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_recorder);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        // With the activity as listener, hiding the ad calls onAdHidden, which finishes the
        // activity.
        interstitialAd.setListener(this);


        // Load the first ad
        interstitialAd.loadAd();


        button_flash = findViewById(R.id.button_flash);
        button_capture = findViewById(R.id.button_capture);

        btnSettings = findViewById(R.id.btnSettings);

        audio = findViewById(R.id.audio);
        button_flip = findViewById(R.id.button_flip);

        button_stop_record = findViewById(R.id.button_stop_record);

        txtFlash = findViewById(R.id.txtFlash);

        txtTimer = findViewById(R.id.txtTimer);
        txtStop_record = findViewById(R.id.txtStop_record);

        txtSettings = findViewById(R.id.txtSettings);

        laySettingsItems = findViewById(R.id.laySettingsItems);
        laySettings = findViewById(R.id.laySettings);
        lay_btn = findViewById(R.id.buttonsLayout);
        lay_play = findViewById(R.id.lay_play);
        lay_start_rec = findViewById(R.id.lay_start_rec);
        lay_flash = findViewById(R.id.lay_flash);
        laybottom = findViewById(R.id.laybottom);
        lay_flip = findViewById(R.id.lay_flip);

        camera_preview = findViewById(R.id.camera_preview);
        // Every touch on the preview goes to onTouch for pinch zoom and tap focus.
        camera_preview.setOnTouchListener(this);


        // Sets the icon from MainActivity's Bluetooth flag as it stands at creation; the receiver
        // keeps it current afterwards.
        if (MainActivity.BTFlag) {
            audio.setBackgroundResource(R.drawable.bluetooth_one_color);
        } else {
            audio.setBackgroundResource(R.drawable.mic);
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        simpleSeekBar = findViewById(R.id.simpleSeekBar);
        zoomSeekBar = findViewById(R.id.zoomSeekBar);

        // The receiver is registered here and unregistered in onDestroy, so the icon keeps
        // following Bluetooth changes while the activity is stopped as well.
        filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, filter);

        // The file is named after the app name string.
        sharedPref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // A single editor is shared by createDir and stopRec. commit writes synchronously, so the
        // counter is stored before either call returns.
        editor = sharedPref.edit();

        // Placeholder output path used until the first recording; prepareMediaRecorder replaces it
        // with a numbered file name.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bluetooth Video Recorder/WVR.mp4";
        dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Holds hours, minutes and seconds. Because the date setters roll over, setting 60 seconds
        // becomes the next minute, so the display goes from "0 : 0 : 59" to "0 : 1 : 0".
        time = new Time(0, 0, 0);
        // 3600060 ms is one hour and 60 ms, the same limit given to the recorder's setMaxDuration.
        // Ticks arrive about every 1000 ms, and each one adds a second to the counter.
        timer = new CountDownTimer(3600060, 1000) {
            @Override
            public void onTick(long l) {
                time.setSeconds(time.getSeconds() + 1);
                txtTimer.setText(time.getHours() + " : " + time.getMinutes() + " : " + time.getSeconds());
                if (time.getMinutes() == 3600000) {
                    flagRec = true;
                    stopRec();
                }
            }

            @Override
            public void onFinish() {
                // Also called directly by stopRec after cancel, which clears the text and resets
                // the counter for the next recording.
                txtTimer.setText("");
                time = new Time(0, 0, 0);
                txtTimer.setVisibility(View.GONE);
            }
        };

        myContext = this;
        recording = false;
        // createDir seeds the counter through sharedPref and editor, so it must run after both are
        // assigned above.
        createDir();

        Spinner dropdown1 = findViewById(R.id.spinner3);
        // prepareMediaRecorder maps these positions to frame rates: 0 gives 30, 1 gives 25, 2
        // gives 24 and 3 gives 15 frames per second.
        String[] items1 = new String[]{"30 (NTSC)", "25 (PAL)", "24 (Film)", "15 (Low Fram Rate)"};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.spiner_text, items1);
        dropdown1.setAdapter(adapter1);

        dropdown1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                posFrameRate = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        dropdown1.setSelection(0);

        Spinner dropdown2 = findViewById(R.id.spinner4);
        // Video bit rates in bits per second, in the order prepareMediaRecorder applies them:
        // position 0 gives 40000000 and position 3 gives 10000000.
        String[] items2 = new String[]{"40000000 (max quality/size)", "30000000",
                "20000000", "10000000 (min quality/size)"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, R.layout.spiner_text, items2);
        dropdown2.setAdapter(adapter2);

        dropdown2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                posBitRate = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Position 2 (20000000) matches posBitRate's initial value, so the shown choice and the
        // recorded one agree from the start.
        dropdown2.setSelection(2);

        button_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current camera is released first, so chooseCamera can open the other one and
                // hand it to the preview.
                releaseCamera();
                chooseCamera();
            }
        });


        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings panel and the button rows replace each other on screen, and close
                // reverses what the settings button does.
                laySettingsItems.setVisibility(View.GONE);
                lay_btn.setVisibility(View.VISIBLE);
                lay_play.setVisibility(View.VISIBLE);
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laySettingsItems.setVisibility(View.VISIBLE);
                lay_btn.setVisibility(View.GONE);
                lay_play.setVisibility(View.GONE);
            }
        });

        button_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The torch is switched only while a camera is open. The icon shows the next
                // action, so flash_off appears while the torch is lit.
                if (mCamera != null) {
                    if (FlagFlash == false) {
                        Camera.Parameters p = mCamera.getParameters();
                        // Torch mode keeps the LED on continuously, which lights both the preview
                        // and the recording rather than a single frame.
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(p);
                        button_flash.setBackgroundResource(R.drawable.flash_off);
                        txtFlash.setText(getText(R.string.flashoff));
                        FlagFlash = true;
                    } else {
                        Camera.Parameters p = mCamera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(p);
                        button_flash.setBackgroundResource(R.drawable.flash_on);
                        txtFlash.setText(getText(R.string.flashon));
                        FlagFlash = false;
                    }
                }
            }
        });

        button_stop_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the idle layout and refreshes the microphone icon only; the recorder
                // itself is not touched here.
                lay_flash.setVisibility(View.VISIBLE);
                lay_flip.setVisibility(View.VISIBLE);
                simpleSeekBar.setVisibility(View.VISIBLE);
                laybottom.setVisibility(View.VISIBLE);
                txtTimer.setVisibility(View.GONE);
                txtStop_record.setVisibility(View.GONE);
                button_stop_record.setVisibility(View.GONE);
                camera_preview.setVisibility(View.VISIBLE);
                button_capture.setVisibility(View.VISIBLE);

                findViewById(R.id.txtRec).setVisibility(View.VISIBLE);

                MSGFlag = true;

                if (MainActivity.BTFlag) {
                    audio.setBackgroundResource(R.drawable.bluetooth_one_color);
                } else {
                    audio.setBackgroundResource(R.drawable.mic);
                }
            }
        });

        button_capture.setBackgroundResource(R.drawable.play);

        lay_start_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting or stopping is logged and swallowed, so a failed tap
                // leaves the activity running.
                try {

                    if (recording) {
                        stopRec();

                    } else {
                        startRec();
                    }
                } catch (Exception e) {
                    Log.e("Error", "Stop Recording Error " + e.getMessage());
                }

            }

        });

        button_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the record layout's listener, so either control toggles
                // recording.
                try {

                    if (recording) {
                        stopRec();

                    } else {
                        startRec();
                    }
                } catch (Exception e) {
                    Log.e("Error", "Stop Recording Error " + e.getMessage());
                }

            }

        });
    }

    /**
     * Reports a scroll only when the pointer has moved farther from the start point than the full
     * display width or height. On a 1080-pixel-wide screen, that means more than 1080 pixels
     * horizontally.
     */
    private boolean isScrollGesture(MotionEvent event, int Index, float PrimStartTouchEventX, float PrimStartTouchEventY) {
        float mX = Math.abs(event.getX(Index) - PrimStartTouchEventX);
        float mY = Math.abs(event.getY(Index) - PrimStartTouchEventY);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return mX > dm.widthPixels || mY > dm.heightPixels;
    }

    /**
     * With exactly two pointers, counts a pinch when their spacing differs at all from the start
     * spacing and the products of their per-axis displacements are zero or negative. That means
     * the fingers moved in opposite directions, or one stayed put, on both axes.
     */
    private boolean isPinchGesture(MotionEvent event) {
        if (event.getPointerCount() == 2) {

            final float distanceCurrent = distance(event, 0, 1);

            final float diffPrimX = mPrimStartTouchEventX - event.getX(0);
            final float diffPrimY = mPrimStartTouchEventY - event.getY(0);
            final float diffSecX = mSecStartTouchEventX - event.getX(1);
            final float diffSecY = mSecStartTouchEventY - event.getY(1);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (Math.abs(distanceCurrent - mPrimSecStartTouchDistance)
                    > 0 && diffPrimY * diffSecY <= 0
                    && diffPrimX * diffSecX <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Straight-line distance between two pointers, or 0 when fewer than two are down.
     */
    public float distance(MotionEvent event, int first, int second) {
        if (event.getPointerCount() >= 2) {
            final float x = event.getX(first) - event.getX(second);
            final float y = event.getY(first) - event.getY(second);

            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * Stops the recorder, releases it (which locks the camera again), restores the idle controls,
     * saves the file counter, resets the counter display, turns the torch off and, if flagRec is
     * set, starts the next recording.
     */
    public void stopRec() {
        // A stop is ignored while the counter is below 3 seconds. Recording then keeps going and
        // the recorder is neither stopped nor released.
        if ((time.getHours() * 60 + time.getMinutes()) * 60 + time.getSeconds() >= 3) {

            try {

                // stop throws when no valid data was captured. The exception is logged, and the
                // release below still runs, so the recorder is freed and the camera lock
                // recovered.
                mediaRecorder.stop();

            } catch (Exception e) {
                Log.i("Exception stop", "" + e.getMessage());

            }
            releaseMediaRecorder();
            recording = false;
            Toast.makeText(VideoRecorder_Activity.this, "Video captured", Toast.LENGTH_LONG).show();
            lay_flip.setVisibility(View.VISIBLE);
            findViewById(R.id.laySettings).setVisibility(View.VISIBLE);
            findViewById(R.id.layexp).setVisibility(View.VISIBLE);
            findViewById(R.id.layzoomout).setVisibility(View.VISIBLE);
            lay_flash.setVisibility(View.VISIBLE);
            // Saving the number here marks the file as used. If a recording never reaches this
            // point, the next prepare reuses the same number and path.
            editor.putString("n", fileNumber);
            editor.commit();

            txtTimer.setVisibility(View.GONE);
            button_capture.setBackgroundResource(R.drawable.play);
            ((TextView) findViewById(R.id.txtRec)).setText(getString(R.string.start));
            // cancel does not call onFinish, so onFinish is called directly to clear the text,
            // hide the counter and reset the time.
            timer.cancel();
            timer.onFinish();

            // The torch is turned off after each saved recording. mCamera must still be open here,
            // which releaseMediaRecorder's lock leaves it.
            if (FlagFlash) {
                FlagFlash = false;
                Camera.Parameters p = mCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(p);
                button_flash.setBackgroundResource(R.drawable.flash_on);
                txtFlash.setText(getText(R.string.flashon));
            }

            // Cleared before the restart, so the new recording's own stop does not start yet
            // another one.
            if (flagRec) {
                flagRec = false;
                startRec();
            }


        }
    }

    public void startRec() {

        // The flag and the timer are set before prepare, and both are undone if prepare fails.
        recording = true;
        lay_flip.setVisibility(View.GONE);
        timer.start();

        // If prepare fails the activity is finished, since there is no recorder to start, and
        // nothing counts as recording any more.
        if (!prepareMediaRecorder()) {
            Toast.makeText(VideoRecorder_Activity.this,
                    "Fail in prepareMediaRecorder()\n - Ended -",
                    Toast.LENGTH_LONG).show();
            recording = false;
            timer.cancel();
            finish();
            return;
        }

        // Settings are hidden while recording, because the values prepareMediaRecorder read cannot
        // change mid-file.
        laySettings.setVisibility(View.GONE);

        audio.setVisibility(View.VISIBLE);
        txtTimer.setVisibility(View.VISIBLE);
        camera_preview.setVisibility(View.VISIBLE);


        if (MainActivity.BTFlag) {
            audio.setBackgroundResource(R.drawable.bluetooth_one_color);
        } else {
            audio.setBackgroundResource(R.drawable.mic);
        }
        button_capture.setBackgroundResource(R.drawable.stop);
        ((TextView) findViewById(R.id.txtRec)).setText(getString(R.string.stop));

        // The handlers that reach this method run on the UI thread, so the runnable runs at once.
        // A failing start is only logged, and recording stays true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("run", "start");

                    mediaRecorder.start();

                } catch (Exception e) {
                    Log.i("error", "Exception in thread" + e.getMessage());
                }
            }
        });
    }

    /**
     * Each two-finger move steps the zoom by 5 toward the change in spacing. For example, spacing
     * 200 then 230 takes currentZoom from 5 to 10, and equal spacing leaves it unchanged. The
     * stored spacing is updated every time, so steps follow each small movement.
     */
    private void handleZoom(MotionEvent event, Camera.Parameters params) {
        float newDist = getFingerSpacing(event);
        if (newDist > mDist) {

            if (currentZoom < 100) {
                currentZoom = currentZoom + 5;
            }

        } else if (newDist < mDist) {
            if (currentZoom > 0) {
                currentZoom = currentZoom - 5;
            }
        }
        mDist = newDist;
        params.setZoom(currentZoom);
        mCamera.setParameters(params);
    }

    /**
     * Runs a one-shot autofocus only when the camera lists auto focus mode among its supported
     * modes. The touch coordinates are read but do not direct the focus, and the callback ignores
     * the result.
     */
    public void handleFocus(MotionEvent event, Camera.Parameters params) {
        int pointerId = event.getPointerId(0);
        int pointerIndex = event.findPointerIndex(pointerId);


        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {

                }
            });
        }

    }

    /**
     * Needs at least two pointers; onTouch calls it only when exactly two are down.
     */
    private float getFingerSpacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Reached after the back-press ad is dismissed, completing the exit that onBackPressed
        // started.
        finish();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with an OK result is handled. The picked video's content Uri becomes
        // a file path, or "" when the lookup fails.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Uri uriData = data.getData();
            Log.i("pAth", uriData.getPath());
            path = getRealPathFromURI(uriData);
            Log.i("pAth", "getRealPathFromURI : " + path);
        }


    }

    /**
     * The input must have at least 36 characters, or substring throws. Each slice is parsed as
     * hexadecimal, and a non-hex character throws NumberFormatException.
     */
    public static UUID makeUuid(String uuidString) {

        // The slices skip indexes 8, 13, 18 and 23, which are the dash positions in the 8-4-4-4-12
        // layout; characters at those positions are never checked.
        String[] temp = {uuidString.substring(0, 8), uuidString.substring(9, 13),
                uuidString.substring(14, 18), uuidString.substring(19, 23), uuidString.substring(24, 36)};

        // Convert strings to long
        long num1 = Long.parseLong(temp[0], 16);
        long num2 = Long.parseLong(temp[1], 16);
        long num3 = Long.parseLong(temp[2], 16);
        long num4 = Long.parseLong(temp[3], 16);
        long num5 = Long.parseLong(temp[4], 16);

        // Packs 32, 16 and 16 bits into the high word and 16 and 48 bits into the low word. For
        // example, "12345678-9abc-def0-1234-56789abcdef0" gives most 0x123456789abcdef0 and least
        // 0x123456789abcdef0.
        long mostSigBits = (num1 << 32) | (num2 << 16) | num3;
        long leastSigBits = (num4 << 48) | num5;

        return new UUID(mostSigBits, leastSigBits);

    }

    /**
     * Looks up the DATA column for the Uri and returns the first row's value. A null cursor, an
     * empty result or a missing column throws inside the try, so the result is "", and the cursor
     * is closed in every case.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Video.Media.DATA},
                    null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
            result = "";
            Log.e("error", "getRealPathFromURI Exception : " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The no-argument open returns the first back-facing camera, or null when there is none;
        // the code below guards most uses with a null check.
        mCamera = Camera.open();

        if (hasCamera(myContext) == false) {
            Toast.makeText(myContext, "Sorry, your phone does not have a camera",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Each onStart builds a new preview that registers itself on the holder, and onStop
        // removes that callback again, so only one preview reacts to surface events.
        mPreview = new CameraPreview(this, mCamera, camera_preview);

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is preferred whenever the camera lists it.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            Log.i("autofocus", parameters.getFocusMode() + "");

            // The size the camera reports before any change becomes the default option and the
            // ceiling for the others.
            defaultW = parameters.getPreviewSize().width;
            defaultH = parameters.getPreviewSize().height;
            Log.i("size", defaultW + "," + defaultH);
            Spinner dropdown = findViewById(R.id.spinner1);
            String[] items = new String[]{"",
                    "4096*2160 (8.8MP 4K UHD)",
                    "3840*2160 (8.3MP 16:9 $K UHD)",
                    "1920*1080 (2.1MP 16:9 Full HD)",
                    "1280*960 (1.2MP 4:3)",
                    "1280*720 (0.9 MP 16:9HD)"};
            // Slot 0 is replaced with the camera's actual default size. Positions 1 to 5 are fixed
            // sizes that the listener and prepareMediaRecorder both index by position.
            items[0] = defaultW + "*" + defaultH + " (Default)";
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spiner_text, items);
            dropdown.setAdapter(adapter);

            dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {

                    // A fixed size is accepted only when both default dimensions are at least as
                    // large. With a 1920*1080 default, positions 3 to 5 pass and positions 1 and 2
                    // show a toast and snap back to the last accepted position, pos.
                    if (mCamera != null) {
                        Camera.Parameters parameters = mCamera.getParameters();
                        switch (position) {
                            case 1:
                                if (defaultW >= 4096 && defaultH >= 2160) {
                                    parameters.setPreviewSize(4096, 2160);
                                    pos = position;
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items[position] + " Resolution Not supported", Toast.LENGTH_LONG).show();
                                    dropdown.setSelection(pos);
                                }
                                // Parameters are applied and the preview restarted even after a
                                // rejection, which leaves the camera on its previous size.
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 2:
                                if (defaultW >= 3840 && defaultH >= 2160) {
                                    parameters.setPreviewSize(3840, 2160);
                                    pos = position;
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items[position] + " Resolution Not supported", Toast.LENGTH_LONG).show();
                                    dropdown.setSelection(pos);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 3:
                                if (defaultW >= 1920 && defaultH >= 1080) {
                                    parameters.setPreviewSize(1920, 1080);
                                    pos = position;
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items[position] + " Resolution Not supported", Toast.LENGTH_LONG).show();
                                    dropdown.setSelection(pos);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 4:
                                if (defaultW >= 1280 && defaultH >= 960) {
                                    parameters.setPreviewSize(1280, 960);
                                    pos = position;
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items[position] + " Resolution Not supported", Toast.LENGTH_LONG).show();
                                    dropdown.setSelection(pos);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 5:
                                if (defaultW >= 1280 && defaultH >= 720) {
                                    parameters.setPreviewSize(1280, 720);
                                    pos = position;
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items[position] + " Resolution Not supported", Toast.LENGTH_LONG).show();
                                    dropdown.setSelection(pos);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 0:
                                parameters.setPreviewSize(defaultW, defaultH);
                                pos = position;
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            // Starts on 1920*1080. On a camera whose default preview is smaller, the check rejects
            // it and the spinner returns to pos, initially 0.
            dropdown.setSelection(3);

            Spinner dropdown2 = findViewById(R.id.spinner2);
            // Positions 0 to 6 map in order to auto, continuous picture, continuous video, fixed,
            // EDOF, infinity and macro. An unsupported choice shows a toast and moves the spinner
            // to position 3, fixed.
            String[] items2 = new String[]{"Auto", "Continuous Picture", "Continuous Video", "Fixed/ Off",
                    "EDOF", "Infinity", "Macro"};
            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, R.layout.spiner_text, items2);
            dropdown2.setAdapter(adapter2);

            dropdown2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {

                    if (mCamera != null) {
                        Camera.Parameters parameters = mCamera.getParameters();
                        // Recorded before the support check, so it holds the last choice even when
                        // the camera rejects that choice.
                        posFocus = position;
                        switch (position) {
                            case 0:
                                if (parameters.getSupportedFocusModes().contains(FOCUS_MODE_AUTO)) {
                                    parameters.setFocusMode(FOCUS_MODE_AUTO);
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items2[position] + " Auto Focus Not supported", Toast.LENGTH_LONG).show();
                                    dropdown2.setSelection(3);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 1:
                                if (parameters.getSupportedFocusModes().contains(FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                    parameters.setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items2[position] + " Auto Focus Not supported", Toast.LENGTH_LONG).show();
                                    dropdown2.setSelection(3);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 2:
                                if (parameters.getSupportedFocusModes().contains(FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                    parameters.setFocusMode(FOCUS_MODE_CONTINUOUS_VIDEO);
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items2[position] + " Auto Focus Not supported", Toast.LENGTH_LONG).show();
                                    dropdown2.setSelection(3);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 3:
                                if (parameters.getSupportedFocusModes().contains(FOCUS_MODE_FIXED)) {
                                    parameters.setFocusMode(FOCUS_MODE_FIXED);
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items2[position] + " Auto Focus Not supported", Toast.LENGTH_LONG).show();
                                    dropdown2.setSelection(3);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 4:
                                if (parameters.getSupportedFocusModes().contains(FOCUS_MODE_EDOF)) {
                                    parameters.setFocusMode(FOCUS_MODE_EDOF);
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items2[position] + " Auto Focus Not supported", Toast.LENGTH_LONG).show();
                                    dropdown2.setSelection(3);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 5:
                                if (parameters.getSupportedFocusModes().contains(FOCUS_MODE_INFINITY)) {
                                    parameters.setFocusMode(FOCUS_MODE_INFINITY);
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items2[position] + " Auto Focus Not supported", Toast.LENGTH_LONG).show();
                                    dropdown2.setSelection(3);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 6:

                                if (parameters.getSupportedFocusModes().contains(FOCUS_MODE_MACRO)) {
                                    parameters.setFocusMode(FOCUS_MODE_MACRO);
                                } else {
                                    Toast.makeText(VideoRecorder_Activity.this, items2[position] + " Auto Focus Not supported", Toast.LENGTH_LONG).show();
                                    dropdown2.setSelection(3);
                                }
                                mCamera.setParameters(parameters);
                                mPreview.refreshCamera(mCamera);
                                break;

                            case 7:
                                if (items2[position].equals("Off")) {
                                    dropdown2.setSelection(3);
                                    items2[position] = "On";
                                } else {
                                    dropdown2.setSelection(2);
                                    items2[position] = "Off";
                                }
                                break;

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            // Starts on continuous video, matching the mode already chosen above when the camera
            // supports it.
            dropdown2.setSelection(2);
            // Fallback compensation range used when the camera2 lookup below gives nothing.
            int maxExposure = 30;
            int minExposure = 0;
            try {
                // The compensation range is read through camera2 for id "0", and 0 to 30 is used
                // when the range is missing or the lookup fails.
                CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
                Range<Integer> range = cameraManager
                        .getCameraCharacteristics("0")
                        .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

                if (range != null) {
                    maxExposure = range.getUpper();
                    minExposure = range.getLower();
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            // The bar runs from 0 to the range's width, and its position is offset by the lower
            // bound, so negative compensation can be chosen too.
            simpleSeekBar.setMax(maxExposure - minExposure);

            // Final copies let the seek bar listener read the range.
            final int finalMaxExposure = maxExposure;
            final int finalMinExposure = minExposure;
            simpleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    if (mCamera != null) {
                        try {
                            Camera.Parameters parameters = mCamera.getParameters();
                            // The bar position plus the lower bound is applied only while below
                            // the upper bound. For a range of -12 to 12, positions 0 to 23 give
                            // -12 to 11.
                            if (progress + finalMinExposure < finalMaxExposure) {
                                parameters.setExposureCompensation(progress + finalMinExposure);
                                mCamera.setParameters(parameters);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }


                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            });
            // The bar starts at half the range, for example at compensation 0 for -12 to 12, and
            // the listener applies that value.
            simpleSeekBar.setProgress((maxExposure - minExposure) / 2);
            // Applies the parameters read at the start of this block, carrying the continuous
            // video focus choice.
            mCamera.setParameters(parameters);

            // The bar spans 0 to the camera's maximum zoom, and the listener applies only
            // positions below that maximum.
            zoomSeekBar.setMax((parameters.getMaxZoom()));
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    if (mCamera != null) {
                        Camera.Parameters parameters = mCamera.getParameters();
                        if (progress < parameters.getMaxZoom()) {
                            parameters.setZoom(progress);
                        }
                        mCamera.setParameters(parameters);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }


                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            });


        }


        mPreview.refreshCamera(mCamera);
    }

    /**
     * A second finger going down takes the spacing, two fingers moving zoom, and a single finger
     * lifting asks for autofocus.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                mDist = getFingerSpacing(event);
            } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
                handleZoom(event, params);
            } else if (action == MotionEvent.ACTION_UP) {
                handleFocus(event, params);
            }
        }
        // Returning true for every event, including the first down, keeps the following move and
        // up events coming to this listener.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops first, so the recorder releases the camera lock. If stopRec declines, as it does
        // under 3 seconds, recording stays true and the camera is kept below.
        if (recording) {
            stopRec();
        }

        if (mCamera != null) {
            // The torch is always switched off when the activity leaves the screen.
            Camera.Parameters p = mCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(p);
            FlagFlash = false;
        }

        // The camera is given back while the activity is hidden, unless a recording still uses it,
        // and onStart opens it again with a new preview.
        if (!recording) {
            camera_preview.getHolder().removeCallback(mPreview);
            releaseCamera();
        }

    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the receiver stays active for the activity's whole
        // life.
        unregisterReceiver(bluetoothReceiver);
        if (interstitialAd != null) {

            // Frees the interstitial created in onCreate.
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when none exists.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when none exists.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Opens the camera facing away from the current one and hands it to the preview. If no front
     * camera exists, nothing is opened but flagFlip still becomes true, so the next tap looks for
     * a back camera.
     */
    public void chooseCamera() {
        //if the camera preview is the front

        if (flagFlip) {
            int cameraId = 0;
            try {
                cameraId = findBackFacingCamera();
            } catch (Exception e) {
                cameraId = 0;
            }

            if (cameraId >= 0) {
                //open the back facing camera and refresh the preview
                mCamera = Camera.open(cameraId);
                mPreview.refreshCamera(mCamera);
                flagFlip = false;
            }
        } else {
            int cameraId = 0;
            try {
                cameraId = findFrontFacingCamera();
            } catch (Exception e) {
                cameraId = 0;
            }
            if (cameraId >= 0) {
                //open the front facing camera and refresh the preview
                mCamera = Camera.open(cameraId);
                mPreview.refreshCamera(mCamera);
            }
            flagFlip = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the recorder with the activity leaves the hidden period out of the
        // same file rather than ending it.
        if (recording)
            mediaRecorder.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (recording)
            mediaRecorder.resume();

    }

    /**
     * Does not draw itself; it serves as the callback for the layout's SurfaceView holder and
     * keeps its own camera reference, which refreshCamera replaces.
     */
    class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        private Camera mCamera;

        public CameraPreview(Context context, Camera mCamera, SurfaceView surfaceView) {
            super(context);
            this.mCamera = mCamera;
            // Writes the activity's mHolder field, which refreshCamera then uses for the preview
            // display.
            mHolder = surfaceView.getHolder();
            mHolder.addCallback(CameraPreview.this);
            // Older platform versions need the push-buffer type for a camera preview surface;
            // newer ones set it automatically.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, now tell the camera where to draw the preview.
            try {
                if (mCamera != null) {
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                }
            } catch (IOException e) {
                Log.d(VIEW_LOG_TAG, "Error setting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        /**
         * Stops the preview, switches to the given camera and starts the preview again on the same
         * holder. Every settings change in the spinners calls it, and it returns early while no
         * surface exists.
         */
        public void refreshCamera(Camera camera) {
            if (mHolder.getSurface() == null) {
                // preview surface does not exist
                return;
            }
            // stop preview before making changes
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }
            // start preview with new settings
            setCamera(camera);
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();

            } catch (Exception e) {
                Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

            // A size or format change restarts the preview on the current camera.
            refreshCamera(mCamera);
        }

        public void setCamera(Camera camera) {
            //method to set a camera instance
            mCamera = camera;
        }

    }

    /**
     * Check if this device has a camera
     */
    private boolean hasCamera(Context context) {
        // Asks the package manager whether the device reports a camera feature.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets and releases the recorder, then locks the camera to take it back from the recorder,
     * undoing the unlock in prepareMediaRecorder. mCamera must be open whenever a recorder exists.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // clear recorder configuration
            mediaRecorder.reset();
            // release the recorder object
            mediaRecorder.release();
            mediaRecorder = null;
            // Lock camera for later use i.e taking it back from MediaRecorder
            mCamera.lock();
        }
    }

    /**
     * Builds and prepares a recorder for the open camera. The camera is unlocked before setCamera,
     * the sources are set before the profile, and the frame rate, bit rate and size are set after
     * the profile so that they replace its values. It returns false after releasing the recorder
     * on any failure.
     */
    private boolean prepareMediaRecorder() {

        Log.i("run", "prepareinit");

        mediaRecorder = new MediaRecorder();

        mCamera.unlock();

        mediaRecorder.setCamera(mCamera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // The next number is one more than the stored counter. A stored "4" gives fileNumber "5"
        // and the file ".../Bluetooth Video Recorder/WVR5.mp4".
        fileNumber = (Integer.parseInt(sharedPref.getString("n", "0")) + 1) + "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Bluetooth Video Recorder/WVR" + fileNumber + ".mp4";
        mediaRecorder.setOutputFile(path);
        mediaRecorder.setMaxDuration(3600060); // Set max duration to about one hour.
        Log.i("run", "setstart" + fileNumber);

        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        // Positions outside 0 to 3 leave the profile's own frame rate.
        switch (posFrameRate) {
            case 0:
                mediaRecorder.setVideoFrameRate(30);
                break;

            case 1:
                mediaRecorder.setVideoFrameRate(25);
                break;

            case 2:
                mediaRecorder.setVideoFrameRate(24);
                break;

            case 3:
                mediaRecorder.setVideoFrameRate(15);
                break;
            default:
                break;
        }
        // Positions outside 0 to 3 leave the profile's own bit rate.
        switch (posBitRate) {
            case 0:
                mediaRecorder.setVideoEncodingBitRate(40000000);
                break;

            case 1:
                mediaRecorder.setVideoEncodingBitRate(30000000);
                break;

            case 2:
                mediaRecorder.setVideoEncodingBitRate(20000000);
                break;

            case 3:
                mediaRecorder.setVideoEncodingBitRate(10000000);
                break;
            default:
                break;
        }
        // Uses the same position order as the resolution spinner, so an accepted choice there
        // becomes the recorded size.
        switch (pos) {
            case 0:
                mediaRecorder.setVideoSize(defaultW, defaultH);
                break;

            case 1:
                mediaRecorder.setVideoSize(4096, 2160);
                break;

            case 2:
                mediaRecorder.setVideoSize(3840, 2160);
                break;

            case 3:
                mediaRecorder.setVideoSize(1920, 1080);
                break;

            case 4:
                mediaRecorder.setVideoSize(1280, 960);
                break;

            case 5:
                mediaRecorder.setVideoSize(1280, 720);
                break;

        }

        Log.i("run", "setend");
        try {

            Log.i("run", "prepare");
            // Any failure releases the recorder, which also locks the camera again, and returns
            // false so that startRec ends the activity.
            mediaRecorder.prepare();
            Log.i("run", "prepare");
        } catch (IllegalStateException e) {
            Log.i("run", e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.i("run", e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (Exception e) {
            Log.i("run", e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Releasing and nulling the camera lets chooseCamera and onStart open a camera afresh; later
     * calls do nothing while it is null.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            // release the camera for other applications
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Creates the output folder at the root of external storage, logging a failure. It also seeds
     * the counter at "0" when absent, so the first recording is numbered 1.
     */
    private void createDir() {

        File direct = new File(Environment.getExternalStorageDirectory(), "Bluetooth Video Recorder");

        if (!direct.exists()) {
            if (direct.mkdirs()) {
                //directory is created;
            } else {
                Log.i("App", "failed to create directory");
            }
            Log.i("App", "create directory");
        }
        if (!sharedPref.contains("n")) {
            editor.putString("n", "0");
            editor.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial when it is ready, and hiding it then finishes the activity
        // through onAdHidden; otherwise the activity finishes at once.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            finish();
        }
    }

    /**
     * Sets the zoom to the integer part of each scale event's factor. A factor of 1.08 gives zoom
     * 1, and any factor below 1 gives 0.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor = detector.getScaleFactor();
            Camera.Parameters params = mCamera.getParameters();
            Log.i("CurrZoom", mScaleFactor + "");
            params.setZoom((int) mScaleFactor);
            mCamera.setParameters(params);

            return true;
        }
    }
}
