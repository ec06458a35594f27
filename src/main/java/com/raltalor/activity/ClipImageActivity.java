/*
 * Shows a picked image and hands back a square cut from its centre. The caller opens it through
 * startActivity with a file path and a request code. initViews decodes that path at reduced size
 * and closes the screen with a toast if decoding yields nothing. The confirm click crops the held
 * bitmap, writes it under the cache directory and finishes with the saved path; cancel finishes
 * with no result set.
 */
package com.raltalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像
 * Shows the picked image; 确定 cuts the centre square out of it, saves it to the cache folder and
 * returns result code 4 with the saved file's path in "crop_image" (read by SettingActivity).
 */
public class ClipImageActivity extends BaseActivity {

    public static final int RESULT_CROP = 4;
    /**
     * Longest side in pixels that decode allows before it doubles the sampling again.
     */
    private static final int MAX_SIDE = 1080;

    private ImageView clipImageView;
    /**
     * Decoded image on screen, which crop cuts from; initViews finishes the screen when decoding
     * fails, so crop only runs with a non-null bitmap.
     */
    private Bitmap bitmap;
    private String imagePath;

    /**
     * Starts the screen for a result, so the caller's onActivityResult receives RESULT_CROP and
     * the "crop_image" path when the user confirms.
     */
    public static void startActivity(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("imagePath", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    protected void initViews() {
        initTitleIcon("裁剪图片", 1, 0);
        clipImageView = (ImageView) findViewById(R.id.clipImageView);
        imagePath = getIntent().getStringExtra("imagePath");
        bitmap = decode(imagePath);
        if (bitmap == null) {
            toast("图片读取失败...");
            finish();
            return;
        }
        clipImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfClickLinstener(R.id.cancelView, R.id.confirmView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelView:
                finish();
                break;
            case R.id.confirmView:
                crop();
                break;
        }
    }

    /**
     * 读取图片，长边缩到 MAX_SIDE 以内
     */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the scaled long side fits. For a 4000x3000 image, 4000/2 = 2000
        // is still too big, and 4000/4 = 1000 fits, so the sample is 4 and the bitmap is near
        // 1000x750. If the first pass could not read the file, the size is -1, the loop does not
        // run, and the final decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 裁剪中间的正方形并保存
     */
    private void crop() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square on the longer axis: 1000x750 gives side 750, x offset
        // (1000 - 750) / 2 = 125 and y offset 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // SettingActivity keeps PNG only for a .png path, so the saved file keeps the picked format
        boolean png = imagePath.toLowerCase().endsWith(".png");
        File file = new File(getCacheDir(), png ? "crop_image.png" : "crop_image.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            square.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtil.showError(e);
            toast("图片保存失败...");
            // After a write failure the screen stays open with no result set, so the user can
            // confirm again or cancel.
            return;
        }
        Intent data = new Intent();
        data.putExtra("crop_image", file.getAbsolutePath());
        setResult(RESULT_CROP, data);
        finish();
    }
}
