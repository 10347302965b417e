/*
 * Stores the JSON object passed to accept in slot 0 of a caller-supplied array, so the caller can
 * read the result after the callback has run.
 */
package com.rendato.product.primemobile.ui.contents;

import com.rendato.product.primemobile.common.JsonCallback;

import org.json.custom.JSONObject;

class ResultCallback implements JsonCallback {
  final ContentNavigator owner;
  final Object[] result;
  @Override
  public void accept(JSONObject input) {
    this.result[0] = input;
  }
  ResultCallback(ContentNavigator owner, Object[] result) {
    this.owner = owner;
    this.result = result;
  }
}
