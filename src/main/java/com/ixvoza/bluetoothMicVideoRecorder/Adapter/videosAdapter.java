/*
 * Shows a list of video file paths as rows with name, thumbnail, size and duration. Tapping a row
 * opens the media player, and the options button opens delete, rename and share actions. Click
 * handlers look up the path in the shared list by the row's position when the click happens, not
 * when the row was bound. After a delete or rename, the hosting activity is asked to reload the
 * list through Refresh_mp4 if it is a Show_Recorded_Videos_Activity. Then an interstitial ad is
 * shown if one is loaded; if not, a new one starts loading.
 */
package com.ixvoza.bluetoothMicVideoRecorder.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixvoza.bluetoothMicVideoRecorder.Classes.Utility;
import com.ixvoza.bluetoothMicVideoRecorder.R;
import com.ixvoza.bluetoothMicVideoRecorder.UI.Media_Player_Activity;
import com.ixvoza.bluetoothMicVideoRecorder.UI.Show_Recorded_Videos_Activity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Each row is backed by the path string at the same index in videoFileArrayList, so getItemCount
 * and every position lookup depend on that one list.
 */
public class videosAdapter extends RecyclerView.Adapter<videosAdapter.MyViewHolder> {

    /**
     * Held by reference, so changes the activity makes to this list are seen on later binds and
     * clicks.
     */
    ArrayList<String> videoFileArrayList;
    Activity activity;
    /**
     * Written each time the rename dialog opens, as the current name without its extension, and
     * used only to prefill that dialog's text field.
     */
    String correctFileName;

    /**
     * Loading starts in the constructor. When an ad is not ready at a confirmation, this field is
     * replaced by a new instance that starts its own load.
     */
    MaxInterstitialAd interstitialAd;

    public videosAdapter(ArrayList<String> videoList, Activity activity) {
        this.videoFileArrayList = videoList;
        this.activity = activity;

        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
        interstitialAd.loadAd();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_show_videos, viewGroup, false));

    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String filePath = videoFileArrayList.get(position);
        // Takes the text after the last slash; a path with no slash gives -1 + 1 = 0, so the whole
        // string is shown.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

        holder.TV_Video_Name.setText(fileName);
        // The thumbnail is decoded on the calling thread on every bind, and can be null when no
        // frame is decoded, which leaves the image empty.
        Bitmap b = ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Video.Thumbnails.MINI_KIND);

        holder.imageView.setImageBitmap(b);

        File file = new File(filePath);

        // Size is in whole KiB, truncated. For example, 3,500,000 bytes gives 3417 KiB, which is
        // over 1024, so 3417 / 1024 = 3.337 is shown as "3.34  MB". Exactly 1024 KiB stays in the
        // KB branch.
        int file_size = (int) (file.length() / 1024);

        if (file_size > 1024) {

            DecimalFormat df = new DecimalFormat("#0.##");
            String mb_size = df.format((double) file_size / 1024);

            holder.txt_size.setText(mb_size + "  MB");
        } else {
            // This branch formats an int, so the pattern never shows decimals: 512 gives "512
            // KB", and files under 1 KiB show "0  KB".
            DecimalFormat df_kb = new DecimalFormat("#0.##");
            String kb_size = df_kb.format(file_size);

            holder.txt_size.setText(kb_size + "  KB");
        }

        // The duration is read from the file on every bind, on the same thread as the thumbnail.
        holder.txt_dur.setText(getDuration(file));

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read from the list again at click time, using the position captured
                // at bind.
                String path = videoFileArrayList.get(position);
                Intent intent = new Intent(activity, Media_Player_Activity.class);
                intent.putExtra("path", path);
                activity.startActivity(intent);

            }
        });

        holder.Option_Menu_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file_path = videoFileArrayList.get(position);
                // The holder is passed so the popup is anchored to this row's options button.
                Open_menu(holder, position, file_path);
            }
        });


    }


    /**
     * Reads the container's duration metadata in milliseconds and formats it with
     * Utility.formatMilliSecond. A file that can't be read or has no duration gives "".
     */
    private static String getDuration(File file) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(file.getAbsolutePath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives null, which parseLong rejects with NumberFormatException, a
            // RuntimeException, so it falls into the catch below.
            long timeInMilli = Long.parseLong(time);
            return Utility.formatMilliSecond(timeInMilli);
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                // The release runs in finally, so the retriever is freed on both the success and
                // the failure paths.
                retriever.release();
            } catch (IOException e) {
                // The duration is read either way.
            }
        }

    }


    @Override
    public int getItemCount() {
        return videoFileArrayList.size();
    }

    /**
     * The row's child views are looked up once per inflated row and reused each time the row is
     * rebound.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView TV_Video_Name;
        CircleImageView imageView;
        ImageView Option_Menu_Btn;
        LinearLayout clickLayout;
        TextView txt_size, txt_dur;

        public MyViewHolder(@NonNull View view) {
            super(view);

            TV_Video_Name = view.findViewById(R.id.title);
            txt_size = view.findViewById(R.id.txt_size);
            txt_dur = view.findViewById(R.id.txt_dur);
            imageView = view.findViewById(R.id.image);
            Option_Menu_Btn = view.findViewById(R.id.menu_btn);
            clickLayout = view.findViewById(R.id.clickLayout);


        }
    }

    private void Open_menu(MyViewHolder holder, final int position, final String file_path) {
        final PopupMenu menu = new PopupMenu(activity, holder.Option_Menu_Btn);
        menu.inflate(R.menu.option_menu_pages);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu ids other than these three do nothing.
                switch (item.getItemId()) {
                    case R.id.delete:
                        Open_Dialog_For_Dlt(position);
                        break;

                    case R.id.rename:
                        Open_Dialog_For_Update(position);
                        break;

                    case R.id.share:
                        Share(file_path);
                        break;
                }
                return false;
            }
        });

        menu.show();

    }


    private void Open_Dialog_For_Update(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Update?");
        builder.setMessage("Update title!");

        final EditText Title = new EditText(activity);

        String filePath = videoFileArrayList.get(pos);
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        // For example, for ".../clip.mp4" the name is "clip.mp4" and the extension is "mp4", so
        // the name keeps 8 - 3 - 1 = 4 characters: "clip".
        String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
        // Strip this item's extension, such as ".mp4"
        correctFileName = fileName.substring(0, fileName.length() - fileExtension.length() - 1);

        Title.setText(correctFileName);

        builder.setView(Title);

        builder.setCancelable(true);


        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only surrounding whitespace is trimmed. The extension is added back below, so
                // the user edits only the base name.
                String NewName = Title.getText().toString().trim();

                // The source path is read from the list when the user confirms, by the position
                // captured when the dialog opened.
                File newDirFile = new File(videoFileArrayList.get(pos));
                // The target is always the "Bluetooth Video Recorder" folder under external
                // storage, where the recorder writes and the list reads. The extension is this
                // item's own.
                String newFilePath = Environment.getExternalStorageDirectory() + "/Bluetooth Video Recorder/" + NewName + "." + fileExtension;
                File newFile = new File(newFilePath);

                // renameTo would replace a file that already has the new name, so that one is kept.
                if (!newFile.exists() && newDirFile.renameTo(newFile)) {
                    Toast.makeText(activity, "Video rename success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Video rename failed", Toast.LENGTH_SHORT).show();
                }

                // The refresh runs after both success and failure, so the list is rebuilt from
                // what is on disk.
                if (activity instanceof Show_Recorded_Videos_Activity) {
                    ((Show_Recorded_Videos_Activity) activity).Refresh_mp4();

                }

                // If a loaded ad is waiting, it is shown now. Otherwise a new one starts loading
                // so a later confirmation can show it.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
                    interstitialAd.loadAd();
                }


            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // The white background is applied to the dialog's window after it is shown.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

    }

    /**
     * Asks for confirmation, then deletes the file at this position. A toast tells whether an
     * existing file was deleted, and the list refresh and the ad step run either way.
     */
    private void Open_Dialog_For_Dlt(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete...");
        builder.setMessage("Do you want to delete?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Like rename, this looks up the path again at confirm time by the captured
                // position.
                File ref_file = new File(videoFileArrayList.get(position));
                if (ref_file.exists()) {
                    if (ref_file.delete()) {
                        Toast.makeText(activity, "Deleted successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Delete failed!", Toast.LENGTH_SHORT).show();
                    }
                }

                if (activity instanceof Show_Recorded_Videos_Activity) {
                    ((Show_Recorded_Videos_Activity) activity).Refresh_mp4();

                }

                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
                    interstitialAd.loadAd();
                }

            }
        });
        // With a null listener, "No" only dismisses the dialog.
        builder.setNegativeButton("No", null);

        builder.show();

    }


    private void Share(String file_path) {
        // Other apps read the file through the app's FileProvider, with a read grant.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(file_path));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser shows the target apps each time, even if the user has a default.
        activity.startActivity(Intent.createChooser(sharingIntent, "share:"));

    }


}
