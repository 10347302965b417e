package com.prinevia;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation marks a field whose column is indexed.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnIndex {

    /**
     * @return the names of the indexes this column belongs to
     */
    public ColumnName[] indexNames () default {};

    /**
     * @return whether the index is unique
     */
    public boolean unique () default false;

    /**
     * @return the names of any unique indexes
     */
    public ColumnName[] uniqueNames () default {};

}
