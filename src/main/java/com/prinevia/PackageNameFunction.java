package com.prinevia;

import org.json.JSONArray;

public class PackageNameFunction implements JsonCommand {
	public final PackageFlagChecker context;

	public PackageNameFunction(PackageFlagChecker context) {
		this.context = context;
	}

	@Override
	public Object execute(JSONArray args) {
		// Returns the package name of the checker's context; args are ignored.
		return context.context.getPackageName();
	}
}
