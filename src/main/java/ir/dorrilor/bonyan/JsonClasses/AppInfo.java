/*
 * Holds a single title string that starts empty rather than null.
 */
package ir.dorrilor.bonyan.JsonClasses;

public class AppInfo {
    public String AppTitle = "";
}
