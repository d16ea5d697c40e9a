/*
 * Outcome of a download: a success flag and, on failure, the exception message.
 */
package ir.dorrilor.bonyan.Web;

public class DownloadResult {
    public boolean isSuccessful;
    public String message;
}
