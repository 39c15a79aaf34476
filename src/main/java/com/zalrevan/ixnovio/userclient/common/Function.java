/*
 * Static helpers shared by the screens. Prices are formatted with one US symbol set. The QR and
 * CODE 128 bitmaps share one private encoder. The device-id getters turn platform failures into
 * "". getCityId prefers the city stored in LSharePreference and falls back to GlobalData02.cityid.
 */
package com.zalrevan.ixnovio.userclient.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: network state, device ids, prices in fen, md5, input
 * checks, dates, bitmaps and QR/bar codes.
 */
public class Function {

    /**
     * With US symbols a price reads "12.50" and not "12,50" on a device set to a comma locale.
     */
    private static final DecimalFormatSymbols US = DecimalFormatSymbols.getInstance(Locale.US);

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the active network is a mobile connection through the CMWAP access point. */
    public static boolean isCMWAP(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // For a mobile network the extra info holds the access point name. Comparing from the
        // literal side lets a null value give false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "cmwap".equalsIgnoreCase(info.getExtraInfo());
    }

    /** A price in fen shown in yuan with two decimals, e.g. 1250 gives "12.50". */
    public static String PriceFen2YuanFormat(double fen) {
        // A new DecimalFormat each call shares no state between threads. Ties round half-even: 5
        // fen gives "0.05", 12.5 fen gives 0.125 and then "0.12".
        return new DecimalFormat("0.00", US).format(fen / 100.0);
    }

    public static String PriceFen2YuanFormat(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return PriceFen2YuanFormat(0d);
        }
        // Null or "" gives "0.00". Other text that is not a number throws NumberFormatException,
        // since this overload does not catch it.
        return PriceFen2YuanFormat(Double.parseDouble(fen));
    }

    /** A price in yuan with two decimals. */
    public static String PriceFormat(double yuan) {
        return new DecimalFormat("0.00", US).format(yuan);
    }

    public static String md5(byte[] input) {
        try {
            // An MD5 digest is 16 bytes, so the result is 32 lowercase hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(input);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte into 0..255: byte -1 becomes 255 and prints "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure comes back unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** A login or pay password: 6 to 16 letters or digits. */
    public static boolean checkLoginPwd(String pwd) {
        return pwd != null && Pattern.matches("[A-Za-z0-9]{6,16}", pwd);
    }

    /** An 18-digit identity card number (the last may be X) or the old 15-digit form. */
    public static boolean checkSfzno(String no) {
        // matches needs the whole string to fit: 17 digits plus a digit, X or x, or exactly 15
        // digits.
        return no != null && Pattern.matches("\\d{17}[\\dXx]|\\d{15}", no);
    }

    /** The city chosen by the user, else the process default. */
    public static int getCityId(Context context) {
        LSharePreference share = new LSharePreference(context);
        // A stored 0 counts as no choice and falls through to the default.
        if (share.contains("cityid") && share.getIntValueByKey("cityid") != 0) {
            return share.getIntValueByKey("cityid");
        }
        return GlobalData02.cityid;
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission getDeviceId throws SecurityException, a
            // RuntimeException, which gives "".
            return tm == null ? "" : tm.getDeviceId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getSubscriberId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // A missing Wi-Fi permission is caught the same way and gives "".
            return info == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSoftwareVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An unknown package name throws NameNotFoundException, caught here, which gives "".
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The current time in the given pattern; an empty pattern means yyyyMMddHHmmss. */
    public static String getCurrDate(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyyMMddHHmmss";
        }
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** A transaction id: the time in milliseconds followed by four random digits. */
    public static String getRadomTime() {
        // The result is 17 time digits plus 4 more. nextInt gives 0..9999, and %04d pads it, so 7
        // becomes "0007".
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    /** A phone number with its middle four digits hidden. */
    public static String phoneStrEncrypt(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // "13812345678" gives "138" + "****" + "5678". A longer string keeps everything from index
        // 7 on.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        // 5 px at density 1.5 gives 3.33 + 0.5, so 3.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A short blink to draw the eye to a tip. */
    public static void startAnimation(View view) {
        AlphaAnimation blink = new AlphaAnimation(0.2f, 1.0f);
        // Each pass takes 500 ms. Two repeats in reverse run 0.2→1→0.2→1, 1.5 s in all, ending
        // fully opaque.
        blink.setDuration(500);
        blink.setRepeatCount(2);
        blink.setRepeatMode(Animation.REVERSE);
        view.startAnimation(blink);
    }

    /** The image file as Base64 text of its JPEG. */
    public static String bitmaptoString(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The DEFAULT flag breaks the text into lines, unlike the NO_WRAP text of
        // CommonUtils.encodeFile.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Writes a scaled-down JPEG copy of the image to the cache folder and returns it; a file that
     * can't be read or written throws FileNotFoundException.
     */
    public static File compressImage(String path, String name) throws FileNotFoundException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read and no pixels are allocated.
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample doubles until both sides fit in 1280. For 4000×3000: 2 gives 2000, still too
        // wide, so it goes to 4, giving 1000×750.
        while (opts.outWidth / sample > 1280 || opts.outHeight / sample > 1280) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // An unreadable or non-image file decodes to null.
        if (bitmap == null) {
            throw new FileNotFoundException(path);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), Constants.DIRIMG);
        // If the folder cannot be made, opening the stream below throws FileNotFoundException.
        dir.mkdirs();
        // A file of the same name is overwritten.
        File out = new File(dir, name);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } finally {
            try {
                fos.close();
            } catch (java.io.IOException ignored) {
                // the picture is written; a failed close leaves nothing to undo
            }
        }
        return out;
    }

    /** Opens the app's system settings page, where the user can grant a refused permission. */
    public static boolean gotoPermissionSettings(Activity activity) {
        try {
            // The package URI points the details page at this app rather than another.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // If no activity handles the intent, the exception gives false, so the caller can fall
            // back.
            return false;
        }
    }

    public static Bitmap createQRImage(String text, int width, int height) {
        return encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    /** A CODE 128 bar code. */
    public static Bitmap encodeAsBitmap(String text, int width, int height) {
        return encode(text, BarcodeFormat.CODE_128, width, height);
    }

    /** The code's text drawn under a bar code. */
    public static Bitmap creatCodeBitmap(String text, int width, int height, Context context) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(height * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // For height 40 the text is 24 px with its baseline at 30, centred across the width. Text
        // wider than the bitmap is cut off.
        canvas.drawText(text, width / 2f, height * 0.75f, paint);
        return bitmap;
    }

    private static Bitmap encode(String text, BarcodeFormat format, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            // The UTF-8 hint lets Chinese text be encoded. A margin of 1 keeps a narrower quiet
            // zone than the writer's default.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
            // The matrix size is read back because the writer may return a larger matrix than
            // asked when the code needs more room.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major order matches setPixels below with a stride of w.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            // Any encoding failure, such as empty text, gives null, so callers must check before
            // showing the result.
            return null;
        }
    }
}
