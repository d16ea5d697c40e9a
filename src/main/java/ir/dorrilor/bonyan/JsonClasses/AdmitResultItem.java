/*
 * One admit entry in which HasADebt defaults to true, not false, and DebtPrice is text that starts
 * null.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class AdmitResultItem implements Serializable{
    public String AdmitId = "";
    public int AdmitStatus;
    public String AdmitDate = "";
    public boolean HasADebt = true;
    public String DebtPrice;
    public boolean IsAccepted;
}
