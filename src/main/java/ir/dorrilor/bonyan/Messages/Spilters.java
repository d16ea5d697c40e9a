/*
 * Delimiter strings for three nesting levels; the second is regex-escaped.
 */
package ir.dorrilor.bonyan.Messages;

public class Spilters {
    public static final String L1Delimiter = "#";
    public static final String L2Delimiter = "\\|";
    public static final String L3Delimiter = "~";
}
