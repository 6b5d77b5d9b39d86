/*
 * Static helpers for an Android app: reading fields out of server JSON replies, converting between
 * dates, "yyyy-MM-dd" strings and epoch-second timestamps, and choosing drawable or color
 * resources from temperature, gender and battery voltage. postJson runs a blocking JSON POST
 * through openConnection and always hands back a JSONObject whose "RtCode" is set by
 * buildResultJson or on success. A group of integer helpers supports barcode encoding:
 * countPatterns uses binomial and sumArray, computeRunPenalty scores a ByteMatrix, and chooseMode
 * estimates per-mode costs and hands them to computeMinimumCost to pick the cheapest mode. The
 * only mutable shared state is the static appContext field, which no method here reads.
 */
package app.json;

import android.Manifest;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.FileProvider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import app.config.AppConfig;
import app.device.TimeoutThread;
import app.dialog.MessageDialogFragment;

import com.ixmeria.tpbroadcast.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Environment.MEDIA_MOUNTED;

public class AppUtils {

    // Encoding mode indices used by chooseMode
    private static final int ASCII = 0;
    private static final int C40 = 1;
    private static final int TEXT = 2;
    private static final int X12 = 3;
    private static final int EDIFACT = 4;
    /**
     * The six mode constants are indexes into the six-slot cost arrays in chooseMode and
     * computeMinimumCost, so their values must stay 0 to 5 in this order.
     */
    private static final int BASE256 = 5;

    /**
     * A Context kept in a static field lives as long as the process; the annotation only silences
     * the lint warning about it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * optString returns "" for a missing key and the text "null" for a JSON null value, so mapping
     * "null" in any case to "" means callers get "" for both.
     */
    public static String getJsonString(JSONObject data, String key) {
        String str = data.optString(key);

        if(str.equalsIgnoreCase("null"))
            str = "";

        return str;
    }

    /**
     * Only "cm" or "kg", in any case, give true; a missing key, a JSON null or any other text
     * gives false.
     */
    public static boolean isUnitCmOrKg(JSONObject data, String key) {
        String str = data.optString(key);

        if(str.equalsIgnoreCase("null"))
            str = "";

        return str.equalsIgnoreCase("cm") || str.equalsIgnoreCase("kg");
    }

    /**
     * Missing, empty or "null" values get a fixed fallback URL string; otherwise the result is
     * AppConfig.photoUrl, then "user/", then the value, with no separator added, so photoUrl must
     * end in "/" for a normal path.
     */
    public static String buildPhotoUrl(JSONObject data, String key) {
        String str = data.optString(key);

        if(str.equalsIgnoreCase("null") || TextUtils.isEmpty(str))
            return "https://00000000";
        else
            return String.format(Locale.getDefault(), "%s%s%s", AppConfig.photoUrl, "user/", str);
    }

    /**
     * Expects the shape response.reply.data; "reply" must be present because its optJSONObject
     * result is dereferenced directly, while a missing or non-array "data" yields a new empty
     * JSONArray.
     */
    public static JSONArray getReplyDataArray(JSONObject response) {
        JSONArray data = response.optJSONObject("reply").optJSONArray("data");

        return data == null ? new JSONArray() : data;
    }

    /**
     * Same rule as getReplyDataArray, but "data" must be an object; anything else yields a new
     * empty JSONObject.
     */
    public static JSONObject getReplyDataObject(JSONObject response) {
        JSONObject data = response.optJSONObject("reply").optJSONObject("data");

        return data == null ? new JSONObject() : data;
    }

    /**
     * The string holds whole seconds since the epoch; it is multiplied by 1000 for the millisecond
     * Date constructor, so "12" gives 12000 ms, and a non-numeric string throws
     * NumberFormatException.
     */
    public static Date parseTimestamp(String timestamp) {
        long mills = Long.valueOf(timestamp) * 1000;

        return new Date(mills);
    }

    /**
     * A millisecond value with exactly 10 digits is returned unchanged; any other length is
     * divided by 1000, so a 13-digit millisecond value loses its last three digits and becomes
     * epoch seconds.
     */
    public static String toTimestampString(Date date) {
        long value = date.getTime();

        if(String.valueOf(value).length() == 10)
            return String.valueOf(value);
        else
            return String.valueOf(value / 1000);
    }

    /**
     * Midnight at the start of the current day in the default time zone, with every field below
     * the day cleared.
     */
    public static Calendar getStartOfToday() {
        Calendar date = Calendar.getInstance();

        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        return date;
    }

    /**
     * A new formatter is built on each call; the output is zero-padded year, month and day joined
     * by dashes.
     */
    public static String getTodayDate() {
        Date date = new Date();

        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * Expects three dash-separated numeric parts, year then 1-based month then day; any other part
     * count returns null, and non-numeric parts throw NumberFormatException.
     */
    public static Date parseDate(String date) {
        String[] dateParams = date.split("-");

        if(dateParams.length == 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(dateParams[0]));
            // Calendar months start at 0, so a month part of 5 is stored as 4.
            calendar.set(Calendar.MONTH, Integer.parseInt(dateParams[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParams[2]));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar.getTime();
        }

        return null;
    }

    /**
     * Same midnight as getStartOfToday, then one day is added; Calendar carries the change across
     * month and year ends.
     */
    public static Calendar getStartOfTomorrow() {
        Calendar date = Calendar.getInstance();

        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        date.add(Calendar.DAY_OF_YEAR, 1);

        return date;
    }

    /**
     * Milliseconds are not cleared here, but the integer division by 1000 drops them, so the
     * result is the epoch second of local midnight as a string.
     */
    public static String getTodayStartTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long firstmills = calendar.getTimeInMillis() / 1000;

        return String.valueOf(firstmills);
    }

    /**
     * Returns midnight at the start of the day after the given date, so it can serve as an
     * exclusive upper bound; the last day of a month yields 00:00 on the first of the next month.
     */
    public static Date parseDateEndOfDay(String date) {
        String[] dateParams = date.split("-");

        if(dateParams.length == 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(dateParams[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(dateParams[1]) - 1); //be careful with this, JAN is 0, FEB is 1, ...
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParams[2]));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, 1);

            return calendar.getTime();
        }

        return null;
    }

    /**
     * The pattern must format to digits only, such as "yyyyMMdd" giving an eight-digit int;
     * letters or separators make parseInt throw, and so do patterns whose number is too large for
     * an int.
     */
    public static int formatDateAsInt(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

        return Integer.parseInt(sdf.format(date));
    }

    /**
     * Computes whole years, months and days from the birthday to now; birthday needs at least
     * three numeric dash-separated parts. Example: today is day 10 of month 3 and the birthday is
     * day 20 of month 5. months is -2, so years drops by one and months becomes 12-5+3=10, then 9
     * because day 10 has not reached day 20. Days are then 10 plus the previous month's length
     * minus 20, so a 28-day previous month gives 18.
     */
    public static String getAgeString(Context context, String birthday) {
        if(TextUtils.isEmpty(birthday))
            return "";

        if(context == null)
            return "";

        String[] dateParams = birthday.split("-");
        Calendar birth = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        birth.set(Integer.parseInt(dateParams[0]), Integer.parseInt(dateParams[1]) - 1, Integer.parseInt(dateParams[2]));

        int nowMonth = now.get(Calendar.MONTH) + 1;
        int birthMonth = birth.get(Calendar.MONTH) + 1;
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int months = nowMonth - birthMonth;

        // A negative month difference means this year's birthday month is still ahead, so one year
        // is not yet complete.
        if(months < 0) {
            years--;
            months = 12 - birthMonth + nowMonth;
            if(now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
                months--;
        }
        else if(months == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            years--;
            months = 11;
        }
        else if(months > 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            // The month is not complete until the birth day of the month is reached
            months--;
        }

        int days;
        if(now.get(Calendar.DAY_OF_MONTH) > birth.get(Calendar.DAY_OF_MONTH)) {
            days = now.get(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH);
        }
        else if(now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            // Count the days left in the previous month plus the days of this month
            int today = now.get(Calendar.DAY_OF_MONTH);
            // now is stepped back one month only to read that month's length; it is not read again
            // afterwards.
            now.add(Calendar.MONTH, -1);
            days = today + (now.getActualMaximum(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH));
        }
        else if(months == 12) {
            years++;
            days = 0;
            months = 0;
        }
        else {
            days = 0;
        }

        // Adults get a format with years and months; anyone under 18 also gets days.
        if(years >= 18)
            return String.format(Locale.getDefault(), context.getString(R.string.home_age_format_1), years, months);

        return String.format(Locale.getDefault(), context.getString(R.string.home_age_format_2), years, months, days);
    }

    /**
     * The authority is the package name plus ".android7.fileprovider" and must match a
     * FileProvider declared in the manifest, or getUriForFile throws IllegalArgumentException.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
    }


    /**
     * Tries, in order, the external app cache (only when preferExternal is true, storage is
     * mounted and write permission is granted), then context.getCacheDir(), then a fixed path
     * under /data/data built from the package name. If reading the storage state throws, the state
     * stays empty and the external step is skipped.
     */
    public static File getDiskCacheDir(Context context, boolean preferExternal) {
        String extStorageState = "";
        try {
            extStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            // treated as no external storage
        } catch (IncompatibleClassChangeError e) {
            // treated as no external storage
        }
        File appCacheDir = null;
        if (preferExternal && MEDIA_MOUNTED.equals(extStorageState) && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            L.w("Can't define system cache directory! '%s' will be used.", cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Builds Android/data/<package>/cache under the external storage root; if mkdirs fails it
     * returns null so getDiskCacheDir falls back to internal storage.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                L.w("Unable to create external cache directory");
                return null;
            }
            try {
                // The empty ".nomedia" file is created only when the directory is new, so media
                // scanners skip the cache; failing to create it is logged and the directory is
                // still returned.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                L.i("Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission passes if either the calling process or this app holds the
        // permission.
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PERMISSION_GRANTED;
    }

    /**
     * Returns the position in R.array.list_blood of an exact, case-sensitive match, or -1 when
     * type is absent or null.
     */
    public static int indexOfBloodType(Context context, String type) {
        String[] types = context.getResources().getStringArray(R.array.list_blood);

        return Arrays.asList(types).indexOf(type);
    }

    /**
     * Treats value as a size on a 360-unit-wide reference screen and scales it to the real pixel
     * width, truncating; on a 1080-pixel-wide screen 10 becomes 1080/360*10 = 30.
     * Resources.getSystem() is used, so no Context is needed.
     */
    public static int scaleByScreenWidth(int value) {
        double denominator = 360.0;
        double roundedValue = Resources.getSystem().getDisplayMetrics().widthPixels / denominator * value;
        return (int)roundedValue;
    }

    /**
     * Gender 0 and 1 each have their own icon; every other value, including negatives, gets the
     * third.
     */
    public static int getGenderIconRes(int gender) {
        if(gender == 0)
            return R.drawable.ic_menu_health;
        else if(gender == 1)
            return R.drawable.ic_menu_activity;
        else
            return R.drawable.ic_menu_herbalobat;
    }

    /**
     * Celsius bands: above 37.5 pink, below 35 blue, and 35 to 37.5 inclusive green.
     */
    public static int getTempBackground(double temp) {
        if(temp > 37.5)
            return R.drawable.bg_temp_pink;
        else if(temp < 35)
            return R.drawable.bg_temp_blue;
        else
            return R.drawable.bg_temp_green;
    }

    /**
     * The same bands in Fahrenheit: 37.5 °C is 99.5 °F and 35 °C is 95 °F, with both bounds
     * inclusive in the green band.
     */
    public static int getTempBackgroundF(double temp) {
        if(temp > 99.5)
            return R.drawable.bg_temp_pink;
        else if(temp < 95)
            return R.drawable.bg_temp_blue;
        else
            return R.drawable.bg_temp_green;
    }

    /**
     * Uses the Celsius bands of getTempBackground but returns color ints; the fully qualified name
     * calls the other AppUtils class in app.device, not this one.
     */
    public static int getTempColor(Context context, double temp) {
        if(temp > 37.5)
            return app.device.AppUtils.getColor(context, R.color.main_pink);
        else if(temp < 35)
            return app.device.AppUtils.getColor(context, R.color.main_blue);
        else
            return app.device.AppUtils.getColor(context, R.color.company_green);
    }

    /**
     * Every builder passes an empty title except newTitledDialog, and passes false as the third
     * argument; the one-button builders pass "" as the second button text.
     */
    public static MessageDialogFragment newTwoButtonDialog(String message, String leftButton, String rightButton, MessageDialogFragment.ButtonListener listener) {
        return MessageDialogFragment.newInstance("", message, false, leftButton, rightButton, listener);
    }

    public static MessageDialogFragment newOneButtonDialog(String message, String buttonText, MessageDialogFragment.ButtonListener listener) {
        return MessageDialogFragment.newInstance("", message, false, buttonText, "", listener);
    }

    public static MessageDialogFragment newTitledDialog(String title, String message, String buttonText, MessageDialogFragment.ButtonListener listener) {
        return MessageDialogFragment.newInstance(title, message, false, buttonText, "", listener);
    }

    /**
     * Indexes 0 to 10 each map to a distinct interpolator; any other value falls back to linear,
     * the same as index 8.
     */
    public static TimeInterpolator getInterpolator(int type) {
        switch (type) {
            case 0:
                return new AccelerateDecelerateInterpolator();
            case 1:
                return new AccelerateInterpolator();
            case 2:
                return new AnticipateInterpolator();
            case 3:
                return new AnticipateOvershootInterpolator();
            case 4:
                return new BounceInterpolator();
            case 5:
                return new DecelerateInterpolator();
            case 6:
                return new FastOutLinearInInterpolator();
            case 7:
                return new FastOutSlowInInterpolator();
            case 8:
                return new LinearInterpolator();
            case 9:
                return new LinearOutSlowInInterpolator();
            case 10:
                return new OvershootInterpolator();
            default:
                return new LinearInterpolator();
        }
    }

    /**
     * Null fragments are ignored; the hide only takes effect when the caller commits the
     * transaction.
     */
    public static final void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    public static final void detachFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.detach(fragment);
        }
    }

    /**
     * Counts the width patterns with the same element count and total that sort before
     * widthPattern when compared element by element, smaller widths first. For each position
     * except the last, it adds the patterns that share the earlier widths but use a smaller width
     * j here. With simple set it also drops some of those patterns, and every remaining element is
     * held to at most desiredWidth. Example: {2,1} with desiredWidth 2 and simple false gives 1,
     * because only {1,2} comes first.
     */
    public static int countPatterns(int[] widthPattern, int desiredWidth, boolean simple) {
        int N = sumArray(widthPattern);
        int numStartPatterns = 0;
        int pixelsLeft = N;
        int currentPattern = 0;

        for(int i = 0; i < widthPattern.length-1; i++) {
            currentPattern |= 1 << i; // Bit stays set only while the current element has width 1.
            int j;
            for (j = 1; j < widthPattern[i]; j++) { // Check pattern for each width possibility.
                int pixelsLeft2 = pixelsLeft - j;
                int numElements = widthPattern.length - i;
                // Ways to split the pixels left over into the remaining numElements-1 widths, each
                // at least 1.
                int numPatterns = binomial(pixelsLeft2 - 1, numElements - 2);
                if (simple && currentPattern == 0 && pixelsLeft2 - (numElements - 1) >= (numElements - 1)) {
                    numPatterns -= binomial(pixelsLeft2 - numElements, numElements - 2);
                }
                // Removes the patterns in which any later element would be wider than
                // desiredWidth; with only one element left, its width is pixelsLeft2, so that
                // single pattern is dropped when too wide.
                if (numElements - 1 > 1) {
                    int lessThanDesired = 0;
                    for (int k = pixelsLeft2 - (numElements - 2); k > desiredWidth; k--) {
                        lessThanDesired += binomial(pixelsLeft2 - k - 1, numElements - 3);
                    }
                    numPatterns -= lessThanDesired * (widthPattern.length - 1 - i);
                } else if (pixelsLeft2 > desiredWidth) {
                    numPatterns--;
                }
                // Add pattern to the count of all patterns.
                numStartPatterns += numPatterns;
                currentPattern &= ~(1 << i);
            }
            // After the inner loop j equals this element's actual width, so the pixel budget moves
            // past it before the next position.
            pixelsLeft -= j;
        }

        return numStartPatterns;
    }

    /**
     * Computes n choose r by multiplying n downward to just above the larger denominator while
     * dividing by 1, 2, ... up to the smaller one as it goes. Each division is exact because a
     * product of t consecutive integers is divisible by t!. Example: (5,2) runs 5/1=5, then
     * 20/2=10. The running product must fit in an int.
     */
    public static int binomial(int n, int r) {
        int minDenom = n - r;
        int maxDenom = r;
        if (minDenom > maxDenom) {
            minDenom = r;
            maxDenom = n - r;
        }
        int i = 1;
        int j = 1;
        while(n > maxDenom) {
            i *= n;
            if (j <= minDenom) {
                i /= j;
                j++;
            }
            n--;
        }
        while(j <= minDenom) {
            i /= j;
            j++;
        }
        return i;
    }

    /**
     * An empty array gives 0; the sum is an int and is not checked for overflow.
     */
    public static int sumArray(int[] array) {
        int sum = 0;
        for(int i : array) sum += i;
        return sum;
    }

    /**
     * Scores runs of identical cells along every row (isHorizontal) or every column. Each run of 5
     * or more adds 3 plus 1 per cell beyond 5, so a run of 7 adds 5. ByteMatrix.get takes x then
     * y, which is why the indexes swap with the direction.
     */
    public static int computeRunPenalty(ByteMatrix matrix, boolean isHorizontal) {
        int numPenalties = 0;
        int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();

        for (int i = 0; i < iLimit; i++) {
            // prevBit starts at -1 so that the first cell of each line starts a new run.
            int prevBit = -1;
            int runLength = 0;
            for (int j = 0; j < jLimit; j++) {
                byte value = isHorizontal ? matrix.get(j, i) : matrix.get(i, j);
                if (value == prevBit) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        numPenalties += (runLength - 5) + 3;
                    }
                    runLength = 1;
                    prevBit = value;
                }
            }

            // A run that reaches the end of the line is never closed inside the loop, so it is
            // scored here.
            if (runLength >= 5) {
                numPenalties += (runLength - 5) + 3;
            }
        }

        return numPenalties;
    }

    /**
     * A null context or a dp that is zero to five decimals gives 0. Adding 0.5 before the cast
     * rounds positive results: 10 dp at density 2.75 is 27.5, which becomes 28.
     */
    public static int dpToPx(Context context, float dp) {
        if(context == null || compareRounded(0, dp) == 0)
            return 0;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * The cast truncates toward zero, so half is added with the value's sign: 2.5 gives 3 and -2.5
     * gives -3.
     */
    public static int roundHalfAway(float value) {
        return (int) (value + (value < 0 ? -0.5f : 0.5f));
    }

    /**
     * Delegates to Universal Image Loader's default executor factory.
     */
    public static Executor createExecutor(int poolSize, int threadPriority, QueueProcessingType processingType) {
        return DefaultConfigurationFactory.createExecutor(poolSize, threadPriority, processingType);
    }

    /**
     * An https URL is cast to HttpsURLConnection, any other to HttpURLConnection. Any exception,
     * including an I/O error or a failed cast, is printed and gives null, so callers must handle a
     * null return.
     */
    public static HttpURLConnection openConnection(URL url) {
        HttpURLConnection connection;

        try {
            connection = url.getProtocol().toLowerCase().compareToIgnoreCase("https") == 0
                    ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();
        }
        catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }

        return connection;
    }

    /**
     * The keys are fixed, so the puts do not throw for them; a null rtMsg leaves out the "RtMsg"
     * key, because put with a null value removes the key.
     */
    public static JSONObject buildResultJson(String rtCode, String rtMsg) {
        JSONObject resultData = null;

        try {
            resultData = new JSONObject();
            resultData.put("RtCode", rtCode);
            resultData.put("RtMsg", rtMsg);
        }
        catch (Exception e) {
            e.printStackTrace();
            resultData = null;
        }

        return resultData;
    }

    /**
     * Performs a blocking POST of params as UTF-8 JSON and always returns a JSONObject. A parsed
     * reply gets "RtCode" "0000", which overwrites any code the server sent. An empty, non-200 or
     * non-JSON-looking reply gives "8997", a JSONException or EOFException gives "8998", and any
     * other exception gives "8999". That includes a null connection, timeouts and, on Android, a
     * call from the main thread.
     */
    public static JSONObject postJson(String apiUrl, JSONObject params) {
        TimeoutThread timeoutThread = null;
        BufferedReader reader = null;
        DataOutputStream outputStream = null;
        JSONObject result;

        try {
            // A null params sends an empty body.
            String body = params != null ? params.toString() : "";

            HttpURLConnection connection = openConnection(new URL(apiUrl));
            connection.setConnectTimeout(40000);
            connection.setReadTimeout(40000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            // The TimeoutThread is given the connection and the same 40-second limit and started
            // before any I/O; the finally block clears its running flag on every path.
            timeoutThread = new TimeoutThread(connection, 40000L);
            timeoutThread.start();

            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            // Setting the stream to null after closing keeps the finally block from closing it a
            // second time; reader gets the same treatment below.
            outputStream = null;

            String response;
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and joined with no separator, so line breaks and
                    // surrounding whitespace inside the body are lost before parsing.
                    builder.append(line.trim());
                }
                reader.close();
                reader = null;
                response = builder.toString();
            }
            else {
                response = "";
            }

            // Drop non-printable characters and a leading byte order mark
            response = response.replaceAll("\\p{Cntrl}", "");
            // The byte order mark is stripped only after control characters are removed, so the
            // first-character check below sees the real start of the JSON.
            if (response.startsWith("\ufeff"))
                response = response.substring(1);

            if (TextUtils.isEmpty(response)) {
                result = buildResultJson("8997", "");
            }
            else if (response.charAt(0) != '[' && response.charAt(0) != '{') {
                result = buildResultJson("8997", "");
            }
            else {
                result = new JSONObject(response);
                result.put("RtCode", "0000");
            }
        }
        catch (JSONException | EOFException e) {
            e.printStackTrace();
            result = buildResultJson("8998", "");
        }
        catch (Exception e) {
            e.printStackTrace();
            result = buildResultJson("8999", "");
        }
        finally {
            if (timeoutThread != null)
                timeoutThread.running = false;

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Logs the endpoint path relative to the fixed API base together with the result; result
        // is never null here because buildResultJson builds from constant keys.
        app.device.AppUtils.debugLog(apiUrl.replace("https://db.healthapp.example/api/", "") + " resp = " + result.toString());

        return result;
    }

    /**
     * Throws IllegalArgumentException rather than NullPointerException, with the given name in the
     * message.
     */
    public static <T> T requireNonNull(String name, T obj) {
        if (obj == null)
            throw new IllegalArgumentException(name + " can not be null");
        return obj;
    }

    /**
     * Copies until end of input and returns false if isProgressTooLow stops it early. available()
     * is only an estimate, so 0 or less is replaced with 512000 as the progress total. The
     * listener is called once with 0 before any read. The output is flushed only on a full copy,
     * and neither stream is closed.
     */
    public static boolean copyStream(InputStream is, OutputStream os, IoUtils.CopyListener listener, int bufferSize) throws IOException {
        int current = 0;
        int total = is.available();
        if (total <= 0) total = 512000;
        byte[] bytes = new byte[bufferSize];
        int count;
        if (isProgressTooLow(listener, current, total)) return false;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (isProgressTooLow(listener, current, total)) return false;
        }
        os.flush();
        return true;
    }

    /**
     * A stop request from the listener is honored only below 75%, using integer division: 299999
     * of 400000 is 74 and stops, while 300000 is 75 and goes on. A null listener never stops the
     * copy.
     */
    public static boolean isProgressTooLow(IoUtils.CopyListener listener, int current, int total) {
        if (listener != null) {
            boolean shouldContinue = listener.onBytesCopied(current, total);
            // Once at least 75% is loaded, loading goes on anyway
            if (!shouldContinue && current * 100 / total < 75) {
                return true;
            }
        }
        return false;
    }

    /**
     * A BitmapDrawable with a non-empty bitmap is scaled on both axes by dstWidth over the
     * drawable's intrinsic height, which keeps the aspect ratio. Any other drawable is drawn onto
     * a new dstWidth-by-dstWidth ARGB_8888 bitmap. dstWidth must be positive, or createBitmap
     * throws.
     */
    public static Bitmap drawableToBitmap(int dstWidth, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable)drawable);
            Bitmap bm = bitmapDrawable.getBitmap();
            if(bm != null && bm.getHeight() > 0) {
                Matrix matrix = new Matrix();

                float scaleWidth = (dstWidth * 1f) / bitmapDrawable.getIntrinsicHeight();
                float scaleHeight = (dstWidth * 1f) / bitmapDrawable.getIntrinsicHeight();

                matrix.postScale(scaleWidth, scaleHeight);

                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
        }
        @SuppressWarnings("SuspiciousNameCombination")
        Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the passed drawable's bounds, and they stay changed after this method
        // returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Big-endian: byte1 is the high byte, and byte2 is masked to 0 to 255 so its sign bit is not
     * extended; 0x01 and (byte)0xFF give 256 + 255 = 511.
     */
    public static short bytesToShort(byte byte1, byte byte2) {
        return (short) ((byte1 << 8) + (byte2 & 255));
    }

    /**
     * Java's % keeps the sign of x, so a negative remainder is shifted by y: -7 and 3 give -1,
     * then 2. For positive y the result is in [0, y); y of 0 throws ArithmeticException.
     */
    public static final int floorMod(int x, int y) {
        int mod = x % y;
        if (mod >= 0)
            return mod;
        return mod + y;
    }

    public static int getBatteryIconRes(double voltage, int deviceType) {
        int iconId;

        // A voltage of exactly 1000 returns 0, which is not a drawable id, so callers must check
        // for 0 before using the result as a resource.
        if(voltage == 1000)
            iconId = 0;
        else {
            // A deviceType of 2 uses the lower thresholds, and any other type uses the higher
            // ones. Upper bounds are inclusive, so a value exactly on a threshold gets the lower
            // icon.
            if(deviceType == 2) {
                if(voltage > 2.95)
                    iconId = R.drawable.ic_battery_4;
                else if(voltage > 2.90 && voltage <= 2.95)
                    iconId = R.drawable.ic_battery_3;
                else if(voltage > 2.85 && voltage <= 2.90)
                    iconId = R.drawable.ic_battery_2;
                else if(voltage > 2.60 && voltage <= 2.85)
                    iconId = R.drawable.ic_battery_1;
                else
                    iconId = R.drawable.ic_battery_0;
            }
            else {
                // Example: 3.8 is above 3.765 and at most 3.841, so a device type other than 2
                // gets ic_battery_2.
                if(voltage > 3.985)
                    iconId = R.drawable.ic_battery_4;
                else if(voltage > 3.841 && voltage <= 3.985)
                    iconId = R.drawable.ic_battery_3;
                else if(voltage > 3.765 && voltage <= 3.841)
                    iconId = R.drawable.ic_battery_2;
                else if(voltage > 3.685 && voltage <= 3.765)
                    iconId = R.drawable.ic_battery_1;
                else
                    iconId = R.drawable.ic_battery_0;
            }
        }

        return iconId;
    }

    /**
     * Choose the best mode by examining the input.
     */
    public static int chooseMode(CharSequence content, int startPos, int currentMode) {
        // Returns the mode whose estimated encoded size is lowest for the text from startPos on. A
        // startPos at or past the end keeps currentMode.
        if (startPos >= content.length())
            return currentMode;

        float[] charCounts;

        /*
         Initialize the minimum bits per symbol based on the current encoding mode
         and the cost of switching to each of the other modes.
         */
        if (currentMode == ASCII) {
            charCounts = new float[] {0f, 1f, 1f, 1f, 1f, 1.25f};
        } else {
            charCounts = new float[] {1f, 2f, 2f, 2f, 2f, 2.25f};
            charCounts[currentMode] = 0f;
        }

        int charsProcessed = 0;

        while (true) {
            // At the end of input: ASCII wins whenever it ties for the lowest rounded-up cost; a
            // single cheapest mode among the others wins; any other tie goes to C40. Example: "AB"
            // from ASCII ends with costs 2, 2.33, 3.67, 2.33, 2.5 and 3.25, which round up to 2,
            // 3, 4, 3, 3 and 4, so ASCII is returned.
            if ((startPos + charsProcessed) == content.length()) {
                byte mode;
                int minCount = Integer.MAX_VALUE;
                byte[] charsWritten = new byte[]{0, 0, 0, 0, 0, 0};
                int[] intCharCounts = new int[6];
                minCount = computeMinimumCost(charCounts, intCharCounts, minCount, charsWritten);

                int totCount = 0;
                for (int i = 0; i < 6; ++i) {
                    totCount += charsWritten[i];
                }

                if (intCharCounts[ASCII] == minCount) {
                    mode = ASCII;
                } else if (totCount == 1 && charsWritten[BASE256] > 0) {
                    mode = BASE256;
                } else if (totCount == 1 && charsWritten[EDIFACT] > 0) {
                    mode = EDIFACT;
                } else if (totCount == 1 && charsWritten[TEXT] > 0) {
                    mode = TEXT;
                } else if (totCount == 1 && charsWritten[X12] > 0) {
                    mode = X12;
                } else {
                    mode = C40;
                }
                return mode;
            }

            // Get the next character and increment the number of characters
            // processed by 1.
            char c = content.charAt(startPos + charsProcessed);
            ++charsProcessed;

            // Update the minimum cost of encoding the input subsequence
            // if the next character is added to the sequence for each mode
            // being considered.
            if (isDigit(c)) {
                // Two digits share one ASCII codeword, so each digit costs half; any other
                // character first rounds a pending half up to a whole codeword.
                charCounts[ASCII] += 0.5f;
            } else if (isLatin1High(c)) {
                charCounts[ASCII] = (float)Math.ceil(charCounts[ASCII]);
                charCounts[ASCII] += 2.0f;
            } else {
                charCounts[ASCII] = (float)Math.ceil(charCounts[ASCII]);
                ++charCounts[ASCII];
            }
            // C40 and TEXT differ only in which letter case costs 2/3; other characters cost 4/3,
            // and characters from 128 to 255 cost 8/3.
            if (c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
                charCounts[C40] += 2.0f / 3.0f;
            } else if (isLatin1High(c)) {
                charCounts[C40] += 8.0f / 3.0f;
            } else {
                charCounts[C40] += 4.0f / 3.0f;
            }
            if (c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')) {
                charCounts[TEXT] += 2.0f / 3.0f;
            } else if (isLatin1High(c)) {
                charCounts[TEXT] += 8.0f / 3.0f;
            } else {
                charCounts[TEXT] += 4.0f / 3.0f;
            }
            if (isAlphaNumericOrSpace(c)) {
                charCounts[X12] += 2.0f / 3.0f;
            } else if (isLatin1High(c)) {
                charCounts[X12] += 13.0f / 3.0f;
            } else {
                charCounts[X12] += 10.0f / 3.0f;
            }
            // EDIFACT packs characters from space to '^' at 3/4 each; others are costed well above
            // that.
            if (c >= ' ' && c <= '^') {
                charCounts[EDIFACT] += 3.0f / 4.0f;
            } else if (isLatin1High(c)) {
                charCounts[EDIFACT] += 17.0f / 4.0f;
            } else {
                charCounts[EDIFACT] += 13.0f / 4.0f;
            }
            ++charCounts[BASE256];

            // Once we have processed at least four characters, begin
            // considering whether to switch encoding modes.
            if (charsProcessed >= 4) {
                int[] intCharCounts = new int[6];
                byte[] mins = new byte[]{0, 0, 0, 0, 0, 0};
                int minCount = Integer.MAX_VALUE;
                minCount = computeMinimumCost(charCounts, intCharCounts, minCount, mins);

                int totCount = 0;
                for (int i = 0; i < 6; ++i) {
                    totCount += mins[i];
                }

                if (intCharCounts[ASCII] < intCharCounts[BASE256] &&
                        intCharCounts[ASCII] < intCharCounts[TEXT] &&
                        intCharCounts[ASCII] < intCharCounts[X12] &&
                        intCharCounts[ASCII] < intCharCounts[C40] &&
                        intCharCounts[ASCII] < intCharCounts[EDIFACT]) {
                    return ASCII;
                } else if (intCharCounts[BASE256] < intCharCounts[ASCII] ||
                        mins[TEXT] + mins[C40] + mins[X12] + mins[EDIFACT] == 0) {
                    return BASE256;
                } else if (totCount == 1 && mins[EDIFACT] > 0) {
                    return EDIFACT;
                } else if (totCount == 1 && mins[TEXT] > 0) {
                    return TEXT;
                } else if (totCount == 1 && mins[X12] > 0) {
                    return X12;
                } else if (intCharCounts[C40] + 1 < intCharCounts[ASCII] &&
                        intCharCounts[C40] + 1 < intCharCounts[BASE256] &&
                        intCharCounts[C40] + 1 < intCharCounts[EDIFACT] &&
                        intCharCounts[C40] + 1 < intCharCounts[TEXT]) {

                    if (intCharCounts[C40] < intCharCounts[X12]) {
                        return C40;
                    } else if (intCharCounts[C40] == intCharCounts[X12]) {
                        // Scans forward: an X12-only special character found before any character
                        // X12 cannot encode gives X12, otherwise C40.
                        int p = startPos + charsProcessed + 1;
                        while (p < content.length()) {
                            char tc = content.charAt(p);
                            if (isSpecialChar(tc)) {
                                return X12;
                            } else if (!isAlphaNumericOrSpace(tc)) {
                                break;
                            }
                            ++p;
                        }
                        return C40;
                    }
                }
            }
        }
    }

    public static void assertMainThread() {
        // Threads without a Looper have a null myLooper(), so they fail this check too.
        if (Looper.getMainLooper() != Looper.myLooper()) throw new IllegalStateException("Must be called from the main thread.") ;

    }

    /**
     * True for the upper half of the 8-bit range, 128 to 255 inclusive.
     */
    public static boolean isLatin1High(char c) {
        return c >= 128 && c <= 255;
    }

    /**
     * The two points are (aX, aY) and (bX, bY). For example, distance(0, 0, 3, 4) is 5.
     */
    public static float distance(float aX, float aY, float bX, float bY) {
        double dx = aX - bX;
        double dy = aY - bY;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    public static float distanceInt(int aX, int aY, int bX, int bY) {
        // Same formula as distance, but the differences are taken in int arithmetic before being
        // widened to double.
        double dx = aX - bX;
        double dy = aY - bY;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * @return true if the int value is in [0-9]
     */
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * @return true if the character is a special character, a space, a digit or an upper case letter
     */
    public static boolean isAlphaNumericOrSpace(char c) {
        // Covers the characters X12 can encode: the three special characters, space, digits and
        // upper-case letters, but not lower-case letters.
        return isSpecialChar(c) || c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    /**
     * @return true if the character is a carriage return, '*' or '>'
     */
    public static boolean isSpecialChar(char c) {
        return c == '\r' || c == '*' || c == '>';
    }

    /**
     * Compares the two floats rounded to 5 decimal places and returns 1, -1 or 0.
     */
    public static int compareRounded(float lhs, float rhs) {
        // Values are scaled by 100000 and rounded, so differences below about 0.000005 compare as
        // equal; 0.000001 against 0 gives 0. Math.round clamps to the int range, so magnitudes
        // above about 21474.8 all compare as equal.
        int roundedLhs = Math.round(lhs * 100000);
        int roundedRhs = Math.round(rhs * 100000);
        if(roundedLhs > roundedRhs)
            return 1;
        else if(roundedLhs < roundedRhs)
            return -1;
        else
            return 0;
    }

    /**
     * Checks a condition dedicated to the state of an object.
     */
    public static void checkState(String invalidMessage, boolean hasState) {
        // Throws only when hasState is false, prefixing the message with "state should be: ".
        if (!hasState) throw new IllegalArgumentException("state should be: " + invalidMessage);
    }

    public static void throwIllegalCharacter(char code) {
        // Pads the hex code to four digits, so 'A' (0x41) gives "0041"; a char never needs more
        // than four hex digits, so the substring length is never negative.
        String hexString = Integer.toHexString(code);
        String resultStr = "0000";
        resultStr = resultStr.substring(0, 4-hexString.length());
        resultStr += hexString;

        // Always throws; the message shows the character itself followed by its padded hex code.
        throw new IllegalArgumentException("Illegal character: " + code +
                " (0x" + resultStr + ')');
    }

    /**
     * Checks whether no entry in the given range of the mask is 1.
     */
    public static boolean isRangeClear(byte[] mask, int fromStart, int toStart) {
        // The range is half-open, [fromStart, toStart), and clamped to the array; an empty or
        // fully out-of-range span returns true, and only entries exactly equal to 1 count as set.
        fromStart = Math.max(fromStart, 0);
        toStart = Math.min(toStart, mask.length);

        for (int i = fromStart; i < toStart; i++) {
            if (mask[i] == 1) return false;
        }

        return true;
    }

    /**
     * Checks whether no entry in the given row range of one column of the mask is 1.
     */
    public static boolean isColumnRangeClear(byte[][] mask, int column, int fromStart, int toStart) {
        // Only the row bounds are clamped. The column index is used as given.
        fromStart = Math.max(fromStart, 0);
        // The row bound is clamped to mask.length; the column index is not checked, so an
        // out-of-range column throws once any row is read.
        toStart = Math.min(toStart, mask.length);

        for (int row = fromStart; row < toStart; row++) {
            if (mask[row][column] == 1) return false;
        }

        return true;
    }

    /**
     * Rounds each mode's cost up into intCharCounts and returns the lowest one. It sets mins[i] to
     * 1 for every mode tied at that minimum, so the sum of mins is the number of tied modes.
     * Callers pass Integer.MAX_VALUE so the first cost always becomes the minimum. Example:
     * rounded costs 2, 3, 4, 3, 3 and 4 return 2, with only mins[ASCII] set.
     */
    public static int computeMinimumCost(float[] charCounts,
                                  int[] intCharCounts,
                                  int min,
                                  byte[] mins) {
        Arrays.fill(mins, (byte) 0);

        for (int i = 0; i < 6; ++i) {
            intCharCounts[i] = (int) Math.ceil(charCounts[i]);
            int current = intCharCounts[i];
            if (min > current) {
                min = current;
                // A strictly lower cost clears earlier ties; the check below then counts the new
                // minimum itself.
                Arrays.fill(mins, (byte) 0);
            }
            if (min == current) {
                mins[i]++;
            }
        }

        return min;
    }
}
