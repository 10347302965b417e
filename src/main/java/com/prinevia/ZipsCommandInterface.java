package com.prinevia;

import android.content.Context;

import com.prinevia.zips.zcloud.ZipsZcloud;

/**
 * One handler per command type. forCommand() tells which incoming commands it receives.
 */
public interface ZipsCommandInterface {
    /**
     * Returns the command this handler handles.
     */
    ZipsZcloud.zips_command_names forCommand();

    /**
     * Called when a command matching {@link #forCommand()} is received.
     */
    void handle(Context context, ZipsZcloud.zIPSCommand command, String commandId);
}
