/*
 * Callable that maps one batch of records one-to-one onto method results.
 */
package com.prinevia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Runs the public static method className.methodName(JSONObject) on each record of one batch and
 * returns what it gives, in record order. The class is loaded through the holder's context.
 */
public class BatchWorker implements Callable<List<JSONObject>> {
    public final ArgParser argParser;
    public final List<JSONObject> batch;
    public final String className;
    public final String methodName;

    public BatchWorker(ArgParser argParser, List<JSONObject> batch, String className, String methodName) {
        this.argParser = argParser;
        this.batch = batch;
        this.className = className;
        this.methodName = methodName;
    }

    @Override
    public List<JSONObject> call() throws Exception {
        // Loading with initialize set to true runs the class's static initializer. getMethod finds
        // only a public method taking exactly JSONObject, and throws NoSuchMethodException
        // otherwise.
        Method method = Class.forName(className, true, argParser.context.getClassLoader()).getMethod(methodName, JSONObject.class);
        List<JSONObject> results = new ArrayList<>();
        for (JSONObject record : batch) {
            // Invoking with a null target requires a static method. A return that is not a
            // JSONObject fails the cast, and any failure ends the whole batch, discarding the
            // results so far.
            results.add((JSONObject) method.invoke(null, record));
        }
        return results;
    }
}
