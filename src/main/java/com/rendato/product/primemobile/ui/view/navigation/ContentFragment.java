/*
 * Wraps a ContentNavigator and returns its container as the fragment's view. The three-argument
 * constructor builds the navigator, and the no-argument one lets the framework re-create the
 * fragment. onSaveInstanceState stores the navigator as a Serializable, and onCreateView restores
 * it or reuses the existing container, refreshing only when the view has to be rebuilt.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.DeviceInfo;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

public class ContentFragment extends Fragment {
	ContentNavigator contents;
	static final  String STATE_KEY =DeviceInfo.decodeString("");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// reload is set to false only when an existing container is reused, so content is rebuilt
		// only when there is no live view.
		boolean reload = true;
		if (savedInstanceState != null
				&& savedInstanceState
						.containsKey(JSONArray.Fa(""))) {
			contents = (ContentNavigator) savedInstanceState
					.getSerializable(DeviceInfo.decodeString(""));
			// restored without a view, recreate it
			if (contents.getContainer() == null) {
				// A new container is built with the context of the parent view passed in by the
				// framework.
				contents.resetContainer(container.getContext());
				reload = true;
			} else {
				ViewGroup parent = (ViewGroup) contents.getContainer()
						.getParent();
				if (parent != null) {
					// A view can have only one parent, so it is detached here before the fragment
					// returns it to be attached again.
					parent.removeAllViews();
				}
				reload = false;
			}
		} else {
			// view still alive, only remove from parent
			ViewGroup parent = (ViewGroup) contents.getContainer().getParent();
			if (parent != null) {
				parent.removeAllViews();
				reload = false;
			}
		}
		// Refresh errors go to Utils.handleException instead of leaving onCreateView.
		if (reload) {
			try {
				contents.refresh();
			} catch (Exception e) {
				Utils.handleException(getActivity(), e);
			}
		}

		return contents.getContainer();
	}

	public ContentFragment() {
	}

	/**
	 * Throws if the navigator cannot be built from the file name and config.
	 */
	public ContentFragment(Context context, String fileName, JSONObject config)
			throws Exception {
		contents = new ContentNavigator(context, fileName, config, true);
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		outstate.putSerializable(JSONArray.Fa(""),
				contents);
		super.onSaveInstanceState(outstate);
	}
}
