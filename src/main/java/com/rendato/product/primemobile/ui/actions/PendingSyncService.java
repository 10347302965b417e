/*
 * Replays queued records kept in a private SharedPreferences file. It reads all entries, clears
 * the file, then parses each entry's value as a JSON array of queued rows. Each row's data is sent
 * to a remote method named by a prefix plus the row's queue name, through Utils.invokeAsync with a
 * RemoteCallRunnable. Its ResultCallbackImpl puts the response into a one-slot array. Rows that
 * get no response, or a response with an unexpected status, are written back under their key.
 * Every row that got a response is returned in a nested list.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendato.product.primemobile.common.JsonCallback;
import com.rendato.product.primemobile.common.fingerprint.FingerprintAuthenticator;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.ContentRowFactory;
import com.rendato.product.primemobile.ui.spi.INativeService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class PendingSyncService implements INativeService{

    Context context;
    public PendingSyncService(Context ctx){
        this.context = ctx;
    }

    @Override
    public JSONObject invokeService(JSONObject params, JSONObject parent) throws JSONException {

        //Action host class where invocation goes when sync pendings
        //Read queue, if error on sync, keep record in queue for syncing again
        final String PREFS_NAME = ContentRowFactory.decodeString("");
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The entries are read before the clear below, so the loop works from what was queued.
        Map<String, ?> tubMap = settings.getAll();

        //Read than delete process
        SharedPreferences.Editor editor = settings.edit();
        // Every key is removed before any send. Only rows put back later in the loop stay queued.
        editor.clear();
        editor.commit();

        Set<?> set = tubMap.entrySet();
        Iterator<?> iterator = set.iterator();
        JSONObject synchedRecords = new JSONObject();
        JSONObject row;
        JSONArray synchedRecordsList = new JSONArray();
        while(iterator.hasNext()) {
            Map.Entry joinMapItem = (Map.Entry) iterator.next();
            // Each stored value must be a String holding a JSON array; any other type throws
            // ClassCastException.
            String qName = (String) joinMapItem.getValue();
            JSONArray currentJoinList = new JSONArray(qName);
            JSONArray newJoinList = new JSONArray();
            for (int i = 0; i < currentJoinList.length(); i++){
                Object obj = currentJoinList.get(i);
                // Elements that are not JSON objects are not copied into newJoinList, so they
                // leave the queue.
                if( obj != null && obj instanceof JSONObject) {
                    JSONObject qRow = (JSONObject) obj;
                    String queueName = qRow.optString(FingerprintAuthenticator.deobfuscate(""));
                    // A row without this object throws JSONException, which ends the whole call.
                    final JSONObject data = qRow.getJSONObject(ContentRowFactory.decodeString(""));

                    // The one-element array lets the callback pass its value back to this local
                    // scope.
                    final Object[] result = {null};
                    JsonCallback resultCallback = new ResultCallbackImpl(this,result);
                    Utils.invokeAsync(context, new RemoteCallRunnable(this,
                                    FingerprintAuthenticator.deobfuscate("") + queueName, data, resultCallback),
                            true);
                    // The slot is read as soon as invokeAsync returns, so a row counts as answered
                    // only if the callback has already run by then.
                    JSONObject invokeResult = (JSONObject) result[0];
                    // With no response the row is kept and is not added to the synced list.
                    if (invokeResult == null) {
                        newJoinList.put(currentJoinList.get(i));
                        continue;
                    }

                    // A row whose status differs from the expected value is re-queued. Unlike the
                    // null case it still falls through and is added to the synced list.
                    if(invokeResult!=null && !FingerprintAuthenticator.deobfuscate("").equals(invokeResult.opt(ContentRowFactory.decodeString("")))){
                        newJoinList.put(currentJoinList.get(i));
                    }
                    // Fields from the response are copied into the row's data before the row is
                    // listed.
                    data.put(ContentRowFactory.decodeString(""), invokeResult.opt(FingerprintAuthenticator.deobfuscate("")));
                    data.put(ContentRowFactory.decodeString(""), invokeResult.opt(FingerprintAuthenticator.deobfuscate("")));
                    synchedRecordsList.put(data);
                }
            }

            // A key whose rows all succeeded is not rewritten, so the earlier clear leaves it
            // deleted.
            if (newJoinList.length() != 0) {
                editor.putString((String) joinMapItem.getKey(), newJoinList.toString());
                editor.commit();
            }
        }
        // The result is an outer object holding a row object that holds the list. The list is
        // empty when nothing was queued.
        row = new JSONObject();
        synchedRecords.put(ContentRowFactory.decodeString(""), row);
        row.put(FingerprintAuthenticator.deobfuscate(""), synchedRecordsList);
        return synchedRecords;
    }
}
