/*
 * Runs independent checks for signs of a rooted device or a modified system build, and reports
 * each result as a boolean together with a text summary kept in static fields. isDeviceRooted runs
 * seven checks, covering command output, file paths, a binary under several prefixes, two groups
 * of packages, environment variables and a single file. It appends one fragment to errorMsg for
 * each positive check. checkSuOutput and isRomTampered reset and rebuild errorMsg and errorROM the
 * same way, so those fields hold only the most recent call's result. Every name, path and pattern
 * comes from decodeString calls on DialogHelper and AlertException.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.nfc.util.DialogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;

public class RootArtifactDetector {

    /**
     * Static and written by every isPackageInstalled call with check true whose lookup fails. It
     * therefore keeps the result of the last such failure across calls and across checks.
     */
    private static boolean foundInStackTrace = false;

    /**
     * Each public check resets its field first and then appends a fragment per positive result.
     */
    public static String errorROM,
            errorMsg;

    private static boolean fileExists(final File file) {
        return (file.exists() || file.isDirectory() || file.isFile());
    }

    private static boolean hasKnownFile() {
        final File apps = new File(DialogHelper.decodeString(""));
        if (fileExists(apps)) {
            return true;
        }

        return false;
    }


    private static boolean hasKnownFiles() {
        // Any exception, such as a SecurityException from exists, makes the whole check false.
        try {
            final File firstFile = new File(DialogHelper.decodeString(""));
            final File secondFile = new File(AlertException.decodeString(""));
            final File thirdFile = new File(DialogHelper.decodeString(""));
            return fileExists(firstFile) || fileExists(thirdFile) || fileExists(secondFile);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean buildTagsMatch() {
        // Build.TAGS can be null, and that case counts as no match.
        final String build_tags = Build.TAGS;
        return (build_tags != null && containsText(build_tags, AlertException.decodeString("")));
    }

    private static boolean envValueMatches() {

        boolean result = false;
        Map<String, String> env = System.getenv();
        AlertException.decodeString("");
        String path = env.get(DialogHelper.decodeString(""));
        // The variable's value is lowercased first, so the pattern must be lowercase to match.
        if(path != null && containsText(path.toLowerCase(), AlertException.decodeString(""))) {
            result = true;
        }
        return result;
    }

    public static boolean containsText(String main, String key) {
        return main.contains(key) || main.indexOf(key) != -1;
    }


    private static boolean isPackageFound(String packageName, Context context) {
        return isPackageInstalled(packageName, context, true);
    }

    /**
     * A found package gives true. On NameNotFoundException the result is true unless the exception
     * message contains packageName. With check true, that path also records in foundInStackTrace
     * whether the stack trace matches.
     */
    public static boolean isPackageInstalled(String packageName, Context context, boolean check) {

        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            if (check) {

                foundInStackTrace = stackTraceMatches(e);

            }

            return !(containsText(e.getMessage(), packageName));
        }
    }


    private static boolean hasOtherKnownPackages(Context context) {

        // All five lookups run, with no short-circuit, so each failed one overwrites
        // foundInStackTrace.
        boolean test1 = isPackageFound(DialogHelper.decodeString(""), context),
                test2 = isPackageFound(AlertException.decodeString(""), context),
                test3 = isPackageFound(DialogHelper.decodeString(""), context),
                test4 = isPackageFound(AlertException.decodeString(""), context),
                test5 = isPackageFound(DialogHelper.decodeString(""), context);

        return test1 || test2 || test3 || test4 || test5;
    }

    private static boolean hasKnownPackages(Context context) {
        boolean result = isPackageFound(AlertException.decodeString(""), context);

        if (isPackageFound(DialogHelper.decodeString(""), context)) {
            result = true;
        }
        if (isPackageFound(AlertException.decodeString(""), context)) {
            result = true;
        }
        if (isPackageFound(DialogHelper.decodeString(""), context)) {
            result = true;
        }
        if (isPackageFound(AlertException.decodeString(""), context)) {
            result = true;
        }
        if (isPackageFound(DialogHelper.decodeString(""), context)) {
            result = true;
        }
        if (isPackageFound(AlertException.decodeString(""), context)) {
            result = true;
        }
        if (isPackageFound(DialogHelper.decodeString(""), context)) {
            result = true;
        }

        // This lookup passes check false, so foundInStackTrace is read here but not changed.
        if (foundInStackTrace || isPackageInstalled(AlertException.decodeString(""), context, false)) {
            result = true;
        }

        // The scan's return value is ignored; a ProbeException makes the whole check true,
        // whatever result was.
        try {
            new InstalledAppScanner(context).findInstalledApps(DialogHelper.decodeString(""));
            return result;
        } catch (ProbeException PE) {
            return true;
        }
    }

    private static boolean stackTraceMatches(Throwable error) {

        // The trace is printed into memory, turned into a string with the platform's default
        // charset, and lowercased before the search.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        error.printStackTrace(new PrintStream(bao));
        String stackTrace = new String(bao.toByteArray());
        return containsText(stackTrace.toLowerCase(), DialogHelper.decodeString(""));
    }

    private static final String decodedKey = AlertException.decodeString("");

    private static boolean hasFileInEnvDirectories(){
        // The variable's value is split with the decoded separator, and each directory is checked
        // for the decoded file name.
        String[] paths = System.getenv(AlertException.decodeString("")).split(DialogHelper.decodeString(""));
        for(String path : paths) {
            File candidate = new File(path, AlertException.decodeString(""));
            if(candidate.exists()) return true;
        }
        return false;
    }

    private static boolean hasKnownBinary(){
        return existsUnderKnownPrefixes(AlertException.decodeString(""));
    }

    /**
     * The prefix and file name are joined with no separator added, so each prefix must end with
     * one.
     */
    private static boolean existsUnderKnownPrefixes(String fileName) {

        String[] paths = {
                AlertException.decodeString(""),
                DialogHelper.decodeString(""),
                AlertException.decodeString(""),
                DialogHelper.decodeString(""),
                AlertException.decodeString(""),
                DialogHelper.decodeString(""),
                AlertException.decodeString(""),
                DialogHelper.decodeString(""),
                AlertException.decodeString(""),
                DialogHelper.decodeString(""),
        };

        for (String path : paths)
            if (fileExists(new File(path + fileName))) return true;
        return false;
    }

    /**
     * Positive only when the command starts and prints at least one line on standard output. Any
     * Throwable, including a failure to start, gives false, and the process is destroyed in
     * finally.
     */
    private static boolean canExecuteCommand() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{DialogHelper.decodeString(""), AlertException.decodeString("")});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Returns 0 when the first decoded string contains the second, and 1 otherwise; checkSuOutput
     * treats 1 as rooted.
     */
    private static int decodedStatus() {
        return AlertException.decodeString("").contains(DialogHelper.decodeString("")) ? 0 : 1;
    }


    public static boolean isDeviceRooted(Context context) {

        // Every check runs before the message is built, even when an earlier one is positive. Only
        // envValueMatches is skipped, and only when hasKnownPackages is already true.
        boolean commandWorks = canExecuteCommand(), knownFiles = hasKnownFiles(), knownBinary = hasKnownBinary(), otherPackagesFound = hasOtherKnownPackages(context), rootFound = hasKnownPackages(context) || envValueMatches(), fileInEnv = hasFileInEnvDirectories(), knownFile = hasKnownFile();


        // Example: if only knownFiles and fileInEnv are true, errorMsg becomes the base text
        // followed by those two fragments, in the order of the lines below.
        errorMsg = DialogHelper.decodeString("");

        errorMsg = commandWorks ? new StringBuilder(errorMsg).append(AlertException.decodeString("")).toString() : errorMsg;
        errorMsg = knownFiles ? new StringBuilder(errorMsg).append(DialogHelper.decodeString("")).toString() : errorMsg;
        errorMsg = knownBinary ? new StringBuilder(errorMsg).append(AlertException.decodeString("")).toString() : errorMsg;
        errorMsg = otherPackagesFound ? new StringBuilder(errorMsg).append(DialogHelper.decodeString("")).toString() : errorMsg;
        errorMsg = rootFound ? new StringBuilder(errorMsg).append(AlertException.decodeString("")).toString() : errorMsg;
        errorMsg = fileInEnv ? new StringBuilder(errorMsg).append(DialogHelper.decodeString("")).toString() : errorMsg;
        errorMsg = knownFile ? new StringBuilder(errorMsg).append(AlertException.decodeString("")).toString() : errorMsg;


        boolean isRooted = commandWorks || knownFiles || knownBinary || otherPackagesFound || rootFound || fileInEnv || knownFile;

        return isRooted;
    }

    public static boolean checkSuOutput() {

        errorMsg = DialogHelper.decodeString("");
        // The result depends only on decodedStatus, so no command or file is checked here.
        boolean isRooted = (decodedStatus() == 1);

        errorMsg = isRooted ? new StringBuilder(errorMsg).append(AlertException.decodeString("")).toString() : errorMsg;
        return isRooted;
    }


    public static boolean isRomTampered() {

        errorROM = DialogHelper.decodeString("");
        // errorROM is reset first, so a clean result leaves only the base text.
        boolean tampered = buildTagsMatch();

        errorROM = tampered ? new StringBuilder(errorROM).append(AlertException.decodeString("")).toString() : errorROM;

        return tampered;
    }
}
