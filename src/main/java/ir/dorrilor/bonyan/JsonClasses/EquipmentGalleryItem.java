/*
 * One device entry: a numeric RemoteId, image file name, device name and text value, with the
 * strings starting empty.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class EquipmentGalleryItem implements Serializable{
    public long RemoteId;
    public String ImageFilename = "";
    public String DeviceName = "";
    public String TextValue = "";
}
