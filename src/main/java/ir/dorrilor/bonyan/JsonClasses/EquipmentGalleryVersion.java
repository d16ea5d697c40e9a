package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class EquipmentGalleryVersion implements Serializable{
    /**
     * Defaults to zero when no value is ever assigned.
     */
    public long VersionNumber;
}
