/*
 * Node of a parsed boolean expression that is evaluated against JSON records. Each operand is a
 * nested condition, a Boolean constant or a string, and the operator string is matched against the
 * constants in ExpressionParser. The constructor prepares the right side once: an IN list becomes
 * a Vector of tokens, and a marked string becomes a nested condition parsed by
 * ExpressionParser.parseExpression. evaluate walks the tree recursively, resolves string operands
 * through Utils.getReferenceObject, and applies boolean logic, membership, null checks, equality
 * or numeric ordering depending on the operator.
 */
package com.rendato.product.primemobile.common.utils;

import com.rendato.product.primemobile.ui.component.imagecomponent.ActionNames;

import java.util.Vector;

import org.json.custom.JSONObject;

public class JsonCondition {
    /**
     * Left operand: a nested JsonCondition, a Boolean, or a string naming a value that is resolved
     * against the records at evaluation time.
     */
    Object left;
    /**
     * Operator token, compared by equals with the ExpressionParser operator constants.
     */
    String operator;
    /**
     * Right operand; after construction it can also be a Vector of IN elements or the
     * ExpressionParser null literal.
     */
    Object right;

    /**
     * Single-record form; getReferenceObject receives null as the second record.
     */
    public Boolean evaluateOn(JSONObject inputRecord) throws Exception {
        return evaluate(inputRecord, null);
    }

    /**
     * Package-private, so nodes are built from within this package; normalising r here means
     * evaluate does not have to parse it again.
     */
    JsonCondition(Object l, String op, Object r) throws Exception {
        this.left = l;
        this.operator = op;
        // For IN the right side must be a String; unless it starts with the prefix string, its
        // first and last characters are removed and the rest goes to ExpressionParser.tokenize
        // with single quotes as both delimiters.
        if (ExpressionParser.opIn.equals(op)) {
            String s = (String) r;
            if (!s.startsWith(DeviceInfo.decodeString(""))) {
                this.right = ExpressionParser.tokenize(s.substring(1, s.length() - 1), '\'', '\'').getElements();
                return;
            }
            // A prefixed IN list is kept as the raw string, and listContains tokenizes it on every
            // evaluation instead.
            this.right = r;
        } else if (r instanceof String) {
            this.right = r;
            // The null literal is stored as it is, so IS NULL and IS NOT NULL can still recognise
            // it.
            if (!ExpressionParser.nullLiteral.equals(this.right)) {
                String value = (String) this.right;
                // A string with the start and end markers is treated as a sub-expression: one
                // character is removed from each end and the rest is replaced by its parsed
                // JsonCondition.
                if (value.startsWith(ActionNames.decodeString("")) && value.endsWith("")) {
                    this.right = ExpressionParser.parseExpression(value.substring(1, value.length() - 1));
                }
            }
        } else {
            this.right = r;
        }
    }

    /**
     * Returns TRUE or FALSE for inputRecord and an optional secondRecord, or throws for an unknown
     * operator or a null check whose right side is not the null literal.
     */
    public Boolean evaluate(JSONObject inputRecord, JSONObject secondRecord) throws Exception {
        // Works on local copies, so resolved values never overwrite the stored operands and the
        // same node can be evaluated again for another record.
        Object l = this.left;
        Object r = this.right;
        Boolean leftVal = null;
        Boolean rightVal = null;
        if (l instanceof JsonCondition) {
            leftVal = ((JsonCondition) l).evaluate(inputRecord, secondRecord);
        } else if (l instanceof Boolean) {
            leftVal = (Boolean) l;
        } else if (l instanceof String) {
            // A resolved string is wrapped in prefix and suffix only when it has neither already;
            // a null result stays null and is later handled by the null checks and null-safe
            // equality.
            String reference = (String) Utils.getReferenceObject(inputRecord, secondRecord, (String) l);
            l = reference;
            if (reference != null && !reference.startsWith(DeviceInfo.decodeString(""))) {
                if (!reference.endsWith(ActionNames.decodeString(""))) {
                    l = new StringBuilder(String.valueOf(DeviceInfo.decodeString(""))).append(reference).append(ActionNames.decodeString("")).toString();
                }
            }
        }
        // Short-circuit AND/OR when the left operand already decides the result
        if (leftVal != null) {
            if (leftVal.booleanValue()) {
                if (ExpressionParser.opOr.equals(this.operator)) {
                    return Boolean.valueOf(true);
                }
            } else if (ExpressionParser.opAnd.equals(this.operator)) {
                return Boolean.valueOf(false);
            }
        }
        // The right side is reached only when no short-circuit returned; the null literal is not
        // resolved, so it arrives at the null checks unchanged.
        if (r instanceof JsonCondition) {
            rightVal = ((JsonCondition) r).evaluate(inputRecord, secondRecord);
        } else if (r instanceof Boolean) {
            rightVal = (Boolean) r;
        } else if (!ExpressionParser.nullLiteral.equals(r) && (r instanceof String)) {
            String reference = (String) Utils.getReferenceObject(inputRecord, secondRecord, (String) r);
            r = reference;
            if (reference != null && !reference.startsWith(DeviceInfo.decodeString(""))) {
                if (!reference.endsWith(ActionNames.decodeString(""))) {
                    r = new StringBuilder(String.valueOf(DeviceInfo.decodeString(""))).append(reference).append(ActionNames.decodeString("")).toString();
                }
            }
        }
        // Boolean logic applies only when both sides produced Booleans; if either side was a
        // string, control falls through to the value operators below.
        if (!(leftVal == null || rightVal == null || leftVal.getClass() != rightVal.getClass())) {
            if (ExpressionParser.opAnd.equals(this.operator)) {
                if (leftVal.booleanValue() && rightVal.booleanValue()) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opOr.equals(this.operator)) {
                if (leftVal.booleanValue() || rightVal.booleanValue()) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opEquals.equals(this.operator)) {
                if (leftVal.booleanValue() == rightVal.booleanValue()) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opNotEquals.equals(this.operator)) {
                if (leftVal.booleanValue() != rightVal.booleanValue()) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else {
                // Any other operator between two Booleans is rejected, with a message built from
                // both operands and the operator.
                throw new Exception(new StringBuilder(String.valueOf(DeviceInfo.decodeString(""))).append(l).append(ActionNames.decodeString("")).append(this.operator).append(DeviceInfo.decodeString("")).append(r).append(ActionNames.decodeString("")).toString());
            }
        } else if (ExpressionParser.opIn.equals(this.operator)) {
            // IN compares the resolved left string with each element of the prepared list.
            return listContains((String) l, r);
        } else {
            // Both null checks require the right operand to be the null literal and test only
            // whether the resolved left value is null.
            if (ExpressionParser.opIsNull.equals(this.operator)) {
                if (!ExpressionParser.nullLiteral.equals(r)) {
                    throw new Exception(new StringBuilder(String.valueOf(DeviceInfo.decodeString(""))).append(ExpressionParser.opIsNull).toString());
                } else if (l == null) {
                    return Boolean.valueOf(true);
                } else {
                    return Boolean.valueOf(false);
                }
            } else if (ExpressionParser.opIsNotNull.equals(this.operator)) {
                if (!ExpressionParser.nullLiteral.equals(r)) {
                    throw new Exception(new StringBuilder(String.valueOf(ActionNames.decodeString(""))).append(ExpressionParser.opIsNotNull).toString());
                } else if (l != null) {
                    return Boolean.valueOf(true);
                } else {
                    return Boolean.valueOf(false);
                }
            } else if (ExpressionParser.opEquals.equals(this.operator)) {
                // Equality is null-safe: two nulls are equal, and a null on only one side is
                // unequal.
                if (l == null ? r == null : l.equals(r)) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opNotEquals.equals(this.operator)) {
                if (l == null ? r != null : !l.equals(r)) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opGreater.equals(this.operator)) {
                // Ordering is numeric through Long.parseLong, so 12 > 9 holds even though string
                // order would put "12" first; a value that is not an integer string throws
                // NumberFormatException.
                if (Long.parseLong((String) l) > Long.parseLong((String) r)) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opGreaterOrEqual.equals(this.operator)) {
                if (Long.parseLong((String) l) >= Long.parseLong((String) r)) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opLess.equals(this.operator)) {
                if (Long.parseLong((String) l) < Long.parseLong((String) r)) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else if (ExpressionParser.opLessOrEqual.equals(this.operator)) {
                if (Long.parseLong((String) l) <= Long.parseLong((String) r)) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(false);
            } else {
                // An operator that none of the branches recognise ends evaluation with an
                // exception that describes the whole node.
                throw new Exception(new StringBuilder(String.valueOf(DeviceInfo.decodeString(""))).append(l).append(ActionNames.decodeString("")).append(this.operator).append(DeviceInfo.decodeString("")).append(r).append(ActionNames.decodeString("")).toString());
            }
        }
    }

    /**
     * Builds the candidate list from a raw string, tokenized on every call, or from a prepared
     * Vector, and returns TRUE at the first element equal to stringToCompare; an empty list gives
     * FALSE.
     */
    private static Boolean listContains(String stringToCompare, Object r) {
        int i;
        Vector vector = null;
        if (r instanceof String) {
            vector = ExpressionParser.tokenize((String) r, '\'', '\'').getElements();
        } else if (r instanceof Vector) {
            vector = (Vector) r;
        }
        if (vector.size() > 0) {
            for (i = 0; i < vector.size(); i++) {
                if (vector.elementAt(i).equals(stringToCompare)) {
                    return Boolean.valueOf(true);
                }
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * Renders left, operator and right between delimiter strings; nested nodes render recursively
     * because append calls their own toString.
     */
    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(DeviceInfo.decodeString(""))).append(this.left).append(ActionNames.decodeString("")).append(this.operator).append(DeviceInfo.decodeString("")).append(this.right).append(ActionNames.decodeString("")).toString();
    }
}
