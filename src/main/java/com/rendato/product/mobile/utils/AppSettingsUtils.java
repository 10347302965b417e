/*
 * Saves and restores session state held by the SecureActivation and TokenConfigStore singletons,
 * and adds small string, byte-stream and text-field helpers. saveConfigSnapshot joins one boolean
 * and five ints from a JSON object into a single string and passes it to saveSessionFiles.
 * saveSessionFiles writes that string, the activation seed, the configuration data and the session
 * ID to app-private files through SecureActivation.writeEncrypted. When a Cipher is given, it
 * first AES-encrypts all four under a fresh random key. restoreSessionFiles parses the joined
 * string back into TokenConfigStore fields and reads three files with readEncryptedStream,
 * decrypting them when key bytes are supplied; loadFromJson fills the same singletons straight
 * from JSON.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.widget.EditText;

import com.rendato.product.primemobile.common.utils.AHelper;
import com.google.zxing.client.android.camera.open.sc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.custom.StringWriter;

public class AppSettingsUtils {

    /**
     * Computed once, when the class is first loaded, and shared by every caller.
     */
    public static final String decodedValue = StringWriter.ka("");


    public static void saveConfigSnapshot(Context context, JSONObject config, char[] password, Cipher cipher) throws IOException, BadPaddingException, IllegalBlockSizeException, JSONException {
        StringWriter.ka("");
        // The results of StringWriter.ka separate the values. restoreSessionFiles parses part 0 as
        // a boolean and parts 1 to 5 as integers, so the count and order here must match that
        // parsing.
        StringBuilder buffer = new StringBuilder()
                .append(config.getBoolean(sc.cA("")))
                .append(StringWriter.ka(""))
                .append(config.getInt(sc.cA("")))
                .append(StringWriter.ka(""))
                .append(config.getInt(sc.cA("")))
                .append(StringWriter.ka(""))
                .append(config.getInt(sc.cA("")))
                .append(StringWriter.ka(""))
                .append(config.getInt(sc.cA("")))
                .append(StringWriter.ka(""))
                .append(config.getInt(sc.cA("")));
        saveSessionFiles(context, buffer.toString().getBytes(), password, cipher);
    }

    public static void saveSessionFiles(Context context, byte[] data, char[] password, Cipher cipher) throws IOException, BadPaddingException, IllegalBlockSizeException {

        byte[] valueToUpload = data;

        // Reads the current singleton state at call time, so it must already be loaded. getBytes
        // uses the platform charset, which is UTF-8 on Android, and restoreSessionFiles rebuilds
        // the string with the same default.
        byte[] secureActivationSeedCredToUpload = SecureActivation.getInstance().getSeed();
        byte[] configStoreConfiguration = TokenConfigStore.getInstance().getConfigData();
        byte[] configStoreSessionID = TokenConfigStore.getInstance().getSessionId().getBytes();

        if (cipher != null) {

            // The same random key encrypts all four payloads, so one wrapped key is enough to
            // decrypt every file.
            String key = SecureActivation.randomKey();

            valueToUpload = SecureActivation.aesEncrypt(valueToUpload, key);

            secureActivationSeedCredToUpload = SecureActivation.aesEncrypt(secureActivationSeedCredToUpload, key);

            configStoreConfiguration = SecureActivation.aesEncrypt(configStoreConfiguration, key);

            configStoreSessionID = SecureActivation.aesEncrypt(configStoreSessionID, key);

            // Wraps the random key with the caller's Cipher, which must already be initialised or
            // doFinal throws. The IV read on the next line is the one this doFinal used.
            byte[] secureStoredKey = cipher.doFinal(key.getBytes());

            String base64Key = android.util.Base64.encodeToString(secureStoredKey, 0);
            String base64IV = android.util.Base64.encodeToString(cipher.getIV(), 0);

            // The key file holds the Base64 wrapped key, a separator, then the Base64 IV. Flag 0
            // is Base64.DEFAULT, which may insert line breaks.
            String fileContent = base64Key + StringWriter.ka("") + base64IV;
            // MODE_PRIVATE replaces any existing file and limits access to this app.
            FileOutputStream fileOutputStream = context.openFileOutput(sc.cA(""), Context.MODE_PRIVATE);

            SecureActivation.writeEncrypted(fileContent.getBytes(), fileOutputStream, password, true);
        }

        String otherFn = StringWriter.ka("");

        // The joined settings string is written as is, while the other three payloads are
        // Base64-encoded first.
        SecureActivation.writeEncrypted(valueToUpload,
                context.openFileOutput(otherFn, Context.MODE_PRIVATE), password, true);

        SecureActivation.writeEncrypted(Base64.encode(secureActivationSeedCredToUpload, 0),
                context.openFileOutput(sc.cA(""), Context.MODE_PRIVATE), password, true);

        SecureActivation.writeEncrypted(Base64.encode(configStoreConfiguration, 0),
                context.openFileOutput(StringWriter.ka(""), Context.MODE_PRIVATE), password, true);

        SecureActivation.writeEncrypted(Base64.encode(configStoreSessionID, 0),
                context.openFileOutput(sc.cA(""), Context.MODE_PRIVATE), password, true);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private AppSettingsUtils(){}

    public static boolean isNotEmpty(String str) {
        return str != null && !str.equals("");
    }

    /**
     * props is a flat list of codes. Code 1 takes the next element as the maximum length, so (et,
     * 1, 10, 2) gives a 10-character limit and numeric input. Each setInputType call replaces the
     * previous one, so the last type code wins. Unknown codes are ignored. A trailing 1 with no
     * length after it throws ArrayIndexOutOfBoundsException.
     */
    public static void setupEditTextInput(EditText editText, int... props) {
        List<InputFilter> filters = new ArrayList<>();
        for(int i = 0; i < props.length; i++) {
            switch(props[i]) {
                case 1:
                    filters.add(new InputFilter.LengthFilter(props[++i]));
                    break;
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    break;
                case 5:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    filters.add(new LowerCaseInputFilter());
                    break;
                case 6:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    filters.add(new InputFilter.AllCaps());
                    break;
            }
        }
        // Existing filters stay in place when no filter code was given; otherwise the new list
        // replaces them all.
        if(filters.size() > 0) {
            InputFilter[] values = new InputFilter[filters.size()];
            editText.setFilters(filters.toArray(values));
        }
    }

    /**
     * Code 1 works as in setupEditTextInput. Code 2 adds a DigitsKeyListener, which as an
     * InputFilter accepts digits only. With no codes, the result is an empty array, not null.
     */
    public static InputFilter[] createInputFilters(int... props) {
        List<InputFilter> filters = new ArrayList<>();
        for(int i = 0; i < props.length; i++) {
            switch(props[i]) {
                case 1:
                    filters.add(new InputFilter.LengthFilter(props[++i]));
                    break;
                case 2:
                    filters.add(new DigitsKeyListener());
                    break;
            }
        }
        InputFilter[] values = new InputFilter[filters.size()];
        return filters.toArray(values);
    }

    public static byte[] readAllBytes(InputStream is) throws IOException{
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Copies 1 KB at a time until read signals end of stream. The stream is left open for the
        // caller. On a ZipInputStream this reads only the current entry.
        while ((length = is.read(buffer)) > 0) {
            result.write(buffer, 0, length);
        }
        return result.toByteArray();
    }

    public static String getDeviceIdFor(Context context) {
        return AHelper.mobileHelper.getDeviceId(context);
    }

    /**
     * Exceptions are caught only after earlier setters have run, so a missing key leaves the
     * singletons partly updated. A malformed seed string makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static void loadFromJson(JSONObject config) {
        try {
            SecureActivation.getInstance().setSeed(Base64.decode(config.getString(StringWriter.ka("")), 0));
            TokenConfigStore.getInstance().setToken(config.getString(sc.cA("")));
            TokenConfigStore.getInstance().setSessionId(config.getString(StringWriter.ka("")));
            TokenConfigStore.getInstance().setActive(config.getBoolean(sc.cA("")));
            TokenConfigStore.getInstance().setSessionData(config.getString(StringWriter.ka("")));
            TokenConfigStore.getInstance().setMaxPinTries(config.getInt(sc.cA("")));
            TokenConfigStore.getInstance().setSequence(config.getInt(StringWriter.ka("")));
            TokenConfigStore.getInstance().setSessionTimeout(config.getInt(sc.cA("")));
            TokenConfigStore.getInstance().setAttemptCount(config.getInt(StringWriter.ka("")));
            TokenConfigStore.getInstance().setTimeout(config.getInt(sc.cA("")));
            TokenConfigStore.getInstance().setStatus(config.getInt(StringWriter.ka("")));
            TokenConfigStore.getInstance().loadConfigurations(config.getJSONArray(sc.cA("")).toString().getBytes());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void restoreSessionFiles(Context context, byte[] data, char[] password, byte[] cipherText) throws Exception {
        String recoveredSessionID;

        byte[] tokenConfigurationData;
        byte[] secureActivationCredentials;

        String data_string = new String(data);
        // String.split treats its argument as a regular expression. Fewer than six parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        // Boolean.valueOf returns true only for "true" in any case.
        String[] split = data_string.split(StringWriter.ka(""));
        TokenConfigStore.getInstance().setActive(Boolean.valueOf(split[0]));
        TokenConfigStore.getInstance().setSequence(Integer.valueOf(split[1]));
        TokenConfigStore.getInstance().setSessionTimeout(Integer.valueOf(split[2]));
        TokenConfigStore.getInstance().setAttemptCount(Integer.valueOf(split[3]));
        TokenConfigStore.getInstance().setTimeout(Integer.valueOf(split[4]));
        TokenConfigStore.getInstance().setStatus(Integer.valueOf(split[5]));

        InputStream inputStream1 = context.openFileInput(sc.cA(""));

        secureActivationCredentials = Base64.decode(SecureActivation.readEncryptedStream(inputStream1, password, true), 0);

        inputStream1 = context.openFileInput(StringWriter.ka(""));
        tokenConfigurationData = Base64.decode(SecureActivation.readEncryptedStream(inputStream1, password, true), 0);

        inputStream1 = context.openFileInput(sc.cA(""));

        byte[] bytes;
        bytes = Base64.decode(SecureActivation.readEncryptedStream(inputStream1, password, true), 0);

        // A null cipherText means the files hold plain Base64 values. Otherwise each value is
        // decrypted with cipherText as the key.
        if (cipherText != null) {

            secureActivationCredentials = SecureActivation.aesDecrypt(secureActivationCredentials, cipherText);

            tokenConfigurationData = SecureActivation.aesDecrypt(tokenConfigurationData, cipherText);

            bytes = SecureActivation.aesDecrypt(bytes, cipherText);
            recoveredSessionID = new String(bytes);

        } else {

            recoveredSessionID = new String(bytes);
        }

        // The seed, configuration and session ID are applied only after every file has been read
        // and decrypted, so a failure above leaves them untouched. The six fields set earlier keep
        // their new values.
        SecureActivation.getInstance().setSeed(secureActivationCredentials);
        TokenConfigStore.getInstance().loadConfigurations(tokenConfigurationData);
        TokenConfigStore.getInstance().setSessionId(recoveredSessionID);
    }

    /**
     * Index i is placed between the results of StringWriter.ka and sc.cA to form each placeholder.
     * Replacements run in index order, so if args[0] contains the placeholder for index 1, that
     * text is replaced again. A null args returns value unchanged.
     */
    public static String replaceIndexedPlaceholders(String value, String[] args) {
        if(args != null) {
            for(int i = 0; i < args.length; i++) {
                String placeholderName
                        = new StringBuilder(StringWriter.ka("")).append(i).append(sc.cA("")).toString();
                value = replaceAllOccurrences(value, placeholderName, args[i]);
            }
        }
        return value;
    }

    /**
     * Replaces the first match, then recurses on the text after it, so replacement text is never
     * rescanned. For "a-b-c" with "-" to "+": position 1, prefix "a", suffix "b-c" becomes "b+c",
     * giving "a+b+c". If any argument is null, body is returned unchanged.
     */
    public static String replaceAllOccurrences(String body, String toReplace, String replacement) {
        if (body != null && toReplace != null && replacement != null) {
            int position = body.indexOf(toReplace);
            if(position < 0) return body;
            int length = body.length();
            int trailLength = position + toReplace.length();
            // indexOf has already found a match, so equal lengths mean body is exactly toReplace.
            if(length == toReplace.length()) {
                return replacement;
            } else if(trailLength == length) {
                return new StringBuilder(body.substring(0, position)).append(replacement).toString();
            } else {
                String prefix = body.substring(0, position);
                String sufix = body.substring(trailLength);
                sufix = replaceAllOccurrences(sufix, toReplace, replacement);
                body = new StringBuilder(prefix).append(replacement).append(sufix).toString();
            }
        }
        return body;
    }

    static public byte[] unzipLastEntry(byte[] zippedBytes) throws IOException {

        byte[] unzipped = null;

        ByteArrayInputStream baip = new ByteArrayInputStream(zippedBytes);

        ZipInputStream zipInputStream = new ZipInputStream(baip);
        // Reads every entry in full but keeps only the bytes of the last one. Returns null when
        // the archive has no entries.
        while (zipInputStream.getNextEntry() != null){

            byte[] veryLastUnzipped = readAllBytes(zipInputStream);

            unzipped = veryLastUnzipped;

        }
        return unzipped;
    }

    public static byte[] gunzip(byte[] source) {
        // Starts as an empty array, so an IOException anywhere returns empty bytes instead of
        // partial output.
        byte[] output = {};
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(source));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while((len = gzipInputStream.read(buffer)) != -1)
                baos.write(buffer, 0, len);


            output = baos.toByteArray();
            gzipInputStream.close();
            baos.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return output;
    }
}
