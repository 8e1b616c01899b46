package com.ixvoza.bluetoothMicVideoRecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Range;

import com.ixvoza.bluetoothMicVideoRecorder.UI.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Sets the device up as a phone with a back and a front camera has it, and opens screens from the launcher. */
public final class Phone {

    private Phone() {
    }

    /**
     * Gives camera2 a camera "0" with an exposure range of -12 to 12. The old Camera API gets a
     * back camera 0 and a front camera 1, and camera 0 gets a 1920x1080 H.264 MPEG-4 profile at 30
     * frames a second.
     */
    public static void setUpCameras() {
        Context context = RuntimeEnvironment.getApplication();
        // Declares the camera feature, so that code checking for it finds a camera.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The recorder test relies on this range: its exposure bar starts at 0 and goes down to
        // -12.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        // Id 0 faces back and id 1 faces front; the flip test expects to alternate between them.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                3600, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                12000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 128000, 2, 48000));
    }

    /** Starts MainActivity, presses the given button and starts the screen that it opens. */
    public static <T extends Activity> ActivityController<T> openFromLauncher(int buttonId, Class<T> screen) {
        // setup() runs create, start and resume, so MainActivity's routing and permission request
        // happen first, as on a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        // The screen is started with the very intent the button sent, extras included.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
