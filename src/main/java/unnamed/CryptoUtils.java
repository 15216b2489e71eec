package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The server protocol's encoding of protected payloads: Base64 of the UTF-8 text (the server
 * config data when status.encrypt is 1, and the channel reply's msg). MD5Encode is a real MD5.
 */
public class CryptoUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Throws IllegalArgumentException when the text is not Base64. */
    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), UTF_8);
    }

    /** Lower-case hex MD5 of the UTF-8 text; a null text counts as empty. */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
