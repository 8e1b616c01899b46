package com.ixvoza.bluetoothMicVideoRecorder.UI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixvoza.bluetoothMicVideoRecorder.R;

public class Media_Player_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // The controls are placed over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Plays the file named by the "path" extra, which a tapped row of the recordings list puts
        // in.
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
