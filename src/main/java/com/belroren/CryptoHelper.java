/*
 * Returns the 32-byte SHA-256 digest of the string's bytes in the platform default charset.
 */
package com.belroren;

import java.security.MessageDigest;

public class CryptoHelper {

    public static byte[] Hash256(String field) throws java.security.NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(field.getBytes());
    }

}
