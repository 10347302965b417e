/*
 * Packages a ThreatReceiver, a Context and an Intent as a Runnable whose run method is native, so
 * an executor or thread can run it.
 */
package com.prinevia;

import android.content.Context;
import android.content.Intent;

import z9.Loader;

 public class ReceiveRunnable implements Runnable {
     public final Context context;
     public final ThreatReceiver receiver;
     public final Intent intent;

     static {
         Loader.l(-594898614);
     }

     @Override
     native public void run();

     private static native Object[] $z9$B62219607(ThreatReceiver receiver, Context context, Intent intent);

     private static native void $z9$E62219607(Object instance, Object state);

     public ReceiveRunnable(ThreatReceiver receiver, Context context, Intent intent) {
         this.context = context;
         this.receiver = receiver;
         this.intent = intent;
         // After the Java fields are set, one native call builds a state array from the same three
         // values and a second applies it to this instance.
         Object[] state = $z9$B62219607(receiver, context, intent);
         $z9$E62219607(this, state);
     }
}
