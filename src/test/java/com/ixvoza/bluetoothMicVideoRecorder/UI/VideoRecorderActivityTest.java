package com.ixvoza.bluetoothMicVideoRecorder.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoza.bluetoothMicVideoRecorder.Phone;
import com.ixvoza.bluetoothMicVideoRecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

/**
 * Recorder screen opened from the launcher on the phone set up by Phone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderActivityTest {

    private ActivityController<VideoRecorder_Activity> controller;
    private VideoRecorder_Activity activity;

    @Before
    public void openRecorder() {
        // Cameras must exist before the screen opens, since it opens the camera during setup.
        Phone.setUpCameras();
        controller = Phone.openFromLauncher(R.id.btnRecord, VideoRecorder_Activity.class);
        activity = controller.get();
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsNumberedFilesAndIgnoresAStopBeforeThreeSeconds() {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bluetooth Video Recorder/";

        press(R.id.button_capture);
        MediaRecorder recorder = activity.mediaRecorder;
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        // Numbering starts at 1 in the folder the recordings list reads.
        assertEquals(folder + "WVR1.mp4", shadowRecorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        // The width follows the 640x480 preview, not the profile's 1920.
        assertEquals(640, shadowRecorder.getVideoWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtTimer).getVisibility());
        assertEquals(activity.getString(R.string.stop), text(R.id.txtRec));

        // The timer counts its first second at the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // About two seconds in, under three, so this stop is ignored and the recorder is kept.
        press(R.id.button_capture);
        assertSame(recorder, activity.mediaRecorder);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hours : minutes : seconds, unpadded. Three seconds, because the first was counted at the
        // start.
        assertEquals("0 : 0 : 3", text(R.id.txtTimer));
        // This layout stops the recording just as the capture button does.
        press(R.id.lay_start_rec);
        assertEquals("Video captured", ShadowToast.getTextOfLatestToast());
        // The recorder is released after a stop; the next recording gets a new one.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowRecorder.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.txtTimer).getVisibility());
        assertEquals(activity.getString(R.string.start), text(R.id.txtRec));

        press(R.id.button_capture);
        // The number counts up from the files already recorded.
        assertEquals(folder + "WVR2.mp4", shadowOf(activity.mediaRecorder).getOutputPath());
    }

    @Test
    public void aStopAfterAMinuteEndsTheRecording() {
        press(R.id.button_capture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // 60 s of idling plus the first second counted at the start makes 61 s, shown as 0 : 1 :
        // 1.
        assertEquals("0 : 1 : 1", text(R.id.txtTimer));
        press(R.id.button_capture);
        assertEquals("Video captured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenAndCloseAndRefuseUnsupportedChoices() {
        // Cleared so that showedToast only sees this test's toasts.
        ShadowToast.reset();
        press(R.id.btnSettings);
        // Shown, the spinners apply their first choices: 1920*1080 is refused on this camera.
        assertTrue(ShadowToast.showedToast("1920*1080 (2.1MP 16:9 Full HD) Resolution Not supported"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySettingsItems).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonsLayout).getVisibility());

        // The camera's preview is 640x480, so 1280*720 is refused and the default size stays.
        Spinner resolution = activity.findViewById(R.id.spinner1);
        // Position 5 is 1280*720. A refused choice falls back to position 0.
        resolution.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1280*720 (0.9 MP 16:9HD) Resolution Not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, resolution.getSelectedItemPosition());

        // Only auto focus is supported: macro falls back to fixed.
        Spinner focus = activity.findViewById(R.id.spinner2);
        // Position 6 is macro, and unsupported; the spinner moves to position 3, fixed.
        focus.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, focus.getSelectedItemPosition());
        // Position 0 is auto, the one mode this camera supports.
        focus.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, activity.mCamera.getParameters().getFocusMode());

        press(R.id.btnClose);
        assertEquals(View.GONE, activity.findViewById(R.id.laySettingsItems).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonsLayout).getVisibility());
    }

    @Test
    public void everyFrameRateAndBitRateRecordsAtTheValueItNames() {
        press(R.id.btnSettings);
        Spinner frameRate = activity.findViewById(R.id.spinner3);
        Spinner bitRate = activity.findViewById(R.id.spinner4);
        // Defaults: the first frame rate and the third bit rate.
        assertEquals(0, frameRate.getSelectedItemPosition());
        assertEquals(2, bitRate.getSelectedItemPosition());

        // The first word of each label is the number the recorder must get.
        for (int position = 0; position < 4; position++) {
            frameRate.setSelection(position);
            bitRate.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            // Settings hide the capture buttons, so they are closed before recording.
            press(R.id.btnClose);
            press(R.id.button_capture);

            ShadowMediaRecorder recorder = shadowOf(activity.mediaRecorder);
            assertEquals(frameRate.getSelectedItem().toString(),
                    Integer.parseInt(frameRate.getSelectedItem().toString().split(" ")[0]), recorder.getVideoFrameRate());
            assertEquals(bitRate.getSelectedItem().toString(),
                    Integer.parseInt(bitRate.getSelectedItem().toString().split(" ")[0]), recorder.getVideoEncodingBitRate());

            // Three seconds pass, so the stop that follows is not ignored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            press(R.id.button_capture);
            press(R.id.btnSettings);
        }
    }

    /** A touch on the preview with one finger at each x, all at the same height. */
    private void touchPreview(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        activity.findViewById(R.id.camera_preview).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void exposureBarPinchZoomAndTapFocusReachTheCamera() {
        // The bar spans the camera's range of -12 to 12 and starts at its middle, no compensation.
        assertEquals(0, activity.mCamera.getParameters().getExposureCompensation());
        ((SeekBar) activity.findViewById(R.id.simpleSeekBar)).setProgress(0);
        assertEquals(-12, activity.mCamera.getParameters().getExposureCompensation());

        // The second finger's index, 1, goes into the action's pointer index bits.
        int secondFingerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touchPreview(MotionEvent.ACTION_DOWN, 300);
        touchPreview(secondFingerDown, 300, 400);
        // The fingers go from 100 px apart to 200 px, giving zoom 10. Back to 120 px apart gives
        // 5.
        touchPreview(MotionEvent.ACTION_MOVE, 250, 450);
        assertEquals(10, activity.mCamera.getParameters().getZoom());
        touchPreview(MotionEvent.ACTION_MOVE, 290, 410);
        assertEquals(5, activity.mCamera.getParameters().getZoom());

        assertFalse(shadowOf(activity.mCamera).hasRequestedAutoFocus());
        // The pinch requested no focus; lifting the finger does.
        touchPreview(MotionEvent.ACTION_UP, 300);
        assertTrue(shadowOf(activity.mCamera).hasRequestedAutoFocus());
    }

    @Test
    public void flashSwitchesTheTorchAndItsButtonFollows() {
        // Torch on; the label now offers to turn the flash off.
        press(R.id.button_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.mCamera.getParameters().getFlashMode());
        assertEquals(activity.getString(R.string.flashoff), text(R.id.txtFlash));
        assertEquals(R.drawable.flash_off,
                shadowOf(activity.findViewById(R.id.button_flash).getBackground()).getCreatedFromResId());

        press(R.id.button_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.mCamera.getParameters().getFlashMode());
        assertEquals(activity.getString(R.string.flashon), text(R.id.txtFlash));
    }

    @Test
    public void flipSwitchesBetweenTheBackAndTheFrontCamera() {
        press(R.id.button_flip);
        // Ids as set up by Phone: 1 is the front camera, 0 the back.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        press(R.id.button_flip);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void microphoneAndItsIconFollowABluetoothDevice() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Both the disconnect request and the disconnection itself must switch back to the phone's
        // microphone.
        String[] disconnects = {BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED, BluetoothDevice.ACTION_ACL_DISCONNECTED};
        for (String disconnect : disconnects) {
            // Reconnecting at the start of each round proves that each disconnect clears the flag
            // on its own.
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(MainActivity.BTFlag);
            assertTrue(audioManager.isBluetoothScoOn());
            assertEquals(R.drawable.bluetooth_one_color,
                    shadowOf(activity.findViewById(R.id.audio).getBackground()).getCreatedFromResId());

            activity.sendBroadcast(new Intent(disconnect));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(disconnect, MainActivity.BTFlag);
            assertFalse(audioManager.isBluetoothScoOn());
            assertEquals(R.drawable.mic,
                    shadowOf(activity.findViewById(R.id.audio).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void backWithNoAdReadyFinishes() {
        // Back finishes the activity straight away.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedVideoBecomesThePath() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "picked.mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri video = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Intent picked = new Intent().setData(video);
        // Request code 2 with a picked video's URI.
        activity.onActivityResult(2, Activity.RESULT_OK, picked);

        // The media store's file for it lies in Movies, under a name that it makes unique.
        assertTrue(activity.path, activity.path.matches(".*/Movies/picked.*\\.mp4"));
    }

    @Test
    public void makeUuidGivesTheUuidItIsHanded() {
        String serialPort = "00001101-0000-1000-8000-00805F9B34FB";
        assertEquals(UUID.fromString(serialPort), VideoRecorder_Activity.makeUuid(serialPort));
    }

    @Test
    public void leavingGivesTheCameraBackAndComingBackOpensItAgain() {
        Camera camera = activity.mCamera;
        // Pausing and stopping gives the camera back.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());

        // Coming back opens a new camera rather than reusing the released one.
        controller.restart().resume();
        assertFalse(shadowOf(activity.mCamera).isReleased());
    }

    @Test
    public void leavingWhileRecordingPausesAndComingBackResumes() {
        press(R.id.button_capture);
        MediaRecorder recorder = activity.mediaRecorder;

        // A pause while recording neither stops nor replaces the recorder.
        controller.pause();
        controller.resume();

        assertSame(recorder, activity.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertFalse(activity.isFinishing());
    }
}
