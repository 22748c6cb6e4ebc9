/*
 * Turns bytes from the serial port into queued Response objects with a two-state scanner. In IDLE,
 * a SYN or NAK byte queues a shared Response and SOH starts a frame. In SEARCHING_FOR_TERMINATOR,
 * bytes gather in currentMessage until ETX; then the checksum is checked and the SEQ, CMD and data
 * part goes to Response.buildPacked. The state and buffer persist between dataArrived calls, so a
 * frame may span several chunks, and read passes over SYN replies.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.SerialReaderImplSingleThread;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class MercuryReaderImpl extends SerialReaderImplSingleThread {

    public static final int IDLE = 0;
    public static final int SEARCHING_FOR_TERMINATOR = 1;


    private int state = IDLE;
    protected int currentPosition = 0;
    /**
     * Holds one frame body without SOH and ETX: LEN, SEQ, CMD, data, the separator and four
     * checksum digits.
     */
    protected byte currentMessage[] = new byte[8192];


    public MercuryReaderImpl(InputStream in, SerialPort serial) {
        super(in, serial);
    }

    @Override
    protected void dataArrived(byte buffer[], int offset, int len) {
        int i = offset;
        byte b;

        // Each inner loop stops on the byte that decides a transition without consuming it, and
        // the i++ at the bottom skips that byte, so SOH and ETX never enter currentMessage.
        while (i < len) {
            switch (state) {
                case IDLE:
                    currentPosition = 0;
                    while (i < len) {
                        b = buffer[i];
                        if (b == 22) { // SYN
                            log(">>>>>>>> adding to queue: \t\tSYN");
                            addMessage(Response.buildSyn());
                            break;
                        } else if (b == 21) { // NAK
                            log(">>>>>>>> adding to queue: \t\tNACK");
                            addMessage(Response.buildNak());
                            break;
                        } else if (b == 1) { // SOH
                            state = SEARCHING_FOR_TERMINATOR;
                            break;
                        }
                        i++;
                    }
                    break;

                case SEARCHING_FOR_TERMINATOR:
                    while (i < len) {
                        b = buffer[i];
                        if (b == 3) { // ETX
                            state = IDLE;
                            // Six bytes is the smallest body that has LEN, the separator and four
                            // checksum digits; shorter bodies are rejected before correctChecksum
                            // runs or the copy length goes negative.
                            boolean correct = currentPosition >= 6
                                    && MercuryUtils.correctChecksum(currentMessage, 0, currentPosition);
                            if (correct) {
                                // A 13-byte body gives 7 bytes, copied from index 1: SEQ, CMD and
                                // five data bytes.
                                byte tmp[] = new byte[currentPosition - 6];
                                System.arraycopy(currentMessage, 1, tmp, 0, tmp.length);
                                Response r = Response.buildPacked(tmp);
                                log(">>>>>>>> adding to queue: \t" + r.getCMD() + " response : " + BinaryUtils.toHexString(tmp));
                                addMessage(r);

                            } else {
                                log("CRC IN MESSAGE IS INCORRECT!!!");
                                DialogUtils.errorDialog(GuiUtils.currentFrame, "CRC IN MESSAGE IS INCORRECT!!!", "Error");
                            }
                            break;

                        } else if (currentPosition >= currentMessage.length) {
                            log("MESSAGE EXCEEDS BUFFER SIZE, DISCARDING!!!");
                            state = IDLE;
                            break;
                        } else {
                            currentMessage[currentPosition] = b;
                            currentPosition++;
                        }
                        i++;
                    }
                    break;

            }
            i++;
        }
    }

    /**
     * If the message received is SYN we read until we get
     * another message
     *
     * @param timeout
     * @return Response
     * @throws IOException
     */
    @Override
    public Response read(int timeout) throws IOException {

        Response r = (Response) super.read(timeout);
        if (r != null) {
            log(">>>>>>>> reading from queue: \t" + r);
            if (r.isSyn()) {
                // After a SYN, reads of one second each follow until a non-SYN arrives; a null
                // from any of them ends the wait and is returned.
                int timeChunk = 1000;

                // wait for the next message from queue
                while (true && r != null) {
                    r = (Response) super.read(timeChunk);

                    if (r == null) {
                        break;
                    }
                    log(">>>>>>>> reading from queue: \t" + r);

                    if (!r.isSyn()) {
                        break;
                    }
                }

            }

        }
        if (r == null){
        	log(">>>>>>> AM CITIT NULL <<<<<<<<");
        }
        return r;
    }

    @Override
    public void clearReader() {
        super.clearReader();
        state = IDLE;

    }


}
