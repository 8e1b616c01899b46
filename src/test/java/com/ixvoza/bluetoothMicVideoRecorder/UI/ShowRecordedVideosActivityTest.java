package com.ixvoza.bluetoothMicVideoRecorder.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoza.bluetoothMicVideoRecorder.Phone;
import com.ixvoza.bluetoothMicVideoRecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Opens the list from the launcher over two recordings, a text file and an empty .mp4.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowRecordedVideosActivityTest {

    /**
     * The same folder that Refresh_mp4 reads.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Bluetooth Video Recorder");
    private File first;
    private File second;
    private Show_Recorded_Videos_Activity activity;
    private RecyclerView list;

    /** A recording as the phone's media framework sees it: its size, duration and first frame. */
    private File video(String name, long bytes, String durationMillis) throws IOException {
        File file = new File(folder, name);
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // Sets the file's size without writing content; only the length is read for the size
            // shown.
            data.setLength(bytes);
        }
        // The duration goes in as text in milliseconds, as the retriever hands metadata back.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
        // Registered at time -1, the time that getFrameAtTime() uses when given none.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), -1,
                Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        return file;
    }

    @Before
    public void openList() throws IOException {
        // mkdirs returning true proves the folder was not left over from another test.
        assertTrue(folder.mkdirs());
        first = video("WVR1.mp4", 2048, "75000");
        second = video("WVR2.mp4", 1536000, "3725000");
        // Not an .mp4, so it must never be listed.
        new File(folder, "notes.txt").createNewFile();
        // A recording cut off before its end has no duration.
        new File(folder, "WVR3.mp4").createNewFile();

        activity = Phone.openFromLauncher(R.id.btnVideos, Show_Recorded_Videos_Activity.class).get();
        list = activity.findViewById(R.id.recyclerView);
    }

    private android.view.View row(int position) {
        // Idling runs posted work, and the explicit measure and layout give the list rows. Without
        // a window nothing lays it out, and the view holder would be null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void chooseFromRowMenu(int position, int itemId) {
        row(position).findViewById(R.id.menu_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly because the popup is not shown as a view.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    @Test
    public void listsTheRecordingsWithThumbnailNameSizeAndDuration() {
        // Three rows: WVR1, WVR2 and WVR3. notes.txt is left out.
        assertEquals(3, list.getAdapter().getItemCount());

        android.view.View row = row(0);
        assertEquals("WVR1.mp4", text(row, R.id.title));
        // 2048 / 1024 = 2, shown with two spaces before the unit.
        assertEquals("2  KB", text(row, R.id.txt_size));
        assertEquals("01:15", text(row, R.id.txt_dur));
        assertTrue(((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

        row = row(1);
        // 1536000 / 1048576 = 1.4648…, shown to two decimals.
        assertEquals("1.46  MB", text(row, R.id.txt_size));
        // 3725000 ms is 1 h 2 min 5 s.
        assertEquals("1:02:05", text(row, R.id.txt_dur));

        row = row(2);
        assertEquals("WVR3.mp4", text(row, R.id.title));
        // A file without a duration shows an empty duration rather than 00:00.
        assertEquals("", text(row, R.id.txt_dur));
    }

    @Test
    public void aRowPlaysItsVideo() {
        // Row 1 is WVR2.mp4, since the list is sorted by path.
        row(1).findViewById(R.id.clickLayout).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(second.getAbsolutePath(), play.getStringExtra("path"));
        Media_Player_Activity player = Robolectric.buildActivity(Media_Player_Activity.class, play).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView));
        assertEquals(second.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void deleteAsksThenDeletesAndRefreshes() {
        chooseFromRowMenu(0, R.id.delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete and the refresh that follows run.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.exists());
        // WVR2 and WVR3 remain, so WVR2 moves up to row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("WVR2.mp4", text(row(0), R.id.title));
    }

    @Test
    public void renameKeepsTheVideoInTheFolderAsMp4AndRefreshes() {
        chooseFromRowMenu(0, R.id.rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = (EditText) shadowOf(dialog).getView();
        // The name is offered without ".mp4", and the extension is added back on saving.
        assertEquals("WVR1", title.getText().toString());
        title.setText("Holiday");
        // The media framework reads the same recording under its new name.
        File renamed = new File(folder, "Holiday.mp4");
        // The shadow retriever keys its metadata by path, so the new path needs its own entry.
        ShadowMediaMetadataRetriever.addMetadata(renamed.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.exists());
        assertTrue(renamed.exists());
        assertEquals("Holiday.mp4", text(row(0), R.id.title));
    }

    @Test
    public void renameOntoAnotherVideosNameKeepsBoth() {
        chooseFromRowMenu(0, R.id.rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("WVR2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Video rename failed", ShadowToast.getTextOfLatestToast());
        // Both lengths unchanged show that neither file was overwritten.
        assertEquals(2048, first.length());
        assertEquals(1536000, second.length());
    }

    @Test
    public void shareOffersTheVideoToOtherApps() {
        chooseFromRowMenu(1, R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Another app opens the stream through the app's content provider.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, not a file path, is handed out.
        assertEquals("content", stream.getScheme());
        try (Cursor video = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(video.moveToFirst());
            assertEquals("WVR2.mp4", video.getString(video.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The provider reports the file's real length, 1536000.
            assertEquals(second.length(), video.getLong(video.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
