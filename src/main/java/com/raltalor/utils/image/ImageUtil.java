/*
 * Loads URL images into ImageViews through Glide, optionally cropped to a circle. initImageUtils
 * must run once before getInstance, which returns null until then. Every request is made on the
 * application context, so a load is not bound to an activity's lifecycle. Each setImage variant
 * builds its request with request() and sends it into the view; the circle variants add the shared
 * CircleTransform.
 */
package com.raltalor.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.raltalor.application.BaseApplication;

/**
 * 网络图片加载(Glide)
 */
public class ImageUtil {
    private static ImageUtil instance;
    private final Context context;
    private final CircleTransform circleTransform;

    private ImageUtil(Context context) {
        this.context = context;
        // One transform instance is reused for every circle load.
        this.circleTransform = new CircleTransform(context);
    }

    /**
     * 在Application中调用一次,以Application为加载的Context
     */
    public static void initImageUtils() {
        instance = new ImageUtil(BaseApplication.getInstance());
    }

    public static ImageUtil getInstance() {
        return instance;
    }

    public void setImage(ImageView imageView, String url) {
        // The short forms use no placeholder and keep Glide's default fade.
        setImage(imageView, url, 0, true);
    }

    /**
     * @param placeholder 加载中和失败时显示的图片,0为无
     * @param isAnimate   是否渐显
     */
    public void setImage(ImageView imageView, String url, int placeholder, boolean isAnimate) {
        request(url, placeholder, isAnimate).into(imageView);
    }

    /**
     * 圆形图片
     */
    public void setImageCricle(ImageView imageView, String url) {
        setImageCricle(imageView, url, 0, true);
    }

    public void setImageCricle(ImageView imageView, String url, int placeholder, boolean isAnimate) {
        request(url, placeholder, isAnimate).transform(circleTransform).into(imageView);
    }

    private DrawableRequestBuilder<String> request(String url, int placeholder, boolean isAnimate) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
        // The same resource is shown while loading and on failure; 0 leaves both unset.
        if (placeholder != 0) {
            builder.placeholder(placeholder).error(placeholder);
        }
        if (!isAnimate) {
            // dontAnimate shows the image at once without the fade.
            builder.dontAnimate();
        }
        return builder;
    }

    /**
     * 把图片居中裁成圆形
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Crops a centred square on the shorter side: a 300×200 bitmap gives size 200, x 50
            // and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // A pooled bitmap of that size is reused when one exists; otherwise a new one is
            // allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            // The circle of radius size/2 fits inside the square, so only the square's pixels end
            // up drawn.
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys, so circle results are cached separately from
            // plain ones.
            return "com.raltalor.utils.image.CircleTransform";
        }
    }
}
