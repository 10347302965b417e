/*
 * Contract for a handler that runs one Zcloud general command and reports which command name it
 * serves.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zcloud.common.Zcloud;

public interface CommandHandler {
	void a(final Context context, final Zcloud.zGeneralCommand zgeneral, String caller_options_base64);

	Zcloud.generic_command_names forCommand();
}
