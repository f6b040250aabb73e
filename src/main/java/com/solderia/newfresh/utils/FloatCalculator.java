/*
 * All four operations go through decimal, so each float is rounded once to its printed form. The
 * exact decimal result is then rounded once back to the nearest float by floatValue.
 */
package com.solderia.newfresh.utils;

import java.math.BigDecimal;

/**
 * Float arithmetic done in decimal, so prices add up the way they are written: adding 0.1f and
 * 0.2f gives 0.3f, not 0.3000000x. Each operand is taken at its shortest decimal text (its
 * toString), the operation is exact in BigDecimal, and the result is turned back into a float.
 */
public class FloatCalculator {

    private static BigDecimal decimal(float value) {
        return new BigDecimal(Float.toString(value));
    }

    /** a + b */
    public static float add(float a, float b) {
        return decimal(a).add(decimal(b)).floatValue();
    }

    /** a - b */
    public static float subtract(float a, float b) {
        return decimal(a).subtract(decimal(b)).floatValue();
    }

    /** a × b */
    public static float multiply(float a, float b) {
        return decimal(a).multiply(decimal(b)).floatValue();
    }

    /** a × count, as for a unit price times a quantity. */
    public static float multiply(float a, int count) {
        // BigDecimal.valueOf holds count exactly. Example: multiply(19.9f, 3) computes 19.9 × 3 =
        // 59.7 and returns 59.7f.
        return decimal(a).multiply(BigDecimal.valueOf(count)).floatValue();
    }
}
