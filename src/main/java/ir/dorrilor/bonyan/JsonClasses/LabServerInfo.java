/*
 * Holds the LabServerIp string, which starts empty rather than null.
 */
package ir.dorrilor.bonyan.JsonClasses;

public class LabServerInfo {
    public String LabServerIp = "";
}
