package com.ixvoza.bluetoothMicVideoRecorder.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.ixvoza.bluetoothMicVideoRecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tests read the route the activity sets through this service.
     */
    private final AudioManager audioManager =
            (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void startRoutesTheMicrophoneThroughAConnectedHeadsetAsksOnceAndOpensBothScreens() {
        // A single SCO input is enough for the scan to set BTFlag.
        shadowOf(audioManager).setInputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue(MainActivity.BTFlag);
        assertTrue(audioManager.isBluetoothScoOn());
        // Exact order. BLUETOOTH_CONNECT and READ_EXTERNAL_STORAGE here mean the test runs at
        // Android 12 or above.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.findViewById(R.id.btnRecord).performClick();
        assertEquals(VideoRecorder_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnVideos).performClick();
        assertEquals(Show_Recorded_Videos_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Recreated after a rotation, it does not ask again.
        MainActivity recreated = controller.recreate().get();
        // recreate() hands over saved state, so savedInstanceState is not null.
        assertNull(shadowOf(recreated).getLastRequestedPermission());
    }

    @Test
    public void withoutAHeadsetTheMicrophoneStaysOnThePhone() {
        // SCO is switched on first, so the test shows the activity turning it off rather than
        // leaving it off.
        audioManager.setBluetoothScoOn(true);

        Robolectric.buildActivity(MainActivity.class).setup();

        // onCreate clears the static flag itself, so this does not depend on what earlier tests
        // left behind.
        assertFalse(MainActivity.BTFlag);
        assertFalse(audioManager.isBluetoothScoOn());
    }

    @Test
    public void grantedPermissionsAreNotAskedFor() {
        // All four permissions this SDK would ask for, so none is missing and no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
