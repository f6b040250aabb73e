/*
 * A stateless object with one helper, format, which turns a Double into money text through
 * BigDecimal.
 */
package com.solderia.newfresh.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Helpers written for the Kotlin screens.
 */
object KotlinPublicFun {

    /**
     * An amount of money as text with two decimals, rounded half up: 38.0 gives "38.00" and
     * 12.345 gives "12.35". The value is read through its decimal text, so 0.1 + 0.2 gives "0.30".
     */
    fun format(value: Double): String {
        // Exponent text such as 1.0E7 still parses, and prints as 10000000.00. NaN or infinity
        // throws NumberFormatException.
        return BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }
}
