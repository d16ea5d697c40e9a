package ir.dorrilor.bonyan.Authentication;

import android.content.Context;
import android.provider.Settings;

/**
 * Who this device and this lab are to the services: the device's Android id is sent with every
 * request as uniqueId, the lab token goes to the address lookup, and the merchant id to the
 * payment gateway.
 */
public class Authentication {
    private static String _labToken = "lab-token";
    private static String _merchantId = "lab-merchant-id";

    public static String GetAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetLabToken() {
        return _labToken;
    }

    public static String GetMerchantId() {
        return _merchantId;
    }
}
