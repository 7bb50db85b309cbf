/*
 * Fills a details layout for one photo or video from the "image" and "video" arguments: each value
 * is formatted and written into its TextView, or its row is hidden when the value is missing or
 * unknown. Photos get size, resolution, MIME type, taken and added dates, and for JPEGs the camera
 * make, model and white balance read from EXIF. Videos get the same basic rows plus duration, and
 * the EXIF rows are always hidden for them. setText and hideRow look views up by id and do nothing
 * when an id is absent from the layout. The activity saved in onAttach is the context for
 * Formatter.
 */
package com.jalmevia.photography.information;

import android.app.Activity;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photographyws.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class InfoDetailFragment extends Fragment {
    private Activity activity;
    private LocalPhoto photo;
    private LocalVideo video;

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's parameters are not resolved against the
        // container; the fragment manager adds the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_information_details, null);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // A missing key yields null, and a non-null photo wins: the video argument is then ignored
        // entirely.
        photo = getArguments().<LocalPhoto>getParcelable("image");
        video = getArguments().<LocalVideo>getParcelable("video");

        if (photo != null) {
            final long size = photo.getSize();
            // A negative size means unknown and becomes the empty string, which hides the row;
            // otherwise Formatter turns the byte count into a locale-aware string with units.
            final String sizeText = size < 0L ? "" : Formatter.formatFileSize(activity, size);
            if (sizeText.equals("")) {
                hideRow(view, R.id.row_file_size);
            } else {
                setText(view, sizeText, R.id.file_size);
            }
            final int width = photo.getWidth();
            final int height = photo.getHeight();
            String resolution = null;
            // Both dimensions must be positive, or the resolution row is hidden. Width and then
            // height are passed to the info_dimension_x format string.
            if (width > 0 && height > 0) {
                resolution = String.format(getString(R.string.info_dimension_x), width, height);
            }
            if (resolution != null) {
                setText(view, resolution, R.id.resolution);
            } else {
                hideRow(view, R.id.row_resolution);
            }
            final String fileType = photo.getMimeType();
            if (fileType != "") {
                setText(view, fileType, R.id.file_type);
            } else {
                hideRow(view, R.id.row_file_type);
            }
            // A zero or negative timestamp (a UriPhoto's -1) means unknown. Other values are
            // milliseconds, formatted with the device's default time zone and locale.
            String takenDate = "";
            final long date = photo.getDateTaken();
            if (date > 0L) {
                final Date takenTime = new Date(date);
                takenDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(takenTime);
            }
            if (takenDate != "") {
                setText(view, takenDate, R.id.taken_date);
            } else {
                hideRow(view, R.id.row_taken_date);
            }
            // Shows getDateAdded in the "modified" row. Unlike the taken date, only exactly zero
            // hides it, so a negative value is still formatted.
            String modifiedDate = "";
            final long modifiedDataLong = photo.getDateAdded();
            if (modifiedDataLong != 0L) {
                final Date modifiedData = new Date(modifiedDataLong);
                modifiedDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(modifiedData);
            }
            if (modifiedDate != "") {
                setText(view, modifiedDate, R.id.modified_date);
            } else {
                hideRow(view, R.id.row_modified_date);
            }
            // Photos have no duration, so that row is always hidden in this branch.
            hideRow(view, R.id.row_video_duration);
            LocalPhoto.isValid();
            // EXIF is read only for JPEGs; every other photo type loses the make, model and white
            // balance rows.
            if ("image/jpeg".equals(photo.getMimeType())) {
                final ExifInterface exif = readExif(photo);
                // readExif returns null when the path is null or the file cannot be read.
                if (exif == null) {
                    hideRows(view);
                } else {
                    String imageMake = exif.getAttribute(ExifInterface.TAG_MAKE);
                    if (imageMake != null) {
                        setText(view, imageMake, R.id.image_make);
                    } else {
                        hideRow(view, R.id.row_image_make);
                    }
                    // The same variable is reused for the camera model.
                    imageMake = exif.getAttribute(ExifInterface.TAG_MODEL);
                    if (imageMake != null) {
                        setText(view, imageMake, R.id.image_model);
                    } else {
                        hideRow(view, R.id.row_image_model);
                    }
                    final String whiteBalance;
                    // A missing tag gives the -1 default, which falls to the default case; the
                    // empty string then hides the row, as does any value other than the two named
                    // constants.
                    switch (exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, -1)) {
                        case ExifInterface.WHITEBALANCE_AUTO:
                            whiteBalance = "Auto";
                            break;
                        case ExifInterface.WHITEBALANCE_MANUAL:
                            whiteBalance = "Manual";
                            break;
                        default:
                            whiteBalance = "";
                            break;
                    }
                    if (!whiteBalance.equals("")) {
                        setText(view, whiteBalance, R.id.white_balance);
                    } else {
                        hideRow(view, R.id.row_white_balance);
                    }
                }
            } else {
                hideRows(view);
            }
        } else {
            // Same formatting rules as the photo branch, applied to the video's fields.
            final long videoFileSize = video.getSize();
            String videoSize = videoFileSize < 0L ? "" : Formatter.formatFileSize(activity, videoFileSize);
            if (videoSize.equals("")) {
                hideRow(view, R.id.row_file_size);
            } else {
                setText(view, videoSize, R.id.file_size);
            }
            final int videoWidth = video.getWidth();
            final int videoHeight = video.getHeight();
            String videoResolution = null;
            if (videoWidth > 0 && videoHeight > 0) {
                videoResolution = String.format(getString(R.string.info_dimension_x), videoWidth, videoHeight);
            }
            if (videoResolution != null) {
                setText(view, videoResolution, R.id.resolution);
            } else {
                hideRow(view, R.id.row_resolution);
            }
            final String videoFileType = video.getMimeType();
            if (videoFileType != "") {
                setText(view, videoFileType, R.id.file_type);
            } else {
                hideRow(view, R.id.row_file_type);
            }
            String videoTakeDate = "";
            final long videoTakeDateLong = video.getDateTaken();
            // As with the photo's added date, only exactly zero hides this row.
            if (videoTakeDateLong != 0L) {
                final Date videoTakeDateObj = new Date(videoTakeDateLong);
                videoTakeDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(videoTakeDateObj);
            }
            if (videoTakeDate != "") {
                setText(view, videoTakeDate, R.id.taken_date);
            } else {
                hideRow(view, R.id.row_taken_date);
            }
            String videoModifiedDate = "";
            final long videoModifiedLong = video.getDateAdded();
            if (videoModifiedLong != 0L) {
                final Date videoModifiedObj = new Date(videoModifiedLong);
                videoModifiedDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(videoModifiedObj);
            }
            if (videoModifiedDate != "") {
                setText(view, videoModifiedDate, R.id.modified_date);
            } else {
                hideRow(view, R.id.row_modified_date);
            }
            String videoDuration = "";
            final long duration = video.getDuration();
            // mm:ss under an hour, h:mm:ss from an hour on: 125,000 ms shows as 02:05 and
            // 3,725,000 ms as 1:02:05.
            if (duration > 0L) {
                // Integer division drops the milliseconds: 125,999 ms becomes 125 s and still
                // shows as 02:05.
                videoDuration = DateUtils.formatElapsedTime(duration / 1000);
            }
            if (videoDuration != "") {
                setText(view, videoDuration, R.id.video_duration);
            } else {
                hideRow(view, R.id.row_video_duration);
            }
            // Videos never show the EXIF rows.
            hideRows(view);
        }
    }

    /**
     * Writes text into the TextView with this id, skipping silently when the layout has no such
     * view.
     */
    private static void setText(final View view, final String text, final int resId) {
        final TextView tv = (TextView) view.findViewById(resId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * GONE removes the row from layout, so hidden rows take no space and the remaining rows close
     * up.
     */
    private static void hideRow(final View view, final int rowId) {
        final View row = view.findViewById(rowId);
        if (row != null) {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the three rows filled only from JPEG EXIF data.
     */
    private static void hideRows(final View view) {
        hideRow(view, R.id.row_image_make);
        hideRow(view, R.id.row_image_model);
        hideRow(view, R.id.row_white_balance);
    }

    /**
     * Returns null for a null photo, a non-JPEG, a null path, or an IOException, which is logged.
     * The ExifInterface constructor reads the file synchronously.
     */
    private static ExifInterface readExif(final LocalPhoto photo) {
        ExifInterface exif = null;
        if (photo != null && "image/jpeg".equals(photo.getMimeType())) {
            try {
                final String path = photo.getFilePath();
                if (path != null) {
                    exif = new ExifInterface(path);
                }
            } catch (IOException e) {
                Log.e("InfoDetailFragment", "cannot read exif", e);
            }
        }
        return exif;
    }
}
