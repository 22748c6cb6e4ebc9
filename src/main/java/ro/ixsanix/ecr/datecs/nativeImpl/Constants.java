package ro.ixsanix.ecr.datecs.nativeImpl;

public class Constants {
    public static final byte TAKE = 17;
    public static final byte BEG = 10;
    public static final byte END = 13;
    public static final byte ACK = 6;
    public static final byte NACK = 21;
    public static final byte RELEASE = 19;

    public static final byte[] ACK_MESSAGE = {ACK};
    public static final byte[] NACK_MESSAGE = {-1, NACK};

    public static final byte[] START_MESSAGE = {-2, -2};
    public static final byte[] TAKE_MESSAGE = {TAKE, TAKE, 48, 49};
    // The frames below are the ones NewMP55Abstract sends: the *_NOU frames without padding (in
    // shortTake mode the caller writes the 0xFF bytes around them), TAKE as in TAKE_MESSAGE.
    public static final byte[] TAKE_MESSAGE_NOU = TAKE_MESSAGE;
    public static final byte[] TAKE_MESSAGE_NOU_NOU = TAKE_MESSAGE;
    public static final byte[] RELEASE_MESSAGE_NOU = {RELEASE, RELEASE, RELEASE};
    public static final byte[] RELEASE_MESSAGE = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, RELEASE, RELEASE, RELEASE, -1, -1, -1, -1, -1};
}
