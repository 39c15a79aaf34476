package com.zalrevan.ixnovio.userclient.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers of the screens on BaseActivity: network check, money (amounts are in fen, shown in yuan
 * with two decimals, as Function.PriceFen2YuanFormat), input checks, list look-ups, images as
 * Base64 text, and protocol texts from the assets. FormatUtil, MoneyUtil, PriceUtil, PriceUtils
 * and StringUtils are the same helpers under other names.
 */
public class CommonUtils {

	private static final String TAG = "CommonUtils";
	/** A mainland mobile number: 11 digits starting with 1 and 3..9. */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	/** A login or pay password: 6 to 18 letters or digits (the input is capped at 18). */
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,18}");
	/** The service password of a mobile account: 6 digits. */
	private static final Pattern SERVICE_PWD = Pattern.compile("\\d{6}");

	// ---- network

	public static boolean isNetworkAvailable(Context context) {
		return Function.isNetAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return Function.isNetAvailable(context);
	}

	// ---- money (fen in, yuan text out)

	/** 1250 gives "12.50". */
	public static String formatPrice(double fen) {
		return Function.PriceFen2YuanFormat(fen);
	}

	/** A fen amount given as text; empty or not a number gives "0.00". */
	public static String formatPrice(String fen) {
		return formatAmount(fen);
	}

	public static String formatMoney(double fen) {
		return formatPrice(fen);
	}

	public static String formatAmount(String fen) {
		if (TextUtils.isEmpty(fen)) {
			return formatPrice(0d);
		}
		try {
			return formatPrice(new BigDecimal(fen.trim()).doubleValue());
		} catch (NumberFormatException e) {
			return formatPrice(0d);
		}
	}

	// ---- input checks

	public static boolean isMobileNumber(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isPhoneNumber(String phone) {
		return isMobileNumber(phone);
	}

	public static boolean isMobile(String phone) {
		return isMobileNumber(phone);
	}

	public static boolean isValidPhone(String phone) {
		return isMobileNumber(phone);
	}

	public static boolean isMobileValid(String phone) {
		return isMobileNumber(phone);
	}

	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isPasswordValid(String password) {
		return isValidPassword(password);
	}

	public static boolean isValidServicePwd(String password) {
		return password != null && SERVICE_PWD.matcher(password).matches();
	}

	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", email.trim());
	}

	// ---- list look-ups

	/** Whether a store with the same id is in the list. */
	public static boolean containsStore(List<StoreInfo> stores, StoreInfo store) {
		if (stores == null || store == null) {
			return false;
		}
		for (StoreInfo s : stores) {
			if (s != null && s.id == store.id) {
				return true;
			}
		}
		return false;
	}

	/** Whether the same drug of the same store (shopId and drugId, as DrugsAdapter.removeDrug). */
	public static boolean containsDrug(List<Drug> drugs, Drug drug) {
		if (drugs == null || drug == null) {
			return false;
		}
		for (Drug d : drugs) {
			if (d != null && d.shopId == drug.shopId && d.drugId == drug.drugId) {
				return true;
			}
		}
		return false;
	}

	// ---- storage and images

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The absolute form of an image path: a "file://" prefix taken off, a relative path taken
	 * under external storage.
	 */
	public static String convertImagePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		String p = path.startsWith("file://") ? path.substring("file://".length()) : path;
		if (!p.startsWith("/")) {
			p = new File(Environment.getExternalStorageDirectory(), p).getAbsolutePath();
		}
		return p;
	}

	/** The whole file as Base64 text (no line breaks); "" if it cannot be read. */
	public static String encodeFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(convertImagePath(path));
			return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + path, e);
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	/** The bitmap as JPEG in Base64 text; flags are android.util.Base64 flags (2 = NO_WRAP). */
	public static String encodeBitmap(Bitmap bitmap, int flags) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), flags);
	}

	// ---- asset texts (protocols)

	/** A text file of the app's assets, read as UTF-8; "" if it is missing. */
	public String readAsset(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "no asset " + name, e);
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	public String readAssetText(Context context, String name) {
		return readAsset(context, name);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
