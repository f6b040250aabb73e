/*
 * calculate checks and normalizes the digit string, then walks it from the most significant digit.
 * A digit's place within its four-digit group picks a PLACES name. At the end of each group, a
 * GROUPS name is added when groupHasDigit finds a non-zero digit in that group. zeroPending turns
 * a run of zeros into one 零, written only before the next non-zero digit, so trailing zeros add
 * nothing.
 */
package com.solderia.newfresh.utils;

/**
 * Writes a whole number in Chinese numerals, as used for counts: "3" gives 三, "10" gives 十,
 * "12" gives 十二, "105" gives 一百零五 and "20010" gives 二万零一十.
 */
public class NumberToCN {

    private static final char[] DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    /** Place names inside a group of four digits: ones, tens, hundreds, thousands. */
    private static final String[] PLACES = {"", "十", "百", "千"};
    /** Names of the groups of four digits, from the lowest. */
    private static final String[] GROUPS = {"", "万", "亿", "万亿"};

    /**
     * number is a non-negative whole number in decimal digits (leading zeros and surrounding
     * spaces are allowed). Anything else, or a number of more than 16 digits, is returned as it
     * was given.
     */
    public static String calculate(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.trim();
        if (digits.isEmpty() || !digits.matches("\\d+")) {
            return number;
        }
        // Strips leading zeros but keeps the last digit, so "000" becomes "0" and "007" becomes
        // "7".
        digits = digits.replaceFirst("^0+(?=\\d)", "");
        // There are four groups of four digits, so at most 16 digits are accepted.
        if (digits.length() > GROUPS.length * 4) {
            return number;
        }
        if (digits.equals("0")) {
            return String.valueOf(DIGITS[0]);
        }

        StringBuilder out = new StringBuilder();
        // A zero is written only once between two non-zero digits, however many places it skips.
        boolean zeroPending = false;
        int length = digits.length();
        for (int i = 0; i < length; i++) {
            int digit = digits.charAt(i) - '0';
            // Example for "20010": the 2 has position 4, place 0 and group 1, giving 二 and then 万.
            // The 1 has position 1 and place 1, and follows pending zeros, giving 零一十.
            int position = length - 1 - i;
            int place = position % 4;
            int group = position / 4;
            if (digit == 0) {
                // Pending is set only once something has been written, so a zero never leads the
                // output.
                zeroPending = out.length() > 0;
            } else {
                if (zeroPending) {
                    out.append(DIGITS[0]);
                    zeroPending = false;
                }
                // 10 to 19 read 十, 十一 … rather than 一十, 一十一 when they lead the number.
                boolean leadingTen = digit == 1 && place == 1 && out.length() == 0;
                if (!leadingTen) {
                    out.append(DIGITS[digit]);
                }
                out.append(PLACES[place]);
            }
            // The group name is checked at every group's ones place, even when that digit is zero.
            // So "100001" still gets 万 and reads 十万零一.
            if (place == 0 && group > 0 && groupHasDigit(digits, length, group)) {
                out.append(GROUPS[group]);
            }
        }
        return out.toString();
    }

    /** Whether the four-digit group number group (0 = lowest) has a non-zero digit. */
    private static boolean groupHasDigit(String digits, int length, int group) {
        int end = length - group * 4;
        int start = Math.max(0, end - 4);
        for (int i = start; i < end; i++) {
            if (digits.charAt(i) != '0') {
                return true;
            }
        }
        return false;
    }
}
