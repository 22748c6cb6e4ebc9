package ro.ixsanix.update.files;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 incremental pentru verificarea fisierelor de update (vezi FileHandler.md5check).
 */
public class MD5 {

    private MessageDigest digest;

    public MD5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adauga primii len octeti din buf.
     */
    public void update(byte[] buf, int len) {
        digest.update(buf, 0, len);
    }

    /**
     * Scrie cei 16 octeti ai rezultatului in out.
     */
    public void md5final(byte[] out) {
        byte[] result = digest.digest();
        System.arraycopy(result, 0, out, 0, result.length);
    }

    /**
     * Octetii ca hex, litere mici, cate doua cifre pe octet.
     */
    public static String dumpBytes(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() < 2) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
