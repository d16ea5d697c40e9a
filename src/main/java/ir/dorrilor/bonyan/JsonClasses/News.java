/*
 * One news entry with text fields, counts, per-user flags, categories and comments. NewsCategories
 * starts as an empty list but Comments starts null. Both nested types are Serializable, so a whole
 * entry can be serialized.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class News implements Serializable{
    public long Id;
    public String ImageFileName;
    public String ThumbnailImageFileName;
    public String Title;
    public String Date;
    public String Text;
    public String Writer;
    public List<NewsCategory> NewsCategories = new ArrayList<>();
    public int NumberOfViews;
    public int NumberOfComments;
    public int NumberOfLikes;
    public boolean DoIHaveSeenThis;
    public boolean DoIHaveBookmarkedThis;
    public boolean DoILikeThisNews;
    public List<NewsComment> Comments;
}
