/*
 * A lab's phone numbers, web and social ids, address, titles and image file names. Every field
 * starts null, so readers must check before use.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class ContactUs implements Serializable{
    public String[] LabPhoneNumbers;
    public String LabWebsite;
    public String LabInstagramId;
    public String LabTelegramId;
    public String LabAddress;
    public String LabLogoFilename;
    public String LabMapFilename;
    public String LabTitle1;
    public String LabTitle2;
    public String LabTitle3;
}
