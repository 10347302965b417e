/*
 * Builds one ScanReport per installed package that has a version name, holding its label, package
 * name, version name and version code. The scan stops with ProbeException as soon as any label
 * contains the given name. The static xorDecode helper is independent of the scan.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppScanner {

	private Context context;
	public InstalledAppScanner(Context context){
		this.context = context;
	}

	public ArrayList<ScanReport> findInstalledApps(String noiseAppName) throws ProbeException {
		ArrayList<ScanReport> installedApps = new ArrayList<ScanReport>();
		ProbeException exception;
		PackageManager pkManager = context.getPackageManager();
		List<PackageInfo> packages = pkManager.getInstalledPackages(0);

		for (int i=0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// Packages without a version name are skipped and are also never checked against
			// noiseAppName.
			if (packageInfo.versionName == null) continue;
			ScanReport metaData = new ScanReport(this);
			metaData.label = packageInfo.applicationInfo.loadLabel(pkManager).toString();
			// Both sides are lower-cased, so the match ignores case. An empty noiseAppName is
			// contained in every label, so the first versioned package throws.
			if (metaData.label.toLowerCase().contains(noiseAppName.toLowerCase())) {
				exception = new ProbeException();
				throw exception;
			}
			metaData.text = packageInfo.packageName;
			metaData.detail = packageInfo.versionName;
			metaData.count = packageInfo.versionCode;
			installedApps.add(metaData);
		}
		return installedApps;
	}

	/**
	 * Decodes a string by XOR-ing its characters from the end, alternating the keys 0x19 and 0x2f.
	 */
	public static String xorDecode(Object ciphertext) {
		// A non-String argument fails this cast with ClassCastException, and null fails on length.
		String encoded = (String)ciphertext;
		int length = encoded.length();
		char[] plainText = new char[length];

		int i = length - 1;
		// Each pass handles two characters, working down from the end. For length 3, index 2 uses
		// 0x19, index 1 uses 0x2f and index 0 uses 0x19. For length 0 the loop never runs and an
		// empty string is returned.
		while (i >= 0) {
			plainText[i] = (char)(encoded.charAt(i) ^ 0x19);
			int next = i - 1;
			if (next < 0) {
				break;
			}
			i = next - 1;
			plainText[next] = (char)(encoded.charAt(next) ^ 0x2f);
		}
        return new String(plainText);
    }
}
