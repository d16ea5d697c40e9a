/*
 * Holds a single Link string that starts empty rather than null.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class PatientResultDownload implements Serializable {
    public String Link = "";
}
