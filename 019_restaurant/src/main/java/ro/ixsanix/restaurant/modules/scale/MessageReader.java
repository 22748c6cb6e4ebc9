/*
 * Runs as its own thread, reading a scale's byte stream one byte at a time and turning each
 * recognized lead byte into a message for the ScaleListener. A 0x01 byte starts a 15-byte frame
 * whose ASCII digits give a weight, while 0x06 and 0x15 map to an acknowledgement and a negative
 * acknowledgement. End of stream or an IOException clears running and calls onDisconnect.
 * setRunning(false) stops the loop at its next check of the flag.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.utils.Logger;

public class MessageReader extends Thread {

    InputStream input;
    boolean running = true;
    ScaleListener listener;

    public MessageReader(InputStream is, ScaleListener listener) {
        super();
        this.input = is;
        this.listener = listener;
    }

    public void setRunning(boolean r) {
        running = r;
    }

    public void run() {
        // Only the first 15 bytes are ever written.
        byte[] buffer = new byte[65536];
        while (running) {
            try {
                // This asks for at most one byte: 1 means a byte arrived, 0 means none yet, and a
                // negative value means end of stream.
                int len = input.read(buffer, 0, 1);
                // Any lead byte other than 0x01, 0x06 or 0x15 falls through the switch and is
                // dropped.
                if (len == 1) {
                    // handle byte that came in
                    switch (buffer[0]) {
                        case 0x01: {
                            // start filling the gap
                            while (len < 15) {
                                // Each byte read goes to index len, so when the loop ends
                                // buffer[0..14] holds the whole frame including the lead byte.
                                int toReadLen = input.read(buffer, len, 1);
                                if (toReadLen > 0) {
                                    len++;
                                } else if (toReadLen < 0) {
                                    running = false;
                                    listener.onDisconnect();
                                    return;
                                } else {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException ie) {
                                    }
                                }
                            }
                            // the digits at places 5, 7, 8 and 9 give the weight in thousandths
                            long weight = ((buffer[5] - '0') * 1000
                                    + (buffer[7] - '0') * 100
                                    + (buffer[8] - '0') * 10
                                    + (buffer[9] - '0'));
                            // For example, digits '1' at index 5 and '2', '5', '0' at indexes 7 to
                            // 9 give 1250, which is reported as 1.25. Byte 6 is not used.
                            listener.onResponse(new WeightReading(((float) weight) / 1000));

                            break;
                        }
                        case 0x06: {
                            listener.onResponse(new AckResponse());
                            break;
                        }
                        case 0x15: {
                            listener.onResponse(new NackResponse());
                            break;
                        }
                    }
                } else if (len == 0) {
                    // read again later
                    try {
                        // No byte was available, so the thread waits 100 ms before polling again.
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                } else {
                    // just stop, this is an error
                    running = false;
                    // A negative length means end of stream.
                    listener.onDisconnect();
                }
            } catch (IOException ioe) {
                // An I/O error ends the thread after notifying the listener.
                Logger.logException(this, ioe);
                running = false;
                listener.onDisconnect();
            }
        }
    }
}
