/*
 * Stand-in for ksoap2-android's SoapEnvelope (not served by any registry): only the SOAP version
 * constant that the app passes to SoapSerializationEnvelope.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
