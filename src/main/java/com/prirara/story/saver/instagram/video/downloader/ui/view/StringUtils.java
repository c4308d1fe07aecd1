/*
 * Static helpers that build strings by appending values in order, with StringBuilder's append
 * rules, so a null part becomes "null". Several methods just forward to another under a different
 * name.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Small string-building helpers.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return newBuilder(start);
    }

    /**
     * Uses append(Object), so a null part appears as "null" and an empty array gives an empty
     * builder.
     */
    public static StringBuilder concatBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static String concat(Object... parts) {
        return concatBuilder(parts).toString();
    }

    /**
     * Appends the parts to first and returns the whole text.
     */
    public static String join(CharSequence first, Object... parts) {
        // first goes in as a single vararg, then the other parts follow with no separators:
        // join("a", 1, "b") gives "a1b".
        return concatBuilder(first).append(concat(parts)).toString();
    }

    public static String appendSuffix(String text, String suffix) {
        return text + suffix;
    }

    public static void appendValue(StringBuilder sb, Object value, char quote, String next) {
        // Appends value, the quote char, then next: value 5, quote ' and next "x" add 5'x to sb.
        sb.append(value).append(quote).append(next);
    }

    public static int lengthPlus(String text, int extra) {
        // String.valueOf turns null into "null", so lengthPlus(null, 1) is 5 rather than a
        // NullPointerException.
        return String.valueOf(text).length() + extra;
    }

    public static String concatWithCapacity(int capacity, Object... parts) {
        return concat(parts);
    }

    public static String appendInt(int capacity, String text, int value) {
        return text + value;
    }

    public static String appendTwoInts(int capacity, String text, int first, String middle, int second) {
        // appendTwoInts(0, "w=", 3, ", h=", 4) gives "w=3, h=4".
        return text + first + middle + second;
    }
}
