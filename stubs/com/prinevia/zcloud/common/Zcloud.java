// Stand-in for the threat engine's generic cloud protocol messages (generated from a .proto that
// this build does not have): only the types this app names.
package com.prinevia.zcloud.common;

public final class Zcloud {

    /** Generic commands the cloud sends; the engine's handlers name theirs natively. */
    public enum generic_command_names {
    }

    public static final class zGeneralCommand {
    }
}
