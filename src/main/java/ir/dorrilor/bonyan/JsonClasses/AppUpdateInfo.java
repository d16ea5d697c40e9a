/*
 * Holds a single download-link string that starts empty rather than null.
 */
package ir.dorrilor.bonyan.JsonClasses;

public class AppUpdateInfo {
    public String AppUpdateDownloadLink = "";
}
