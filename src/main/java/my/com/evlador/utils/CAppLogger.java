package my.com.evlador.utils;

import android.util.Log;

/**
 * <p>Title: CAppLogger</p>
 * <p>Description: Application log. On Android it goes to the system log, elsewhere to the
 * console. It reads no CUtilsManager settings, since CUtilsManager itself logs through it.
 * </p>
 */
public class CAppLogger {

	private static final String TAG = "CAppLogger";

	public static void error(String message) {
		if (CUtilsManager.isRunningAndroid()) {
			Log.e(TAG, String.valueOf(message));
		} else {
			System.err.println("ERROR " + message);
		}
	}

	public static void debug(String message) {
		if (CUtilsManager.isRunningAndroid()) {
			Log.d(TAG, String.valueOf(message));
		} else {
			System.out.println("DEBUG " + message);
		}
	}
}
