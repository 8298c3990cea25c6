/*
 * Runs MultiImageSelectorActivity against a fake media store and checks the path list it returns
 * under select_result. Album is registered for the media store authority before each activity
 * starts. Its static paths and photo fields are state that each test sets first and that the
 * activity's queries read. One test taps an album image; the other taps the camera cell, lets a
 * registered camera answer, and expects the captured file's path back.
 */
package com.callavo.pigtv.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.callavo.pigtv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking an image from the album answers with its path, as the profile screens read it. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    /** The media store with the two images of the test, newest first; a new image is kept at photo. */
    public static class Album extends ContentProvider {
        /**
         * Album image paths, listed in this order; each test reassigns them before the provider is
         * set up.
         */
        static String[] paths;
        /**
         * Path that the one-column query answers with; only the camera test sets it.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs exactly as many values as the projection has columns, so
            // the album query must ask for three columns and the photo lookup for one; any other
            // width makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (projection.length == 1) {
                cursor.addRow(new Object[]{photo});
                return cursor;
            }
            for (int i = 0; i < paths.length; i++) {
                // Each row holds the path, a name "img"+i and a number falling from 100 (a.jpg
                // 100, b.jpg 99), so the first path counts as the newest.
                cursor.addRow(new Object[]{paths[i], "img" + i, 100L - i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert answers with the given uri plus "/1"; the camera test expects exactly
            // this as the capture output.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates an empty file in the app cache dir and returns its absolute path, so each album path
     * names a file that exists.
     */
    private static String image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        return file.getAbsolutePath();
    }

    @Test
    public void singleModeAnswersWithTheTappedImage() throws IOException {
        // Two images: after the camera cell at position 0, a.jpg sits at position 1 and b.jpg at
        // position 2.
        Album.paths = new String[]{image("a.jpg"), image("b.jpg")};
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", true)
                .putExtra("max_select_count", 1)
                .putExtra("select_count_mode", 0);
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();

        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // position 0 is the camera cell
        grid.performItemClick(null, 2, 2);

        // Position 2 minus the camera cell gives index 1, so the single answer must be paths[1],
        // b.jpg, with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(Arrays.asList(Album.paths[1]), result);
    }

    @Test
    public void cameraCellAnswersWithTheFullPhoto() throws IOException {
        Album.paths = new String[]{image("a.jpg")};
        Album.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg").getAbsolutePath();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // A ResolveInfo for ACTION_IMAGE_CAPTURE lets the package manager resolve a camera app
        // when the activity asks for one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("max_select_count", 1)
                .putExtra("select_count_mode", 0);
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();

        ((GridView) activity.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        // Tapping position 0 must have started the capture for a result; its EXTRA_OUTPUT is the
        // entry that the Album insert made.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the camera writes the photo into the media store entry it was given, and answers without data
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo file is written before the result comes back, as a camera would do.
        FileOutputStream out = new FileOutputStream(Album.photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // With null data the activity has only the output uri; the expected path shows that it is
        // resolved through Album's one-column query branch, which answers with photo.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), output);
        ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(Arrays.asList(Album.photo), result);
    }
}
