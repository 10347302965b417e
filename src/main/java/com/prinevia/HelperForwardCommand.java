/*
 * Connects through WifiCommandHelper.connectNetwork, passing the first JSON argument as its
 * string, and returns whatever that call returns.
 */
package com.prinevia;

import org.json.JSONArray;

public class HelperForwardCommand implements JsonCommand
{
    public final WifiCommandHelper helper;
    
    public HelperForwardCommand(final WifiCommandHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public Object execute(final JSONArray jsonArray) {
        return WifiCommandHelper.connectNetwork(this.helper, this.helper.getString(jsonArray, 0));
    }
}
