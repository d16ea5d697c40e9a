package ir.dorrilor.bonyan.JsonClasses;

public class ContactUsVersion {
    /**
     * Null when the reply carries no version, such as a server message. Unlike the other version
     * classes it is not Serializable.
     */
    public Long VersionNumber;
}
