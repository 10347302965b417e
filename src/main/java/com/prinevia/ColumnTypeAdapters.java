/*
 * Maps Java field types to SQLite column handling. Each RowMapper names the column type to
 * declare, reads a value from a Cursor column and writes one into ContentValues under a column
 * name. A static block fills the shared adapters map once, keyed by Class, with primitive and
 * boxed forms mapped to separate instances of the same adapter. getAdapter looks up that map for
 * plain Class types and returns null for any other Type or for a class with no entry.
 */
package com.prinevia;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;

public class ColumnTypeAdapters implements ColumnTypeFactory {
    /**
     * The static block makes 19 registrations. With the default load factor of 0.75, a capacity of
     * 25 rounds up to a 32-slot table with a threshold of 24, so registration never triggers a
     * resize. Because the map is public and static, any put into it changes what every getAdapter
     * call returns.
     */
    public static HashMap<Type, RowMapper<?>> adapters = new HashMap<>(25);

// region adapters for supported java types
    public static class BigDecimalAdapter implements RowMapper<BigDecimal> {
        /**
         * Text keeps every digit; a REAL column would round values beyond double precision.
         */
        @Override
        public EntityTable.ColumnType getMetadata() {
            // writes as text
            return EntityTable.ColumnType.TEXT;
        }

        @Override
        public BigDecimal readValue(Cursor cursor, int index) {
            // reads from text
            String value = cursor.getString(index);
            // The column must hold numeric text such as writeValue stores; text that is not a
            // number makes the constructor throw NumberFormatException.
            return new BigDecimal(value);
        }

        /**
         * toPlainString avoids exponent notation, so a value of 1E+3 is stored as "1000" and reads
         * back as 1000 with scale 0 rather than -3.
         */
        @Override
        public void writeValue(BigDecimal value, String name, ContentValues values) {
            // writes as text
            values.put(name, value.toPlainString());
        }
    }
    public static class BigIntegerAdapter implements RowMapper<BigInteger> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            // writes as text
            return EntityTable.ColumnType.TEXT;
        }

        @Override
        public BigInteger readValue(Cursor cursor, int index) {
            // reads from text
            String value = cursor.getString(index);
            // Same precondition: the text must be a base-10 whole number, as toString writes it.
            return new BigInteger(value);
        }

        @Override
        public void writeValue(BigInteger value, String name, ContentValues values) {
            // writes as text
            values.put(name, value.toString());
        }
    }
    public static class StringAdapter implements RowMapper<String> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.TEXT;
        }

        @Override
        public String readValue(Cursor cursor, int index) {
            return cursor.getString(index);
        }

        @Override
        public void writeValue(String value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    public static class IntegerAdapter implements RowMapper<Integer> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.INTEGER;
        }

        @Override
        public Integer readValue(Cursor cursor, int index) {
            return cursor.getInt(index);
        }

        @Override
        public void writeValue(Integer value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    /**
     * Float and Double both map to REAL; getFloat narrows the stored value to float precision when
     * read.
     */
    public static class FloatAdapter implements RowMapper<Float> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.REAL;
        }

        @Override
        public Float readValue(Cursor cursor, int index) {
            return cursor.getFloat(index);
        }

        @Override
        public void writeValue(Float value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    public static class ShortAdapter implements RowMapper<Short> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.INTEGER;
        }

        @Override
        public Short readValue(Cursor cursor, int index) {
            return cursor.getShort(index);
        }

        @Override
        public void writeValue(Short value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    public static class DoubleAdapter implements RowMapper<Double> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.REAL;
        }

        @Override
        public Double readValue(Cursor cursor, int index) {
            return cursor.getDouble(index);
        }

        @Override
        public void writeValue(Double value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    public static class LongAdapter implements RowMapper<Long> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.INTEGER;
        }

        @Override
        public Long readValue(Cursor cursor, int index) {
            return cursor.getLong(index);
        }

        @Override
        public void writeValue(Long value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    public static class ByteAdapter implements RowMapper<Byte> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            // stored as an integer and narrowed to a byte when read
            return EntityTable.ColumnType.INTEGER;
        }

        @Override
        public Byte readValue(Cursor cursor, int index) {
            // The cast keeps the low 8 bits: a stored 300 reads back as 44, and 200 as -56.
            return (byte) cursor.getInt(index);
        }

        @Override
        public void writeValue(Byte value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    public static class ByteArrayAdapter implements RowMapper<byte[]> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.BLOB;
        }

        @Override
        public byte[] readValue(Cursor cursor, int index) {
            return cursor.getBlob(index);
        }

        @Override
        public void writeValue(byte[] value, String name, ContentValues values) {
            values.put(name, value);
        }
    }
    public static class BooleanAdapter implements RowMapper<Boolean> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.INTEGER;
        }

        @Override
        public Boolean readValue(Cursor cursor, int index) {
            boolean value;
            // try reading as integer first
            try{
                // Only exactly 1 counts as true; 0, 2 or any other integer reads as false. SQLite
                // reads text as 0 instead of throwing, so a "true" string is checked here too.
                value = cursor.getInt(index) == 1 || "true".equals(cursor.getString(index));
            }
            catch (NumberFormatException nfe){
                // otherwise read it as a "true"/"false" string
                value = "true".equals(cursor.getString(index));
            }
            return value;
        }

        @Override
        public void writeValue(Boolean value, String name, ContentValues values) {
            // ContentValues keeps the Boolean itself; SQLite stores true as 1 and false as 0,
            // which readValue maps back.
            values.put(name, value);
        }
    }
    public static class DateAdapter implements RowMapper<Date> {
        @Override
        public EntityTable.ColumnType getMetadata() {
            return EntityTable.ColumnType.INTEGER;
        }

        @Override
        public Date readValue(Cursor cursor, int i) {
            // The column holds milliseconds since the epoch, as getTime() writes; a stored
            // 86400000 reads back as one day after the epoch.
            return new Date(cursor.getLong(i));
        }

        @Override
        public void writeValue(Date value, String fieldName, ContentValues values) {
            values.put(fieldName, value.getTime());
        }
    }
// endregion

    static {
// region adapter registration
        adapters.put(BigDecimal.class, new BigDecimalAdapter());
        adapters.put(BigInteger.class, new BigIntegerAdapter());
        adapters.put(String.class, new StringAdapter());
        // Primitive TYPE and boxed class keys are both registered, so a field declared int or
        // Integer finds the same kind of adapter; each key gets its own instance.
        adapters.put(Integer        .TYPE, new IntegerAdapter());
        adapters.put(Integer        .class, new IntegerAdapter());
        adapters.put(Float          .TYPE, new FloatAdapter());
        adapters.put(Float          .class, new FloatAdapter());
        adapters.put(Short          .TYPE, new ShortAdapter());
        adapters.put(Short          .class, new ShortAdapter());
        adapters.put(Double         .TYPE, new DoubleAdapter());
        adapters.put(Double         .class, new DoubleAdapter());
        adapters.put(Long           .TYPE, new LongAdapter());
        adapters.put(Long           .class, new LongAdapter());
        adapters.put(Byte           .TYPE, new ByteAdapter());
        adapters.put(Byte           .class, new ByteAdapter());
        // byte[] is the only array type registered; other array types find no entry.
        adapters.put(byte[].class        , new ByteArrayAdapter());
        adapters.put(Boolean        .TYPE, new BooleanAdapter());
        adapters.put(Boolean        .class, new BooleanAdapter());
        adapters.put(Date           .class, new DateAdapter());
//endregion
    }


    @Override
    public RowMapper<?> getAdapter(SqlDataTypeRegistry registry, Type type) {
        RowMapper result = null;
        // Every registered key is a Class, so a ParameterizedType or any other Type leaves result
        // null.
        if (type instanceof Class) {
            result = adapters.get(type);
        }
        // null also comes back for a Class with no entry, such as int[].
        return result;
    }
}
