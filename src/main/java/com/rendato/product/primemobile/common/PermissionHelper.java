package com.rendato.product.primemobile.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

	/**
	 * Requests a single permission.
	 * 
	 * @see #requestPermissions(Activity, int, String[])
	 */
	public static void requestPermission(Activity activity, int requestCode, String permission) {
		requestPermissions(activity, requestCode, new String[]{permission});
	}

	/**
	 * Requests the rights for the given permissions.
	 * 
	 * @param activity
	 *            The activity from which the request is issued.
	 * @param requestCode
	 *            An application-specific integer code to identify this request.
	 * @param permissions
	 *            The permissions to be requested.
	 * 
	 * @see ActivityCompat#requestPermissions(Activity, String[], int)
	 */
	public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
		ActivityCompat.requestPermissions(	activity, permissions, requestCode);
	}

	/**
	 * Checks whether a permission is granted or not.
	 * 
	 * @param context
	 *            The context to check in.
	 * @param permission
	 *            The searched permission.
	 * @return <code>true</code> if the permission is granted and
	 *         <code>false</code> otherwise.
	 */
	public static boolean hasPermission(Context context, String permission) {
		return ActivityCompat.checkSelfPermission(context,
				permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	// Decodes a string whose characters alternate between two XOR keys.
	public static String decodeString(Object str) {
		String input = (String) str;
		int length = input.length();
		char[] chars = new char[length];
		int index = length - 1;
		while (index >= 0) {
			chars[index] = (char) (input.charAt(index) ^ 0x4c);
			int previous = index - 1;
			if (previous < 0)
				break;
			index = previous - 1;
			chars[previous] = (char) (input.charAt(previous) ^ 0x71);
		}
		return new String(chars);
	}
}
