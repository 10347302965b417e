package com.prinevia.zips;

import com.prinevia.zips.zcloud.ZipsZcloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the threat engine's cloud bridge (a native library that this build does not have):
 * only the members this app calls. Loading it does nothing here.
 */
public class Zcloud {

    /** The events handed to the cloud, in order; there is no cloud to send them to. */
    public static final List<ZipsZcloud.zIPSEvent> events = new ArrayList<>();

    public static void no_op_load() {
    }

    public static void notifyZipsEvent(ZipsZcloud.zips_event_names name, ZipsZcloud.zIPSEvent event) {
        events.add(event);
    }
}
