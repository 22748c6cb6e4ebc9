/*
 * Sends receipts to an Incotex device over whatever streams it is given, on its own Thread. Bons
 * arrive through addBon into a synchronized queue that other threads may fill while startWork()
 * drains it. startWork() takes the head bon, numbers and writes each of its messages, and reads
 * each reply through getReponse, which waits for a packet framed by SOH and ETX, skipping SYN
 * bytes, or for a NAK. A bon is removed once all replies arrive without NAK or timeout, or after
 * repeated failing passes. inS and outS must be set, by a subclass or the setters, before
 * startWork() runs.
 */
package ro.ixsanix.ecr.incotex.noarch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessage;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageResponse;

public class IncotexNoarchImpl extends Thread {

    /**
     * Set by a subclass or by setInS/setOutS before startWork(); startWork passes them to write,
     * and getReponse reads replies from inS.
     */
    protected InputStream inS;
    protected OutputStream outS;
    /**
     * Checked only at the top of each startWork() pass, so clearing it lets the bon being sent
     * finish before the loop exits.
     */
    private boolean mustRun = true;

    /**
     * Anonymous queue whose storage hooks are empty: saving writes nothing and loading returns
     * null.
     */
    protected IncotexPersistentList outQueue = new IncotexPersistentList() {
        @Override
        protected Vector<Bon> getProductsFor(String file) {
            return null;
        }

        @Override
        protected void setProductsFor(Vector<Bon> products, String file) {
        }
    };

    /**
     * add bon to the print queue.
     */
    public void addBon(Bon b) {
        // May be called from any thread; the queue's methods are synchronized against the sending
        // loop.
        outQueue.addBon(b);
    }

    /**
     * Write to serial outputstream.
     *
     * @param toWrite
     * @return response read
     */
    private IncotexMessageResponse write(IncotexMessage toWrite, OutputStream outS, InputStream inS) throws
            IOException {
        // Sends the whole encoded message and flushes it, then waits up to 5000 ms for the first
        // reply byte.
        byte[] stream = toWrite.getBytes();
        outS.write(stream);
        outS.flush();
        return getReponse(inS, 5000);
    }

    private void emptyInputBuffer(long readTimeout) throws IOException {
        long start = System.currentTimeMillis();
        int toRead = 0;
        while (toRead > 0 && System.currentTimeMillis() < start + readTimeout) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            inS.read();
            toRead = inS.available();
        }
    }

    private IncotexMessageResponse getReponse(InputStream inS, long readTimeout) throws IOException {
        long start = System.currentTimeMillis();
        int toRead = 0;
        // First phase polls available() every 100 ms until a byte arrives or readTimeout passes;
        // with 5000 ms that is about 50 polls.
        while (toRead <= 0 && System.currentTimeMillis() < start + readTimeout) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            toRead = inS.available();
        } // end WHILE

        if (toRead <= 0) {
            return new IncotexMessageResponse(IncotexMessageResponse.ERROR_TIMEOUT);
        }

        // At most 50 SYN bytes are skipped, each followed by a 100 ms pause; the first byte that
        // is not SYN decides the result.
        int synMax = 50;
        while (synMax > 0) {
            int ch = inS.read();
            // 21 = NAK, 22 = SYN, 1 = SOH, 3 = ETX
            if (ch == 21) {
                return new IncotexMessageResponse(IncotexMessageResponse.ERROR_RECEIVED_NACK);
            } else if (ch == 22) {
                //read until timeout or something
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                synMax--;
                continue;
            } else if (ch == 1) {
                // The packet is kept from SOH through ETX inclusive in a 65535-byte buffer, and
                // the copy trims it to i bytes: SOH, 4 data bytes and ETX give a 6-byte response.
                byte[] buffer = new byte[65535];
                buffer[0] = (byte) ch;
                // The rest of the packet may take ten times the first-byte wait, so 5000 ms
                // becomes 50000 ms, counted again from the SOH.
                long endOfPacketTimeout = readTimeout * 10;
                start = System.currentTimeMillis();
                int i = 1;
                boolean packetfound = false;

                while (System.currentTimeMillis() < start + endOfPacketTimeout) {
                    toRead = inS.available();
                    if (toRead > 0) {
                        ch = inS.read();
                        buffer[i] = (byte) ch;
                        i++;
                        if (ch == 3) {
                            packetfound = true;
                            break;
                        }
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                if (!packetfound) {
                    return new IncotexMessageResponse(IncotexMessageResponse.ERROR_TIMEOUT);
                }
                byte[] buffer2 = new byte[i];
                System.arraycopy(buffer, 0, buffer2, 0, buffer2.length);
                return new IncotexMessageResponse(buffer2);
            } else {
                return new IncotexMessageResponse(IncotexMessageResponse.ERROR_STRANGE_CHARS);
            }
        }
        // Reached after 50 SYN bytes without a packet.
        return new IncotexMessageResponse(IncotexMessageResponse.ERROR_TIMEOUT);
    }

    public final int getNoOfBonsToPrint() {
        return outQueue.size();
    }

    public void setMustRun(boolean mustRun) {
        this.mustRun = mustRun;
    }

    /**
     * Sends the queued bons to the printer while mustRun is set.
     */
    protected void startWork() throws IOException {

        // error covers one bon and is reset after it; tries counts failed passes of the bon at the
        // head.
        boolean error = false;
        int maxTries = 5;
        int tries = 0;

        while (mustRun) {

            if (outQueue.size()
                    > 0) {
                // ia bon
                Bon bon = outQueue.get();
                // seq is increased before each send, so the first message of a bon carries packet
                // number 2, then 3, 4 and so on; numbering restarts for every bon and every retry.
                int seq = 1;
                int respSeq = 1;

                Vector<IncotexMessage> products = bon.getSales();
                // A NACK or a timeout is logged and marks the bon for a retry; a packet number that
                // does not match the one sent is only logged. The next message is still sent.
                for (IncotexMessage query : products) {
                    seq++;
                    query.setPacketNo(seq);
                    IncotexMessageResponse resp = write(query, outS, inS);
                    if (resp.isNack()) {
                        System.out.println("incotex: Received NACK !!!");
                        error = true;
                    } else if (resp.isTimeout()) {
                        System.out.println("incotex: TIMEOUT !!!");
                        error = true;
                    } else {
                        respSeq = resp.getPacketNo();
                        if (respSeq != seq) {
                            System.out.println("incotex: Secventa gresita message="
                                    + seq + " resp=" + respSeq);
                        } else {
                            System.out.println("incotex: Secventa corecta message="
                                    + seq + " resp=" + respSeq);
                        }
                    }

                    try {
                        // A 50 ms gap separates consecutive messages.
                        Thread.sleep(50);
                    } catch (InterruptedException t) {
                    }

                } // end FOR

                // A bon without errors is removed; one with errors is retried up to maxTries times
                // before it is removed.
                if (!error) {
                    outQueue.remove(bon);
                    tries = 0;
                } else {
                    // With maxTries 5, five failed passes raise tries to 5 and the sixth failed
                    // pass drops the bon, so one bon is sent at most six times; a success resets
                    // the count.
                    if (tries >= maxTries) {
                        System.out.println("incotex: Eroare fatala - am renuntat");
                        outQueue.remove(bon);
                        tries = 0;
                    } else {
                        emptyInputBuffer(5000);
                        tries++;
                    }
                }



                error = false;
            } else {
                // With an empty queue the loop polls every 100 ms.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

        } // end WHILE   - MUSTRUN
    }

    /**
     * @param inS The inS to set.
     */
    public void setInS(InputStream inS) {
        // Must be set before startWork(); the stream is read by getReponse through startWork and
        // by emptyInputBuffer.
        this.inS = inS;
    }

    /**
     * @param outS The outS to set.
     */
    public void setOutS(OutputStream outS) {
        this.outS = outS;
    }

    public void clearQueue() {
        // Callable from another thread; a bon already taken by startWork() keeps being sent, and
        // its later remove finds nothing to drop.
        outQueue.clear();
    }
}
