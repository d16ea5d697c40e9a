/*
 * Wraps a list of EquipmentGalleryItem entries that starts empty, and serializes together with its
 * items.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EquipmentGallery implements Serializable{
    public List<EquipmentGalleryItem> EquipmentGalleryItems = new ArrayList<>();
}
