/*
 * Holds one rule outcome parsed by setFromJson from a JSON reply, with getters that add defaults
 * for the error text.
 */
package com.prinevia.zdd;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZDDRuleResult {
  public boolean triggered;
  public String triggerValue;
  public int timeTaken;
  public String error;
  public String forensicJson;

  public ZDDRuleResult() {
  }

  /**
   * All five keys are required; a missing or mistyped key throws JSONException, rethrown
   * unchecked, and fields assigned before it keep their new values.
   */
  public void setFromJson(String jsonResult) {
    try {
      JSONObject json = new JSONObject(jsonResult);
      triggered = json.getBoolean("triggered");
      triggerValue = json.getString("triggerValue");
      timeTaken = json.getInt("timeTaken");
      error = json.getString("error");
      forensicJson = json.getString("forensicJson");
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isTriggered() {
    return triggered;
  }

  public String getTriggerValue() {
    return triggerValue;
  }

  public int getTimeTaken() {
    return timeTaken;
  }

  /**
   * Both null and "" count as no error.
   */
  public boolean hasError() {
    return !TextUtils.isEmpty(error);
  }

  public String getError() {
    // Only null gets the fallback text; an empty error is returned as "".
    return error != null ? error : "ZDDRuleResult Error";
  }

  public String getForensicJson() {
    return forensicJson;
  }

  @Override
  public String toString() {
    return "ZDDRuleResult{" +
        "triggered=" + triggered +
        ", triggerValue='" + triggerValue + '\'' +
        ", timeTaken=" + timeTaken +
        ", error='" + error + '\'' +
        ", forensicJson='" + forensicJson + '\'' +
        '}';
  }
}
