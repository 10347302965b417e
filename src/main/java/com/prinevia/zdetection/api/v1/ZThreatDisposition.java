/*
 * Turns threat rows from the threat content provider into API Threat objects. getActiveThreats
 * queries the threats URI with a filter on the mitigated column. readThreats walks any provider
 * cursor with an EntityIterable bound to the Threat table's schema and collects every entity into
 * a new list.
 */
package com.prinevia.zdetection.api.v1;

import android.content.Context;
import android.database.Cursor;

import com.prinevia.EntityIterable;
import com.prinevia.SchemaHolder;
import com.prinevia.zdetection.db.contentprovider.ZDetectionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the threats that the threat provider holds.
 */
public class ZThreatDisposition {

    public final Context context;

    public ZThreatDisposition(Context context) {
        this.context = context;
    }

    /**
     * @return the threats not yet mitigated, in the provider's order
     */
    public List<Threat> getActiveThreats() {
        // IS NOT with the argument "1" keeps every row whose mitigated value is not 1, and that
        // includes rows where it is NULL.
        return readThreats(context.getContentResolver().query(ZDetectionProvider.getContentUriThreats(context), null,
                "mitigated IS NOT ?", new String[]{"1"}, null));
    }

    /**
     * Reads the threat rows of a provider cursor, and closes it.
     */
    static List<Threat> readThreats(Cursor cursor) {
        List<Threat> threats = new ArrayList<>();
        // The iterable maps each cursor row to the database model Threat, which implements the API
        // Threat, so the rows can be added to the list directly.
        EntityIterable<com.prinevia.zdetection.db.model.Threat> iterable = new EntityIterable<>(cursor,
                SchemaHolder.entityDatabase.getTable(com.prinevia.zdetection.db.model.Threat.class));
        try {
            for (Threat threat : iterable) {
                threats.add(threat);
            }
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws; callers must
            // not use the cursor after this returns.
            iterable.close();
        }
        return threats;
    }
}
