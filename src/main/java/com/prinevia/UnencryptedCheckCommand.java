/*
 * Answers whether device storage reads as unencrypted, by delegating to
 * EncryptionStateChecker.isUnencrypted without reading its JSON arguments.
 */
package com.prinevia;

import org.json.JSONArray;

public class UnencryptedCheckCommand implements JsonCommand {
    public final EncryptionStateChecker checker;
    
    public UnencryptedCheckCommand(final EncryptionStateChecker checker) {
        this.checker = checker;
    }
    
    @Override
    public Object execute(final JSONArray jsonArray) {
        return EncryptionStateChecker.isUnencrypted(this.checker);
    }
}
