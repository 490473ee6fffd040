/*
 * Formats a version triple and pads the minor and patch parts to two digits; for example, 3, 5, 12
 * gives 3.05.12, and major is never padded.
 */
package my.com.evlador.utils;

public class CStringUtil {
	
	public static String formatVersion(int major, int minor, int patch) {
		String value = Integer.toString(major) + ".";
		if (minor < 10) {
			value = value + "0" + Integer.toString(minor);
		} else {
			value = value + Integer.toString(minor);
		}
		value = value + ".";
		if (patch < 10) {
			value = value + "0" + Integer.toString(patch);
		} else {
			value = value + Integer.toString(patch);
		}
		return value;
	}
}
