package ork.capta.sadmin.capcha.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The network check and the digests and encoding that the requests carry.
 */
public class HashHelper {

    private Context context;

    public HashHelper(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        return isOnline();
    }

    /** MD5 of the UTF-8 bytes, as lowercase hex. */
    public String hash(String text) {
        return digest("MD5", text);
    }

    /** SHA-256 of the UTF-8 bytes, as lowercase hex. */
    public String encrypt(String text) {
        return digest("SHA-256", text);
    }

    /** Base64 of the UTF-8 bytes, on one line. */
    public String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
