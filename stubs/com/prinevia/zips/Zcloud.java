package com.prinevia.zips;

/**
 * Stand-in for the threat engine's cloud bridge (a native library that this build does not have):
 * only the members this app calls. Loading it does nothing here.
 */
public class Zcloud {

    public static void no_op_load() {
    }
}
