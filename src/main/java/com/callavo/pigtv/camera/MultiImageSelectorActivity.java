/*
 * Lets the user pick gallery images or take a photo and returns the chosen file paths.
 * initPageData reads the intent extras, fills an ImageGridAdapter with MediaStore images (newest
 * first), and sends each grid tap either to the camera (null item) or to onImageClicked.
 * selectedPaths is the shared state: grid taps, default paths and the camera result all change it,
 * and finishWithResult sends it back. Single mode finishes on the first pick. Multi mode toggles
 * items up to maxCount and finishes from the commit button. A photo is taken through a MediaStore
 * row inserted in openCamera and resolved in onActivityResult.
 */
package com.callavo.pigtv.camera;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.camera.model.MediaItem;
import com.callavo.pigtv.camera.util.ImageFileFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图（可拍照）。参数：show_camera 是否显示拍照格，max_select_count 最多选几张，
 * select_count_mode 0 单选（点图即返回）/ 1 多选，default_list 已选的图片路径；
 * 以 RESULT_OK 返回，select_result 为所选图片路径列表。
 */
public class MultiImageSelectorActivity extends BaseActivity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Only this code is matched in onActivityResult, so results for other requests are ignored.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Used both as the grid column count and as the divisor for the cell width.
     */
    private static final int COLUMNS = 3;

    private ImageGridAdapter adapter;
    private TextView commitButton;
    private int maxCount;
    private int mode;
    /**
     * Kept in pick order; the contains checks in initPageData and onImageClicked stop the same
     * path from being added twice. This exact list is sent back by finishWithResult.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set by openCamera and read back in onActivityResult; it stays null when the MediaStore
     * insert failed.
     */
    private Uri photoUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_image_selector;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras default to showing the camera cell, allowing at most 9 images, and multi
        // mode.
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);

        final GridView grid = (GridView) findViewById(R.id.grid);
        commitButton = (TextView) findViewById(R.id.commit);
        // The button is shown only in multi mode, because single mode returns as soon as an image
        // is tapped.
        commitButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        adapter = new ImageGridAdapter(this, showCamera);
        adapter.setShowCheckmark(mode == MODE_MULTI);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(adapter);
        adapter.setImages(loadImages());
        // Default paths are used only in multi mode. Copying them skips duplicates in
        // selectedPaths, while the adapter gets the list as passed.
        if (mode == MODE_MULTI && defaults != null) {
            for (String path : defaults) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            }
            adapter.setSelectedPaths(defaults);
        }
        updateCommitText();

        // The grid has no width until the first layout. This waits for a non-zero width, sets the
        // cell size once and then removes itself. For example, a 1080 px wide grid gives 360 px
        // cells.
        grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (grid.getWidth() > 0) {
                    grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adapter.setImageSize(grid.getWidth() / COLUMNS);
                }
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem item = adapter.getImageAt(position);
                // A null item stands for the camera cell.
                if (item == null) {
                    openCamera();
                } else {
                    onImageClicked(item);
                }
            }
        });
    }

    /**
     * 相册中的图片，新的在前
     */
    private List<MediaItem> loadImages() {
        List<MediaItem> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(new MediaItem(path, cursor.getString(1), cursor.getLong(2)));
                }
            }
        } catch (RuntimeException e) {
            // 没有读取相册的权限时列表为空
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * In single mode the tapped path replaces the whole selection and the activity finishes. In
     * multi mode a selected path is removed, and a new one is added only while fewer than maxCount
     * are selected. With maxCount 9 and 9 picked, a tenth tap shows the toast and changes nothing.
     * The adapter is toggled only after the list has changed, which keeps the two in step.
     */
    private void onImageClicked(MediaItem item) {
        if (mode == MODE_SINGLE) {
            selectedPaths.clear();
            selectedPaths.add(item.path);
            finishWithResult();
            return;
        }
        if (selectedPaths.contains(item.path)) {
            selectedPaths.remove(item.path);
        } else if (selectedPaths.size() >= maxCount) {
            showToast("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            selectedPaths.add(item.path);
        }
        adapter.toggleSelection(item);
        updateCommitText();
    }

    private void updateCommitText() {
        // Shows the count against the limit, for example 完成(3/9).
        commitButton.setText("完成(" + selectedPaths.size() + "/" + maxCount + ")");
        // Disabling the button when nothing is picked means the commit button never returns an
        // empty list.
        commitButton.setEnabled(!selectedPaths.isEmpty());
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // 相机把原图写入新建的媒体库条目
            try {
                // If the insert fails, photoUri stays null, and onActivityResult then relies on
                // the bitmap in the result extras.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                photoUri = null;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            showToast("没有可用的相机");
        }
    }

    /**
     * 拍得的原图作为结果返回；相机只返回缩略图时，缩略图存为新图片文件返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and unrelated requests leave the selection unchanged and the activity
        // open.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        File file = null;
        // Reads the file path of the inserted MediaStore row through its DATA column.
        Cursor cursor = photoUri == null ? null
                : getContentResolver().query(photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                file = new File(cursor.getString(0));
            }
            cursor.close();
        }
        // File.length() returns 0 both for a missing file and for an empty one. Either case means
        // the camera did not write the full image, so the code falls back to the "data" bitmap
        // extra.
        if (file == null || file.length() == 0) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo == null) {
                return;
            }
            // The bitmap is saved as JPEG at quality 90 into a new file, with its parent
            // directories created first. On an IOException the user sees a toast and the activity
            // stays open.
            file = ImageFileFactory.createImageFile(this);
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                showToast("照片保存失败");
                return;
            }
        }
        // In single mode the photo replaces any earlier pick.
        if (mode == MODE_SINGLE) {
            selectedPaths.clear();
        }
        // At the limit the photo is left out but the activity still finishes. With maxCount 9 and
        // 9 already picked, the result holds those 9.
        if (selectedPaths.size() < maxCount) {
            selectedPaths.add(file.getAbsolutePath());
        }
        finishWithResult();
    }

    /**
     * Always returns RESULT_OK with the current selectedPaths. This is reached from the commit
     * button, a single-mode tap, and a camera result.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT, selectedPaths);
        setResult(RESULT_OK, result);
        finish();
    }
}
