package com.ixvoza.bluetoothMicVideoRecorder.UI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoza.bluetoothMicVideoRecorder.Adapter.videosAdapter;
import com.ixvoza.bluetoothMicVideoRecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Show_Recorded_Videos_Activity extends Activity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_recorded_videos);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Refresh_mp4();
    }

    /**
     * Reads the recordings folder again and shows its .mp4 files, sorted by path.
     */
    public void Refresh_mp4() {
        ArrayList<String> list = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; the list then stays
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Bluetooth Video Recorder").listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files whose names end exactly in ".mp4" count; other files and
                // subfolders are skipped.
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        // String order, so WVR10.mp4 would come before WVR2.mp4.
        Collections.sort(list);
        // A new adapter on every refresh replaces the old rows entirely.
        recyclerView.setAdapter(new videosAdapter(list, this));
    }
}
