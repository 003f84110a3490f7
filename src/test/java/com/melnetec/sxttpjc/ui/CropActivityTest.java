/*
 * Checks the crop screen end to end. Each test writes a file to the app's cache, opens
 * CropActivity with that path in the "crop_path" extra, taps btn_crop and reads the result the
 * activity set. A picture must come back as a new 200 by 200 file holding a circle cut from its
 * centre, with transparent corners. A file that does not decode as a picture must give a result
 * with no intent.
 */
package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.melnetec.sxttpjc.host.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest extends AppTestCase {
    /**
     * Each call asserts RESULT_OK, so the two outcomes differ only in whether a result intent
     * comes back.
     */
    private CropActivity crop(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("crop_path", path);
        CropActivity activity = driver.start(CropActivity.class, intent);
        driver.tap("btn_crop");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void aPictureComesBackAsACircleCutFromItsMiddle() throws Exception {
        // One landscape and one portrait picture, so centring is checked along each axis.
        for (int[] size : new int[][]{{300, 200}, {200, 300}}) {
            Bitmap picture = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            Canvas canvas = new Canvas(picture);
            // Clips to a 200-pixel square at the centre. For 300x200 that is left 50, top 0, right
            // 250, bottom 200, so only that square turns red and blue margins remain.
            canvas.clipRect((size[0] - 200) / 2, (size[1] - 200) / 2, (size[0] + 200) / 2, (size[1] + 200) / 2);
            canvas.drawColor(Color.RED);
            // The width goes into the name (photo300.png, photo200.png), so the two passes write
            // separate files.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + size[0] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            Intent result = shadowOf(crop(file.getPath())).getResultIntent();
            // The crop must be written to a new file, not over the source.
            assertNotEquals(file.getPath(), result.getData().getPath());
            byte[] saved = Files.readAllBytes(new File(result.getData().getPath()).toPath());
            Bitmap cropped = BitmapFactory.decodeByteArray(saved, 0, saved.length);
            assertEquals(200, cropped.getWidth());
            assertEquals(200, cropped.getHeight());
            assertEquals(Color.RED, cropped.getPixel(100, 100));
            // Points 2 pixels in from an edge midpoint lie inside the radius-100 circle, so they
            // must be red; that proves the cut came from the red square and not from the blue
            // margin.
            assertEquals(Color.RED, cropped.getPixel(2, 100));
            assertEquals(Color.RED, cropped.getPixel(100, 2));
            // Corners lie outside the circle, so they must be fully transparent; a square crop
            // without a round mask would fail here.
            assertEquals(0, Color.alpha(cropped.getPixel(0, 0)));
            assertEquals(0, Color.alpha(cropped.getPixel(199, 199)));
        }
    }

    @Test
    public void aFileThatIsNoPictureGivesNoData() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        assertNull(shadowOf(crop(file.getPath())).getResultIntent());
    }
}
