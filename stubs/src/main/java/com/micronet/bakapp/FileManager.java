/*
 * Stand-in for the Micronet eID SDK's FileManager (com.micronet.bakapp): bytes as hexadecimal text.
 */
package com.micronet.bakapp;

public class FileManager {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
