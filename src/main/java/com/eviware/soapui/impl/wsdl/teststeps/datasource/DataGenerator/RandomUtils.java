/*
 * Static helpers that draw random int, long and double values. The ranged overloads shift a
 * zero-based draw up by beg, so results lie from beg up to but excluding end. Each draw creates a
 * new Random.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Random;

public class RandomUtils {
    public static int getNext(int beg, int end) throws IllegalArgumentException {
        if (beg > end) {
            throw new IllegalArgumentException("Minimal value can't be greater than maximum.");
        }

        // Example: getNext(3, 7) calls nextInt(4), which gives 0 to 3, so the result is 3 to 6.
        // When beg equals end, the result is beg.
        return getNext(end - beg) + beg;
    }

    public static int getNext(int end) {
        if (end < 0) {
            throw new IllegalArgumentException("The end of interval can't be less than 0.");
        }

        Random randomizer = new Random();
        // nextInt rejects a bound of zero, so a zero-width interval returns 0 directly.
        return end == 0 ? 0 : randomizer.nextInt(end);
    }

    public static long getNext(long beg, long end) throws IllegalArgumentException {
        if (beg > end) {
            throw new IllegalArgumentException("Minimal value can't be greater than maximum.");
        }

        // Goes through the long overload, which draws a double, so the result is truncated and
        // never reaches end unless beg equals end.
        return (long) getNext(end - beg) + beg;
    }

    public static long getNext(long end) {
        if (end < 0) {
            throw new IllegalArgumentException("The end of interval can't be less than 0.");
        }

        // Scales a double draw and casts it down. For example, end 5 gives a value in [0,5), which
        // truncates to 0 to 4.
        return (long) getNext((double) end);
    }

    public static double getNext(double beg, double end) throws IllegalArgumentException {
        if (beg > end) {
            throw new IllegalArgumentException("Minimal value can't be greater than maximum.");
        }

        return getNext(end - beg) + beg;
    }

    public static double getNext(double end) {
        if (end < 0) {
            throw new IllegalArgumentException("The end of interval can't be less than 0.");
        }

        Random randomizer = new Random();
        // nextDouble lies in [0,1), so the product is in [0,end), and an end of 0 yields 0.0.
        return (double) randomizer.nextDouble() * end;

    }

}
