package com.prinevia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names an index that a {@link ColumnIndex} column belongs to.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnName {

    /**
     * @return the index name
     */
    String value ();
}
