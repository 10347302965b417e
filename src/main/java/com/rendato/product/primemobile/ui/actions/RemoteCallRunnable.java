/*
 * Makes one synchronous remote call with Utils.invokeRemoteSynch, using the owning
 * PendingSyncService's context and the given method and params. On success two fields are added to
 * the result before it is passed to the callback. On any exception a separate object with a status
 * and the error text is built and passed on instead. Exceptions raised while reporting an error
 * are swallowed, so run never throws.
 */
package com.rendato.product.primemobile.ui.actions;

import com.rendato.product.mobile.utils.SessionState;
import com.rendato.product.primemobile.common.ComponentFactory;
import com.rendato.product.primemobile.common.JsonCallback;
import com.rendato.product.primemobile.common.utils.Utils;

import org.json.custom.JSONObject;

class RemoteCallRunnable implements Runnable {
    final PendingSyncService owner;
    final String method;
    final JSONObject params;
    final JsonCallback callback;

    RemoteCallRunnable(PendingSyncService owner, String method, JSONObject params, JsonCallback callback) {
        this.owner = owner;
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // owner.context is read when run executes, not when the runnable is built.
            JSONObject result = Utils.invokeRemoteSynch(owner.context, method, params);

            // With a null callback a successful result is dropped without notice.
            if(callback!=null) {
                result.put(ComponentFactory.decodeString(""),
                        SessionState.decodeXorString(""));
                // The second field is set to an empty string.
                result.put(ComponentFactory.decodeString(""), "");
                this.callback.accept(result);
            }
        } catch (Exception err) {
            try {
                // Some exceptions, such as a bare NullPointerException, have no message. Then
                // toString gives at least the class name, so the error text is never null.
                if(err.getMessage() == null){
                    String error = err.toString();
                    JSONObject errCapt = new JSONObject();
                    errCapt.put(SessionState.decodeXorString(""), ComponentFactory.decodeString(""));
                    errCapt.put(SessionState.decodeXorString(""),error);
                    // Unlike the success path this has no null check. A null callback throws here
                    // and the inner catch absorbs it.
                    this.callback.accept(errCapt);
                }
                else {
                    String error = err.getMessage();
                    JSONObject errCapt = new JSONObject();
                    errCapt.put(ComponentFactory.decodeString(""),
                            SessionState.decodeXorString(""));
                    errCapt.put(ComponentFactory.decodeString(""), error);
                    this.callback.accept(errCapt);
                }
            }
            catch (Exception ignored){}
        }
    }
}
