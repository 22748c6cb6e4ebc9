package ro.ixsanix.ecr.mercury.nativeImpl;

/**
 * This class makes sure that only Request-type objects can use its
 * buildRawMessage() method
 * <br>
 * <br>
 * To understand the logic behind this class, go to the Message class
 * or to the Response class in this package, to see what methods those
 * subclasses made this buildRawMessage() method unavailable.
 *
 */
public abstract class Request extends Message {

    public Request(CMD_ENUM cmd) {
        super(cmd);
    }

    /**
     * Being final, every request is framed by Message.buildRawMessage.
     */
    @Override
    public final byte[] buildRawMessage() {
        return super.buildRawMessage();
    }


}
