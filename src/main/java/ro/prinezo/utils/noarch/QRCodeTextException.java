package ro.prinezo.utils.noarch;

/**
 * Thrown when a scanned QR code text is not valid
 */
public class QRCodeTextException extends Exception {

    /**
     * Carries no message.
     */
    public QRCodeTextException() {
    }

    /**
     * Message describes which QR check failed.
     */
    public QRCodeTextException(String s) {
        super(s);
    }
}
