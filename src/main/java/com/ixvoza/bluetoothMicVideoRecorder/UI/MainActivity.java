package com.ixvoza.bluetoothMicVideoRecorder.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixvoza.bluetoothMicVideoRecorder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen. It decides the microphone route from the headsets connected now, asks for the
 * runtime permissions, and opens the recorder or the recordings list.
 */
public class MainActivity extends Activity {

    // True while a Bluetooth headset is connected; the microphone then records through it.
    public static boolean BTFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The flag is static and outlives this activity, so it is cleared before every scan.
        // Without that, a headset gone since the last creation would keep it set.
        BTFlag = false;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            // One SCO input is enough to set the flag, and later devices in the loop never clear
            // it.
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                BTFlag = true;
            }
        }
        // Runs on every creation, rotation included, so the route always follows the scan just
        // made.
        routeMicrophone(this);

        // savedInstanceState is null only on the first creation, so a recreated activity does not
        // ask again.
        if (savedInstanceState == null) {
            askPermissions();
        }

        findViewById(R.id.btnRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoRecorder_Activity.class));
            }
        });

        findViewById(R.id.btnVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Show_Recorded_Videos_Activity.class));
            }
        });
    }

    /**
     * Routes the microphone through the Bluetooth headset over SCO while BTFlag is set, so that
     * MediaRecorder.AudioSource.MIC records from it, and back to the phone's own otherwise.
     */
    public static void routeMicrophone(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (BTFlag) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    private void askPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // BLUETOOTH_CONNECT exists only from Android 12 (S).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        // Storage is asked as write below Android 10 (Q) and as read from Q on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Only ungranted permissions are requested, in the order listed. With none missing, no
        // request is made at all.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }
}
