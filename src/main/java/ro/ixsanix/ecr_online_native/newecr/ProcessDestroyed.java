package ro.ixsanix.ecr_online_native.newecr;

/**
 * Exceptie ce semnalizeaza o terminare fortata a procesului
 */
public class ProcessDestroyed extends Exception {
    /**
     * Fixed text; the message and cause are not included.
     */
    public String toString() {
        return "Forced Termination";
    }
}
