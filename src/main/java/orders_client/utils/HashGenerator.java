/*
 * Hashes a string to the lowercase hexadecimal MD5 digest of its UTF-8 bytes.
 */
package orders_client.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class HashGenerator {

    public static String getMd5(String input) {
        try {
            // MD5 yields 16 bytes, so the result is always 32 hex characters; a null input fails
            // with NullPointerException.
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
