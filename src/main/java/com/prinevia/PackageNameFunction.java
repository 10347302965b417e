/*
 * Answers a JSON command with this app's own package name, taken from the checker's context.
 */
package com.prinevia;

import org.json.JSONArray;

public class PackageNameFunction implements JsonCommand {
	public final PackageFlagChecker checker;

	public PackageNameFunction(PackageFlagChecker checker) {
		this.checker = checker;
	}

	@Override
	public Object execute(JSONArray args) {
		return checker.context.getPackageName();
	}
}
