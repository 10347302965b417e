package com.prinevia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists installed packages as a JSON array with one object per app: package name, APK path,
 * versions, enabled flag, install and update times, installer, label and first signing
 * certificate. An optional first argument decides whether system apps are included, and
 * PackageFlagChecker decides which apps count as system apps. Non-system apps come first in the
 * result, followed by system apps when they are included.
 */
public class InstalledPackagesFunction implements JsonCommand {
	public final PackageFlagChecker checker;

	public InstalledPackagesFunction(PackageFlagChecker checker) {
		this.checker = checker;
	}

	@Override
	public Object execute(JSONArray args) {
		try {
			// A missing first argument means false, which skips system apps.
			boolean includeBackground = args.optBoolean(0, false);

			JSONArray result = new JSONArray();
			JSONArray systemApps = new JSONArray();

			PackageManager packageManager = checker.context.getPackageManager();

			// GET_SIGNATURES fills packageInfo.signatures, which is read further down.
			for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
				boolean isSystemApp = checker.isSystemApp(packageInfo.applicationInfo);
				if(!includeBackground && isSystemApp){
					continue;
				}

				JSONObject applicationObject = new JSONObject();
				applicationObject.put("packageName", packageInfo.packageName);
				applicationObject.put("apkPath", packageInfo.applicationInfo.sourceDir);
				// An empty or null versionName falls back to the versionCode as text, so code 42
				// gives "42".
				applicationObject.put("versionName", (TextUtils.isEmpty(packageInfo.versionName) ? Integer.toString(packageInfo.versionCode) : packageInfo.versionName));
				applicationObject.put("versionCode", packageInfo.versionCode);
				applicationObject.put("enabled", packageInfo.applicationInfo.enabled);
				applicationObject.put("isSystemApp", isSystemApp);
				applicationObject.put("firstInstallTime", packageInfo.firstInstallTime);
				applicationObject.put("lastUpdateTime", packageInfo.lastUpdateTime);
				try {
					applicationObject.put("installerSource", packageManager.getInstallerPackageName(packageInfo.packageName));
				} catch (Exception e) {
					// the installer source is left out
				}

				try {
					CharSequence label = packageInfo.applicationInfo.loadLabel(packageManager);
					applicationObject.put("label", label);
				} catch (Exception e) {
					applicationObject.put("label", "Unknown");
				}

				// only the first signature is reported
				JSONArray sigsJSON = new JSONArray();
				for (Signature s : packageInfo.signatures) {
					// Inside the loop this length check always holds, so the break alone limits
					// the output to one entry, and a package with no signatures gets an empty
					// array.
					if (packageInfo.signatures.length > 0) {
						sigsJSON.put(Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP));
						break;
					}
				}

				applicationObject.put("signatures", sigsJSON);

				// System apps are held in their own array so they can be appended after all other
				// apps.
				if(isSystemApp){
					systemApps.put(applicationObject);
				}else {
					result.put(applicationObject);
				}
			}

			// system apps are listed after the other apps
			if(includeBackground){
				for(int i = 0; i < systemApps.length(); i += 1){
					try {
						// get cannot fail for an index below length, so the empty catch only
						// satisfies the checked exception.
						result.put(systemApps.get(i));
					}catch (JSONException je){
					}
				}
			}
			return result;
		} catch (JSONException e) {
			// put declares JSONException, so it is rethrown unchecked and execute needs no throws
			// clause.
			throw sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
