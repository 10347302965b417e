/*
 * Shares a file supplied as a base64 data string. invokeService tries to take a Context from the
 * ContentNavigator found in parent, reads the data string and MIME type, and passes them to
 * shareBase64File. That method writes the decoded bytes to a cache subdirectory, under a name
 * built from the app label, epoch seconds and the MIME type's extension. It then gets a
 * FileProvider URI and starts a chooser for an intent that grants read access. File errors are
 * logged, not thrown.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.spi.INativeService;
import com.rendato.product.security.SslSocketManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class ShareFileService implements INativeService {

    /**
     * The constructor's context is replaced whenever the navigator's container provides one. The
     * replacement persists for later calls.
     */
    private Context appContext;
    private ContentNavigator contentView;

    public ShareFileService(Context c){
        this.appContext = c;
    }

    @Override
    public JSONObject invokeService(JSONObject data, JSONObject parent) throws JSONException {
        try {
            // Any failure here, such as a missing key, wrong type or null container, is swallowed
            // and the previous appContext is kept.
            contentView = ((ContentNavigator) parent.get(SslSocketManager.xorDecode("")));
            Context ctx = contentView.getContainer().getContext();
            if(ctx != null){
                appContext = ctx;
            }
        }
        catch (Exception e){}

        // If either key is missing, getString throws JSONException before any file is written.
        final String data64 = data.getString(Contact.xorDecode(""));
        final String mime = data.getString(SslSocketManager.xorDecode(""));

        shareBase64File(appContext, mime, data64);

        return new JSONObject();
    }

    public static void shareBase64File(Context parentContext, String mime, String data64){
        // The timestamp is in whole seconds. Two shares in the same second with the same MIME type
        // get the same name, and the second overwrites the first.
        Long tsLong = System.currentTimeMillis()/1000;
        final String filename = parentContext.getApplicationInfo()
                .loadLabel(parentContext.getPackageManager())
                + tsLong.toString()
                + Contact.xorDecode("")
                + MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(mime);

        try {
            File cachePath = new File(parentContext.getCacheDir(), SslSocketManager.xorDecode(""
            ));
            // mkdirs returns false when the directory already exists. The result is ignored, so an
            // existing directory is simply reused.
            cachePath.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(cachePath + Contact.xorDecode("")
                    + filename);
            // The payload is the part after the first separator. With no separator, index 1 throws
            // ArrayIndexOutOfBoundsException, which neither handler below catches.
            fileOutputStream.write(Base64.decode(data64.split(SslSocketManager.xorDecode(
                    ""))[1], Base64.DEFAULT));
            fileOutputStream.close();

            // newFile must name the file written above, or the provider URI points elsewhere.
            File newFile = new File(cachePath, filename);
            // The authority is the package name plus a suffix. It must match a FileProvider
            // declared for the app, otherwise getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(parentContext,
                    parentContext.getPackageName()  + Contact
                            .xorDecode(""),
                    newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(SslSocketManager.xorDecode(""));
                // The read grant lets the receiving app open the content URI without storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, mime);
                shareIntent.putExtra(Contact
                        .xorDecode(""), contentUri);

                // No new-task flag is added, so parentContext must be able to start activities.
                parentContext.startActivity(Intent.createChooser(shareIntent,
                        SslSocketManager.xorDecode("")));
            }
        }
        catch (FileNotFoundException fnfe){
            // FileNotFoundException is caught before its superclass IOException. Both are only
            // logged, and no chooser appears.
            Utils.logError(Contact.xorDecode(""), fnfe.getMessage());
        }
        catch (IOException ioe){
            Utils.logError(SslSocketManager.xorDecode(""), ioe.getMessage());
        }
    }
}
