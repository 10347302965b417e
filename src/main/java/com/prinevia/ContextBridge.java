/*
 * Wraps a Context as a JsonArgReader and adds nothing to the parent's behavior.
 */
package com.prinevia;

import android.content.Context;

public class ContextBridge extends JsonArgReader {
	public ContextBridge(final Context context) {
		super(context);
	}
}
