/*
 * Contract for commands that take a JSON array of arguments and return a result object. The broad
 * throws clause lets implementations pass package, I/O, reflection, keystore, certificate, JSON
 * and interrupt failures to the caller.
 */
package com.prinevia;

import android.content.pm.PackageManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonCommand
{
    Object execute(final JSONArray args) throws PackageManager.NameNotFoundException, IOException, ClassNotFoundException, IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException;
}
