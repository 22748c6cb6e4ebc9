package ro.ixsanix.restaurant.modules.scale;

public class ScaleUtils {
    /**
     * Only prints the digits; always returns an empty ScaleMessage, and w0 re-reads buffer[4].
     */
    public static ScaleMessage getFromDigiScale(byte[] buffer) {
        ScaleMessage s = new ScaleMessage();

        // the digiScale dumps 15 characters:
        int w4 = buffer[4];
        int w3 = buffer[5];
        // the buffer[6] immediately follows the buffer[5] and it should be the Dot (46, sign point)
        int w2 = buffer[7];
        int w1 = buffer[8];
        int w0 = buffer[4];

        // digits are ASCII, subtract '0' (48)
        System.out.println((w4 - 48) + "" + (w3 - 48) + "" + (w2 - 48) + "" + (w1 - 48) + (w0 - 48));

        return s;
    }

}
