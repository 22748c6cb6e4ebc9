package ro.ixsanix.ecr_online_native.newecr.ecr_constants;

/**
 * Enum cu tipul de eveniment generat de ecr
 * stick
 */
public enum EventType {
    /**
     * The constant names are returned by toString, so the text form is what is printed or logged.
     */
    ACK_READ("ACK"),
    NACK_READ("NACK"),
    MESSAGE_OK("MESSAGE_crc_OK"),
    MESSAGE_ERROR("MESSAGE_crc_ERROR");

    private String name;

    private EventType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
