package com.melsalix.util;

/**
 * A set of math utility methods.
 */
public class MathUtils {
    /**
     * Check if a number is a power of two.
     * 
     * @param number a numerical value.
     * @return true if a number is a power of two.
     */
    public static boolean checkPowerOfTwo(int number) {
        if (number <= 0) {
            throw new IllegalArgumentException("number: " + number);
        }

        return (number & (number - 1)) == 0;
    }

    /**
     * Check if a number is a power of two.
     * 
     * @param number a numerical value.
     * @return true if a number is a power of two.
     */
    public static boolean checkPowerOfTwo(long number) {
        if (number <= 0) {
            throw new IllegalArgumentException("number: " + number);
        }

        return (number & (number - 1)) == 0;
    }
}
