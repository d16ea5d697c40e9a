/*
 * Pairs an IdMode string with a list of AdmitResultItem entries; both start empty rather than
 * null.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdmitResult implements Serializable {
    public String IdMode = "";
    public List<AdmitResultItem> AdmitResultItems = new ArrayList<>();
}
