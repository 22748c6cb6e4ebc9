/*
 * Turns bytes from a serial port into Message objects with a small state machine. In the idle
 * state, single control bytes become ack, nack, transmission-end, error or enquire messages. A
 * 0x02 byte instead starts a frame, which is buffered through the next 0x03 plus four more bytes
 * and then passed on as one packed message. dataArrived queues each result with addMessage, and
 * read takes them back out, giving an empty Message rather than null.
 */
package ro.ixsanix.ecr.aclas.todelete;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr.SerialReaderImplSingleThread;
import ro.ixsanix.ecr.optimus.nativeImpl.Message;
import ro.ixsanix.ecr.optimus.nativeImpl.MessageFactory;

class AclasSerialReader extends SerialReaderImplSingleThread {
    private static final int IDLE = 0;
    private static final int SEARCHING_END = 1;
    private static final int SEARCHING_CRC1 = 2;
    private static final int SEARCHING_CRC2 = 3;
    private static final int SEARCHING_CRC3 = 4;
    private static final int SEARCHING_CRC4 = 5;


    /**
     * Parser position; it persists across dataArrived calls, so a frame split over several reads
     * resumes where it stopped.
     */
    int state = IDLE;
    /**
     * Holds frame bytes from the opening 0x02 onward; index is the next free slot and returns to 0
     * after each complete frame.
     */
    private byte[] buffer;
    private int index;


    public AclasSerialReader(InputStream input, SerialPort serial) {
        super(input, serial);
        this.buffer=new byte[1024];
        this.index=0;
    }
    @Override
    protected void dataArrived(byte[] data, int offset, int len) {
        for(int i = offset;i<len;i++){
            byte b = data[i];
            switch(state){
                case IDLE:{
                    switch(b){
                        case 0x6:{addMessage(MessageFactory.buildAck());break;}
                        case 0x15:{addMessage(MessageFactory.buildNack());break;}
                        case 0x04:{addMessage(MessageFactory.buildTransmisionEnd());break;}
                        case 0x40:{addMessage(MessageFactory.buildError());break;}
                        case 0x05:{addMessage(MessageFactory.buildEnquire());break;}
                        // The opening byte is kept as part of the frame; any other byte not listed
                        // here is dropped while idle.
                        case 0x02:{buffer[index++] = b;state = SEARCHING_END;}
                    }

                    break;
                }
                // Every byte up to and including the first 0x03 is stored, then exactly four
                // trailing bytes are collected.
                case SEARCHING_END:{
                    buffer[index++] = b;
                    if(b == 0x03){
                        state = SEARCHING_CRC1;
                    }
                    break;
                }
                case SEARCHING_CRC1:{buffer[index++] = b;state = SEARCHING_CRC2;break;}
                case SEARCHING_CRC2:{buffer[index++] = b;state = SEARCHING_CRC3;break;}
                case SEARCHING_CRC3:{buffer[index++] = b;state = SEARCHING_CRC4;break;}
                // Example: 0x02, three body bytes, 0x03 and four trailing bytes leave index at 9,
                // so a 9-byte copy is queued; copying lets buffer be reused for the next frame.
                case SEARCHING_CRC4:{
                    buffer[index++] = b;
                    byte tmp[] = new byte[index];
                    System.arraycopy(buffer,0,tmp,0,index);
                    addMessage(MessageFactory.buildPacked(tmp));
                    state = IDLE;index = 0;break;
                }
            }

        }
    }

    @Override
    public Message read(int timeout) throws IOException {
        // A null from the base read is replaced by a new empty Message, so callers never get null.
        Message m = (Message)super.read(timeout);
        if(m == null){
            m = new Message();
        }
        return m;
    }
}
