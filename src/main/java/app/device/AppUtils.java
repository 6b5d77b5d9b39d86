/*
 * Static helpers for the device code: hex and Base64 text conversion, resource and package
 * lookups, bitmap decoding, scaling and rotation, version comparison, debug logging and a
 * repeat-tap check. Only isRapidRepeat keeps state, in the two static fields, so its answer
 * depends on the previous call. bitmapToBase64 feeds 3-byte groups to Base64Encoder.encodeBlock
 * and inserts its own line breaks. loadBitmapFromUri calls rotateBitmap when the EXIF orientation
 * asks for it.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

    /**
     * Previous key and call time for isRapidRepeat; both start at 0.
     */
    public static long lastCallTime;
    public static int lastKey;


    /**
     * Uses only the low 8 bits, high nibble first: 171 and 0x1AB both give "AB".
     */
    public static String byteToHex(int i) {
        char[] b = new char[2];
        b[0] = Character.forDigit((i >> 4) & 0xF, 16);
        b[1] = Character.forDigit((i & 0xF), 16);
        String str = new String(b);
        return str.toUpperCase();
    }


    /**
     * Null is a no-op; an IOException is printed and not rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }


    public static String getAppVersion(Context context) {
        String version = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        return version;
    }


    /**
     * Rounds by formatting with AppConfig.twoDecimalFormat and parsing the text back; 36.6 gives
     * 97.88.
     */
    public static double celsiusToFahrenheit(double value) {
        double v = value * 1.8 + 32;
        return Double.parseDouble(AppConfig.twoDecimalFormat.format(v));
    }


    public static int getColor(Context context, int id) {
        if (context == null) {
            return 0;
        }
        return ContextCompat.getColor(context, id);
    }


    public static Drawable getDrawable(Context context, int id) {
        if (context == null) {
            return null;
        }
        return ContextCompat.getDrawable(context, id);
    }


    /**
     * Compresses to JPEG at quality 100, then encodes as Base64 with a newline after every 76
     * characters; null gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();

        int firstDivisor = 3;
        int secondDivisor = 4;
        int chunkSize = 76;

        // Sizes the buffer at four output bytes per three input bytes, plus four for a padded tail
        // and one per newline. For 5 input bytes that is 6 + 4 + 0 = 10, of which 8 are used.
        int encodedLength = bytes.length * secondDivisor / firstDivisor;
        byte[] outBuff = new byte[encodedLength + ((bytes.length % firstDivisor) > 0 ? 4 : 0)
                + ((encodedLength / chunkSize))];

        int inputOffset = 0;
        int outputOffset = 0;
        int len2 = bytes.length - 2;
        int lineLength = 0;
        for (; inputOffset < len2; inputOffset += 3, outputOffset += 4) {

            Base64Encoder.encodeBlock(bytes, inputOffset + 0, 3, outBuff, outputOffset);

            lineLength += 4;

            // line break after every 76 output characters
            if (lineLength == chunkSize) {
                // The newline follows the 4 characters just written, and the extra increment makes
                // the loop's += 4 land after it. Nineteen groups fill one 76-character line.
                outBuff[outputOffset + 4] = (byte) '\n';
                outputOffset++;
                lineLength = 0;
            }

        }

        // One or two leftover bytes become a last group padded with '='; with 5 input bytes, bytes
        // 3–4 produce a group ending in one '='.
        if (inputOffset < bytes.length) {

            Base64Encoder.encodeBlock(bytes, inputOffset + 0, bytes.length - inputOffset,
                    outBuff, outputOffset);

            outputOffset += 4;

        }


        // Only the outputOffset characters actually written are used; the tail of outBuff is
        // ignored.
        return new String(outBuff, 0, outputOffset);
    }


    /**
     * Returns a new filtered bitmap at 30% per side, so 1000×800 becomes 300×240; the source is
     * not recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();

        matrix.setScale(0.3f, 0.3f);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Returns 0 for equal, 1 if version1 is higher and 2 if version2 is higher. Missing parts
     * count as 0 ("1.2" equals "1.2.0"), and parts compare as numbers ("1.10" beats "1.9"). A
     * non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equalsIgnoreCase(version2)) {
            return 0;
        }


        String[] list1 = version1.split("\\.");
        String[] list2 = version2.split("\\.");

        int loop = list1.length > list2.length ? list1.length : list2.length;

        for (int i = 0; i < loop; i++) {
            int n1 = i < list1.length ? Integer.valueOf(list1[i]) : 0;
            int n2 = i < list2.length ? Integer.valueOf(list2[i]) : 0;

            if (n1 > n2) {
                return 1;
            } else if (n1 < n2) {
                return 2;
            }
        }

        return 0;
    }


    /**
     * Reads the bounds first to pick a sample size, then decodes at that size. It then opens a
     * third stream just for the EXIF orientation and rotates by 90, 180 or 270; if that stream is
     * null, the result is null.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri imageUri) throws IOException {
        // The new size we want to scale to
        final int REQUIRED_SIZE = 2048;


        Bitmap bitmap = null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(inputStream, null, o);
        inputStream.close();

        int height = o.outHeight;
        int width = o.outWidth;
        int scale = 1;

        // Scale starts at the smaller rounded side ratio to 2048 and grows until pixels / scale² ≤
        // 8388608. For 4000×3000, round(1.95) and round(1.46) give a start of 1; 12,000,000 pixels
        // is too many, so scale becomes 2.
        if (height > REQUIRED_SIZE || width > REQUIRED_SIZE) {
            float requiredLength = REQUIRED_SIZE;
            int h = Math.round(height / requiredLength);
            int w = Math.round(width / requiredLength);

            scale = h < w ? h : w;

            float requiredPixels = 8388608;

            while ((float) (height * width) / (scale * scale) > requiredPixels) {
                scale++;
            }

        }


        o.inSampleSize = scale;
        o.inJustDecodeBounds = false;
        inputStream = context.getContentResolver().openInputStream(imageUri);
        Bitmap decoded = BitmapFactory.decodeStream(inputStream, null, o);
        inputStream.close();
        inputStream = context.getContentResolver().openInputStream(imageUri);
        if (inputStream != null) {
            bitmap = decoded;
            ExifInterface ei = new ExifInterface(inputStream);
            inputStream.close();
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        }

        return bitmap;
    }


    /**
     * Recycles the input, so only the returned bitmap may be used afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        bitmap.recycle();

        return rotatedBitmap;
    }


    /**
     * Turns each byte into the char of its unsigned value through a two-digit hex round trip. %02X
     * treats a negative byte as unsigned, so 0x41 gives 'A' and 0xFF gives char 255.
     */
    public static String bytesToAsciiString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        for (byte character : bytes) {
            stringBuilder.append(String.format("%02X", character));
        }
        String hexString = stringBuilder.toString();

        stringBuilder = new StringBuilder(hexString.length());
        for (int i = 0; i < hexString.length(); i = i + 2) {
            String output = hexString.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            stringBuilder.append((char) decimal);
        }
        String asciiString = stringBuilder.toString();

        return asciiString;
    }


    /**
     * Returns true only when the same key came on the previous call less than 1000 ms ago. A new
     * key resets the time to 0, so diff is huge and the result is false. The same key at t and
     * t+400 ms gives true; at t+1500 ms it gives false.
     */
    public static boolean isRapidRepeat(int key) {
        if (key != lastKey) {
            lastCallTime = 0;
        }

        long now = System.currentTimeMillis();
        long diff = now - lastCallTime;

        lastKey = key;
        lastCallTime = now;

        return (0 < diff && diff < 1000);
    }


    /**
     * Logs under the tag skylog only when AppConfig.debugMode is set.
     */
    public static void debugLog(String msg) {
        if (AppConfig.debugMode) {
            Log.i("skylog", msg);
        }
    }
}
