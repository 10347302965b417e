/*
 * Reports whether the path in the first JSON argument differs from its canonical form. This
 * happens when a symbolic link, or a . or .. segment, changes how the path resolves.
 */
package com.prinevia;

import java.io.File;

import org.json.JSONArray;

public class SymlinkCheckCommand implements JsonCommand {
    public final EncryptionStateChecker checker;
    
    public SymlinkCheckCommand(final EncryptionStateChecker checker) {
        this.checker = checker;
    }
    
    @Override
    public Object execute(final JSONArray jsonArray) {
        boolean isSymlink = false;
        final String path = this.checker.getString(jsonArray, 0);
        try {
            final File file = new File(path);
            // The absolute form keeps the path as given, while the canonical form resolves it, so
            // any difference counts as linked.
            isSymlink = !file.getCanonicalFile().equals(file.getAbsoluteFile());
        } catch (Exception e) {
            // a path that cannot be resolved is reported as not linked
        }
        return isSymlink;
    }
}
