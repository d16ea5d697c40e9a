package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class AboutLabVersion implements Serializable{
    /**
     * Null when the reply carries no version, such as a server message.
     */
    public Long VersionNumber;
}
