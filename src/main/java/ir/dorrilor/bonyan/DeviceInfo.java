/*
 * Plain holder pairing a remote id with an image filename, device name and description, all set by
 * its constructor.
 */
package ir.dorrilor.bonyan;

class DeviceInfo {
    public long remoteId;
    public String imageFilename;
    public String deviceName;
    public String desc;
    public DeviceInfo(long remoteId,String imageFilename,String deviceName,String desc){
        this.remoteId=remoteId;
        this.imageFilename=imageFilename;
        this.deviceName=deviceName;
        this.desc=desc;
    }
}
