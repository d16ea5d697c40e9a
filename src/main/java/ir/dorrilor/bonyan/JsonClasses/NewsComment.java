/*
 * One comment with author, date and time text, a like count and ownership and approval flags. All
 * strings start null and all flags false.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class NewsComment implements Serializable{
    public long Id;
    public String UserName;
    public String Text;
    public String CommentDate;
    public String CommentTime;
    public boolean IsThisMyComment;
    public boolean IsFromLab;
    public boolean IsAccepted;
    public boolean DoILikeThisNewsComment;
    public int NumberOfLikes;
}
