/*
 * Registers the bridge's native modules with React Native, both built on the same context, and
 * supplies no view managers.
 */
package com.renralor.PrimeBridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixbeto.react.IxbeToModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Exposes the app's own modules to React Native: "PrimeMobile" and "IxbeTo".
 */
public class PrimeBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit NativeModule type witness makes asList return List<NativeModule> rather
        // than a list of the two classes' common type, which would not match the return type. The
        // list order is the order React Native receives the modules.
        return Arrays.<NativeModule>asList(new PrimeCore(reactContext), new IxbeToModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means this package adds no native UI components.
        return Collections.emptyList();
    }
}
