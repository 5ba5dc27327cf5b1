/*
 * Builds a title-less dialog with a transparent background that shows the name, path, date,
 * duration and size of one media entry, read from the serialized entry in the fragment arguments.
 */
package com.lantafen.qtran;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantafen.qtran.model.MediaController;

/**
 * Shows details of one media entry; newInstance also puts photoEntry into the arguments, so a
 * recreated dialog reads it back from there.
 */
public class VideoDetailsDialog extends DialogFragment {

    MediaController.PhotoEntry photoEntry;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both window changes happen here, before the content view is attached, since a window
        // feature cannot be requested afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    public static VideoDetailsDialog newInstance(MediaController.PhotoEntry photoEntry) {
        VideoDetailsDialog videoDetailsDialog = new VideoDetailsDialog();
        videoDetailsDialog.photoEntry = photoEntry;
        Bundle args = new Bundle();
        args.putSerializable("photoEntry", photoEntry);
        videoDetailsDialog.setArguments(args);
        return videoDetailsDialog;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overwrites the field set in newInstance, so a fresh dialog and a recreated one both use
        // the copy from the arguments.
        photoEntry = (MediaController.PhotoEntry) getArguments().getSerializable("photoEntry");

        // size in MB, truncated to two decimals
        float sizeMb = (float) (photoEntry.size / 1024.0 / 1024.0);
        // Truncates rather than rounds: 1,600,000 bytes is 1.5258789 MB, times 100 is 152.58, cast
        // to 152, giving 1.52.
        sizeMb = (float) ((int) (sizeMb * 100) / 100.0);

        ((TextView)view.findViewById(R.id.tvName)).setText(!TextUtils.isEmpty(photoEntry.name) ? photoEntry.name : "" + photoEntry.bucketId);
        ((TextView)view.findViewById(R.id.tvPath)).setText(!TextUtils.isEmpty(photoEntry.thumbPath)  ? photoEntry.thumbPath : photoEntry.path);
        ((TextView)view.findViewById(R.id.tvDate)).setText(Utils.getStringFromLong(photoEntry.dateTaken,"yyyy/MM/dd HH:mm"));
        ((TextView)view.findViewById(R.id.tvDuration)).setText(Utils.getDuration(photoEntry.duration));
        ((TextView)view.findViewById(R.id.tvSize)).setText(String.format("%s Mbs", sizeMb));
    }
}
