package com.rendato.product.primemobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendato.product.primemobile.common.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.StringWriter;

public class ModuleRegistry {

	private Context context;
	
	public Set<String> getModules() {
		return modules;
	}

	public boolean hasModules() {
		return modules.size() > 0;
	}




	public void setModules(Set<String> modules) {
		this.modules = modules;
	}


	private Set<String> modules;
	public static ModuleRegistry instance;
	
	public static Set<String> parseModules(String input) throws JSONException {
		JSONArray jsonInput = new JSONArray(input);
		Set<String> result = new HashSet<String>();
		for(int index = 0; index < jsonInput.length(); index ++) {
			result.add(jsonInput.getString(index));
		}
		return result;
	}

	public static JSONArray toJsonArray(Set<String> modules) {
		JSONArray jsonArray = new JSONArray();
		for(Iterator<String> module = modules.iterator();module.hasNext();) {
			jsonArray.put(module.next());
		}
		return jsonArray;
	}
	/**
	 * Removes the module from the registry. Changes will only be applied after
	 * a successful invocation to {@link #save()}.
	 * 
	 * @param moduleInfo
	 *            The module to be removed.
	 * @see #save()
	 * @see #addModule(String)
	 */
	public ModuleRegistry removeModule(String moduleInfo) {
		this.modules.remove(moduleInfo);
		return instance;
	}
	/**
	 * Adds a module to the registry. Changes will only be applied after a
	 * successful invocation to {@link #save()}.
	 * 
	 * @param moduleInfo
	 *            The module to be added.
	 * @see #save()
	 * @see #removeModule(String)
	 */
	public ModuleRegistry addModule(String moduleInfo) {
		this.modules.add(moduleInfo);
		return instance;
	}

	/**
	 * Saves the modules info using {@link SharedPreferences}.
	 * 
	 * @return <code>true</code> if the save was successful.
	 * @see #addModule(String)
	 * @see #removeModule(String)
	 */
	public boolean save() {
		SharedPreferences prefs = context.getSharedPreferences(
				Utils.getPrefModules(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(JSONException.Ja(""), toJsonArray(this.modules).toString());
		return editor.commit();
	}

	public static ModuleRegistry getInstance(Context context)
			throws JSONException {
		if (instance == null) {
			SharedPreferences prefs = context.getSharedPreferences(
					Utils.getPrefModules(context), Context.MODE_PRIVATE);
			Set<String> modules = parseModules(prefs.getString(
					JSONException.Ja(""), StringWriter.ka("")));
			instance = new ModuleRegistry(context, modules);
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}
	public ModuleRegistry(Context context, Set<String> modules) {
		this.context = context;
		this.modules = modules;
	}

	public static String decode(Object x) { return decodeString(x); }

	// Decodes a string whose characters alternate between two XOR keys.
	public static String decodeString(Object str) {
		String input = (String) str;
		int length = input.length();
		char[] chars = new char[length];
		int index = length - 1;
		while (index >= 0) {
			chars[index] = (char) (input.charAt(index) ^ 0x62);
			int previous = index - 1;
			if (previous < 0)
				break;
			index = previous - 1;
			chars[previous] = (char) (input.charAt(previous) ^ 1);
		}
		return new String(chars);
	}
}
