/*
 * Runs as its own thread, reading scale replies one byte at a time from a stream and turning them
 * into message objects for the callback given at construction. The first byte decides the case:
 * ACK and NACK become empty marker messages, SOH starts a 15-byte frame that is collected and
 * decoded into a weight, and any other byte is ignored. End of stream or an I/O error stops the
 * loop and calls eof on the callback.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.utils.Logger;

/**
 * reads the response from the digiScale and sends it to the caller --> the
 * <code>ScaleInterface</code> implementation --> classes
 */
public class MessageReader extends Thread {
    InputStream inS;
    /**
     * Stop flag checked at the top of the loop and while waiting for frame bytes;
     * setRunning(false) ends the thread once the current read returns.
     */
    boolean running = true;
    ScaleMessageReadInternalInterface inter;

    public MessageReader(InputStream inS, ScaleMessageReadInternalInterface inter) {
        this.inS = inS;
        this.inter = inter;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Formats the first size bytes as signed decimals in brackets, e.g. {1, -2} gives "[1] [-2] ".
     */
    private String printByteArray(final byte[] arr, int size) {
        String s = "";
        for (int i = 0; i < size; i++) {
            byte b = arr[i];
            s += "[" + b + "] ";
        }
        return s;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[64 * 1024];
        while (running) {
            try {
                // A read returning 0 means no data yet and is retried after 100 ms, while -1 means
                // end of stream.
                int length = inS.read(buffer, 0, 1);
                if (length == 1) {
                    switch (buffer[0]) {
                        case ScaleMessage.NACK:
                            inter.messageRead(new ScaleNack());
                            break;
                        case ScaleMessage.SOH:
                            // read again until 15 bytes are read
                            while (length < 15) {
                                // Fills indexes 1 to 14 one byte at a time; a return of 0 sleeps
                                // 50 ms, and if the thread was stopped in the meantime it exits
                                // without calling eof.
                                final int k = inS.read(buffer, length, 1);
                                if (k > 0)
                                    length++;
                                else if (k < 0) {
                                    running = false;
                                    inter.eof();
                                    return;
                                } else if (!running)
                                    return;
                                else
                                    try {
                                        Thread.sleep(50L);
                                    } catch (InterruptedException e) {
                                    }
                            }
                            long v = 0;
                            // Digits sit at indexes 4, 5, 7, 8 and 9, with index 6 skipped; index
                            // 4 counts only when above '0', so a space there adds nothing.
                            // Example: " 1.234" at indexes 4 to 9 gives v=1234 and f=1.234,
                            // negated when index 3 is '-'.
                            if (buffer[4] > 0x30) {
                                v += (buffer[4] - (char) 0x30) * 10000;
                            }
                            v += (buffer[5] - (char) 0x30) * 1000 + (buffer[7] - (char) 0x30) * 100
                                    + (buffer[8] - (char) 0x30) * 10 + (buffer[9] - (char) 0x30);
                            double f = v / 1000.0;
                            if (buffer[3] == '-') {
                                f = -f;
                            }
                            inter.messageRead(new ScaleContent(f));
                            break;
                        case ScaleMessage.ACK:
                            inter.messageRead(new ScaleAck());
                            break;
                    }
                } else if (length == 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                } else {
                    running = false;
                    inter.eof();
                }

            } catch (IOException e) {
                Logger.logException(this, e);
                running = false;
                inter.eof();
            }
        }
    }
}
