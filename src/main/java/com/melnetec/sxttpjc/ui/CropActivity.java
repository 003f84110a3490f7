/*
 * Lets the user crop an image to a circle and returns the result to the caller. The source path
 * arrives in the "crop_path" extra and is decoded into the crop view. Pressing the crop button
 * writes the cropped bitmap to the app save directory, under a name derived from that path. It
 * then finishes with RESULT_OK and the saved file's Uri as data.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.ui.widget.CropImageView;
import com.melnetec.sxttpjc.util.BitmapUtils;
import com.melnetec.sxttpjc.util.FileNameUtils;
import com.melnetec.sxttpjc.util.FileUtils;

import java.io.File;

public class CropActivity extends Activity {
    private CropImageView cropImageView;
    /**
     * Kept in the saved state so the output file name can still be derived after the activity is
     * recreated.
     */
    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.crop_imageview);
        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);

        Button btnCrop = findViewById(R.id.btn_crop);
        ImageView ivMenu = findViewById(R.id.iv_menu);

        cropPath = getIntent().getStringExtra("crop_path");
        if (!TextUtils.isEmpty(cropPath)) {
            // A path that decodes to null leaves the view empty instead of failing.
            Bitmap bitmap = BitmapFactory.decodeFile(cropPath);
            if (bitmap != null) {
                cropImageView.setImageBitmap(bitmap);
            }
        }

        btnCrop.setOnClickListener(view -> {
            Intent intent = null;
            try {
                Bitmap cropBitmap = cropImageView.getCroppedBitmap();
                File file = new File(FileUtils.getSaveDir(CropActivity.this), FileNameUtils.getFileName(cropPath));
                BitmapUtils.saveBitmap(cropBitmap, file, 50);
                intent = new Intent();
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
            } catch (Exception e) {
                // on failure the result is returned without data
            }
            setResult(RESULT_OK, intent);
            finish();
        });

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the path is restored; the bitmap in the view is whatever onCreate decoded from the
        // intent extra.
        cropPath = savedInstanceState.getString("crop_path");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("crop_path", cropPath);
    }
}
