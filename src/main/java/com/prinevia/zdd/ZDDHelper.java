/*
 * Sends rule commands to the ZDeviceEvents singleton as JSON that carries the rule name under
 * "internalName". runRuleAsync and cancelRule submit and return, on the "com.prinevia.dd.runRule"
 * and "com.prinevia.dd.cancelRule" events. runRuleBlocking submits the same run event through
 * submitForResponse with a callback that fills a ZDDRuleResult through setFromJson, and refuses to
 * run on the main thread.
 */
package com.prinevia.zdd;

import android.os.Looper;

import com.prinevia.zdeviceevents.JSON;
import com.prinevia.zdeviceevents.ZDeviceEvents;
import com.prinevia.zdeviceevents.ZDeviceEventsCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZDD Helper methods
 */
public class ZDDHelper {
  /**
   * Run a rule
   *
   * @param ruleName the name of the rule
   */
  public static void runRuleAsync(String ruleName) {
    String json = JSON.put("internalName", ruleName).toString();
    ZDeviceEvents.getInstance().submit("com.prinevia.dd.runRule", json);
  }

  /**
   * Run a rule
   *
   * @param ruleName the name of the rule
   */
  public static ZDDRuleResult runRuleBlocking(String ruleName) {
    // Compares the calling thread with the main looper's thread and throws before anything is
    // submitted.
    if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      throw new RuntimeException("Calling runRuleBlocking on main thread!");
    }
    // Final so the anonymous callback can capture it; the callback writes into this same object,
    // which is then returned.
    final ZDDRuleResult result = new ZDDRuleResult();

    String json = JSON.put("internalName", ruleName).toString();
    ZDeviceEvents.getInstance().submitForResponse("com.prinevia.dd.runRule", json, new ZDeviceEventsCallback() {
      @Override
      public void onCallback(String s) {
        result.setFromJson(s);
      }
    });
    return result;
  }

  /**
   * Run a rule with the given params
   */
  public static ZDDRuleResult runRuleBlocking(String ruleName, JSONObject params) {
    if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      throw new RuntimeException("Calling runRuleBlocking on main thread!");
    }
    try {
      final ZDDRuleResult result = new ZDDRuleResult();
      JSON json = JSON.put("internalName", ruleName);
      // Each params entry is added after "internalName", so {"k":1} with rule "r" sends
      // internalName "r" plus k 1.
      Iterator<String> keys = params.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        json.and(key, params.get(key));
      }

      ZDeviceEvents.getInstance().submitForResponse("com.prinevia.dd.runRule", json.toString(), new ZDeviceEventsCallback() {
        @Override
        public void onCallback(String s) {
          result.setFromJson(s);
        }
      });
      return result;
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Cancel rule execution
   *
   * @param ruleName the name of the rule
   */
  public static void cancelRule(String ruleName) {
    String json = JSON.put("internalName", ruleName).toString();
    ZDeviceEvents.getInstance().submit("com.prinevia.dd.cancelRule", json);
  }
}
