/*
 * Pairs an event type with the raw bytes of one message; the array given to the constructor is
 * kept and returned as the same reference, not copied.
 */
package ro.ixsanix.ecr_online_native.newecr.base;

import ro.ixsanix.ecr_online_native.newecr.ecr_constants.EventType;

/**
 * Obiect ce caractervieaza un mesaj trimins catre/dinspre ecr
 */
public class RawMessage {
    private EventType type;
    private byte[] data;

    public RawMessage(EventType type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public EventType getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

}
