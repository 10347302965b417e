/*
 * Runs a command from JSON arguments together with a CommandContext.
 */
package com.prinevia;

import org.json.JSONArray;

public interface ContextualCommand
{
    Object execute(final JSONArray args, final CommandContext commandContext);
}
