/*
 * A success flag, two kind flags and a message, with the flags false and Message null by default.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class CoreServerMessage implements Serializable{
    public boolean IsSuccessful;
    public boolean IsException;
    public boolean IsInfo;
    public String Message;
}
