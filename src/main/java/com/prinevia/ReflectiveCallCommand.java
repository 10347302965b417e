/*
 * Returns the system property named by the first JSON argument, read through
 * DeviceInfo.getSystemProperty. Its reflection exceptions pass straight through execute's throws
 * clause.
 */
package com.prinevia;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;

public class ReflectiveCallCommand implements JsonCommand {
    public final DeviceInfo target;
    
    public ReflectiveCallCommand(final DeviceInfo target) {
        this.target = target;
    }
    
    @Override
    public Object execute(final JSONArray jsonArray) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        return this.target.getSystemProperty(this.target.getString(jsonArray, 0));
    }
}
