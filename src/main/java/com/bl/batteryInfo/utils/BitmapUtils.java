package com.bl.batteryInfo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Loads picked or captured photos at a bounded size and turns them upright.
 */
public class BitmapUtils {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at or above
     * the requested ones. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the image so its longer side is at most maxSize, keeping the aspect ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return image;
        }
        float scale = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(image, Math.round(width * scale), Math.round(height * scale), true);
    }

    /**
     * Rotates the bitmap by the orientation stored in the file's EXIF data. Returns it unchanged
     * when the file has none or cannot be read.
     */
    public static Bitmap processToteImage(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            } else {
                return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
