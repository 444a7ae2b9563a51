/*
 * Maps each Android certificate attribute to its key string, returned by getAttr; for example,
 * DEVICEID gives deviceID.
 */
package cn.com.talvevo.pnxclient.constant;

/**
 * Certificate attributes for Android devices
 *
 */
public enum CertAndroidAttrEnum {
  
    DEVICE_TYPE("deviceType"),USERID("userID"),DEVICEID("deviceID");
    
    private String attr;
    
    private CertAndroidAttrEnum(String attr) {
        this.attr = attr;
    }

    public String getAttr() {
        return attr;
    }

}
