/*
 * Robolectric tests of publishing, each with a LocalApi and a static UserSession token that is set
 * before every test and cleared after it. The first test opens the publish page directly through
 * FragmentBindActivity by its resId extra and checks that a post without a photo is refused before
 * any request is made. The second goes the whole way from the square. It opens the bar button's
 * dialog, feeds the gallery and crop results back by hand through the shadow activity, and taps
 * publish. It then downloads the image URL the square shows and compares its bytes with those the
 * store received.
 */
package com.callavo.pigtv.dynamic.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.StartTest;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Store;

/**
 * Publishing a post: without a photo nothing is sent and the user is told why; with a photo picked and
 * cropped from the square, the photo goes to the upload server and the square shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicFragmentTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        UserSession.token = "t";
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.reset();
    }

    @Test
    public void aPostWithoutAPhotoIsNotSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        // The resId extra selects the page FragmentBindActivity shows, here the publish page's tag
        // id.
        intent.putExtra("resId", R.id.tag_dynamic_publish);
        FragmentBindActivity activity = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_publish_content)).setText("今天开播");

        activity.findViewById(R.id.bar_right).performClick();
        // Idling the main looper runs the posted click handling, so the toast and the dialog state
        // have settled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("至少要上传一张图片", ShadowToast.getTextOfLatestToast());
        // the upload spinner goes away, so the user can pick a photo
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A null recorded query means the publish endpoint was never called.
        assertNull(api.query("feed/publish"));
    }

    @Test
    public void aPhotoPostFromTheSquareShowsTheUploadedPhoto() throws Exception {
        Store.User me = api.signIn("42", "我");
        // With an empty store the new post is the only one, so posts.get(0) and an item count of 2
        // (header plus one post) both refer to it.
        api.store.posts.clear();
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        // The square's bar button opens a chooser dialog, and its gallery entry is found by its
        // text.
        host.findViewById(R.id.bar_right).performClick();
        StartTest.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        // The gallery hands back a photo, the crop app writes the cropped one where it is asked to.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 60x60 PNG is written so that the picked photo has real, non-empty content.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first recorded intent is the gallery request; answering it with the file's URI makes
        // the page start the crop request next.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(host).getNextStartedActivity();
        // The crop app's work is done by hand: the photo is copied to the path given in the crop
        // intent's output extra.
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath());
        // The crop result carries no data of its own, so the page takes the cropped image from
        // that output path.
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent());
        FragmentBindActivity publish = Robolectric.buildActivity(FragmentBindActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("今天开播");

        // The button drops a tap within a second (of the wall clock) of the last one.
        Thread.sleep(1010);
        publish.findViewById(R.id.bar_right).performClick();
        // Upload and publish run asynchronously, so the test waits for the success toast.
        LocalApi.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        Store.Post post = api.store.posts.get(0);
        // Joining the uid and the content checks the author and the text in one assertion.
        assertEquals(me.uid + " 今天开播", post.uid + " " + post.content);
        // postImages maps a post id to its file keys, and files maps a key to the bytes the upload
        // server got.
        String key = api.store.postImages.get(post.id).get(0);
        assertTrue(api.store.files.get(key).length > 0);
        PageHost square = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        final DynamicSquareAdapter posts = (DynamicSquareAdapter) ((RecyclerView) square.findViewById(R.id.rv_dynamic)).getAdapter();
        LocalApi.await(() -> posts.getItemCount() == 2);
        // getImgs holds image URLs separated by semicolons, and the first is the uploaded photo.
        String shown = posts.getSquare(0).getImgs().split(";")[0];
        // Downloading the URL proves that the square points at the uploaded file and not at some
        // other image.
        try (InputStream in = new URL(shown).openStream()) {
            assertArrayEquals(api.store.files.get(key), readAll(in));
        }
    }

    /**
     * Reads the stream to its end into a byte array, 4096 bytes at a time.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
