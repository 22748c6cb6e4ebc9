/*
 * Turns bytes from a serial input stream into a queue of arrived messages. read sets a receive
 * timeout, reads a chunk and feeds it to dataArrived. dataArrived is a state machine that reports
 * single ACK (0x06) and NAK (0x15) bytes, and collects frames that start after a line feed, end
 * with a carriage return and carry two CRC bytes. Each outcome goes through fireEvent to the
 * listener set in the constructor, which appends to the shared messages list. read then hands back
 * the oldest entry, or a nothing message if the list is empty.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ReaderImpl extends Reader {
	/**
	 * States of dataArrived; they persist across calls, so one frame may span several reads.
	 */
	final static public int IDLE= 0, SEARCHING_FOR_END= 1, SEARCHING_FOR_FIRST_CRC_BYTE= 2, SEARCHING_FOR_SECOND_CRC_BYTE= 3;
	private int state= IDLE;
	/**
	 * FIFO of ArrivedMessage objects, filled by the listener and drained one at a time by read;
	 * clear empties it.
	 */
	private Vector messages= new Vector();

	public ReaderImpl(InputStream in, SerialPortWrapper port) {
		super(in,port);

		setListener(new Listener() {

			public void message(Message m) {
				// Frames that Wrapper.parse cannot turn into an ArrivedMessage are logged and
				// dropped.
				ArrivedMessage x= Wrapper.parse(m);
				if (x != null) {
					logDebug("Adding to list");
					messages.add(x);
				} else {
					logDebug("Wrapper.parse returned null");
				}
			}

			public void ack() {
				messages.add(ArrivedMessage.buildAck());
			}

			public void nack() {
				messages.add(ArrivedMessage.buildNack());
			}

		});
	}

	/**
	 * Walks len bytes, indexing buffer from zero. Each state's inner loop stops on the byte that
	 * changed the state, and the outer loop's i++ steps past that byte.
	 */
	protected void dataArrived(byte[] buffer, int off, int len) {
		for (int i= 0; i < len; i++) {
			switch (state) {
				case IDLE:
					// A new frame overwrites currentMessage from the start; the line feed that
					// opens it is never stored.
					currentPosition= 0;
					for (; i < len; i++) {
						byte value= buffer[i];
						if (value == 0x06) {
							fireEvent(EventType.ACK_READ);
							break;
						} else if (value == 0x15) {
							fireEvent(EventType.NACK_READ);
							break;
						} else if (value == 0x0a) {
							state= SEARCHING_FOR_END;
							break;
						}
					}
					break;

				case SEARCHING_FOR_END:
					for (; i < len; i++) {
						// Stops currentMessage from overflowing: the frame is abandoned and
						// scanning returns to IDLE.
						if (currentPosition >= currentMessage.length) {
							logDebug("message too long, discarding");
							state= IDLE;
							break;
						}
						byte value= buffer[i];
						if (value == 0x0d) {
							state= SEARCHING_FOR_FIRST_CRC_BYTE;
							// The carriage return is stored because the CRC below covers it.
							currentMessage[currentPosition]= 0x0d;
							currentPosition++;
							break;
						} else {
							currentMessage[currentPosition]= value;
							currentPosition++;
						}
					}
					break;

				case SEARCHING_FOR_FIRST_CRC_BYTE:
					if (currentPosition >= currentMessage.length) {
						logDebug("message too long, discarding");
						state= IDLE;
						break;
					}
					byte value = buffer[i];
					currentMessage[currentPosition]= value;
					currentPosition++;
					state= SEARCHING_FOR_SECOND_CRC_BYTE;
					break;

				case SEARCHING_FOR_SECOND_CRC_BYTE:
					if (currentPosition >= currentMessage.length) {
						logDebug("message too long, discarding");
						state= IDLE;
						break;
					}
					value = buffer[i];
					currentMessage[currentPosition]= value;
					currentPosition++;
					state= IDLE;
					// For body AB the buffer holds A, B, CR, hi, lo with currentPosition 5. The
					// CRC runs over the first 3 bytes and is compared with hi*256+lo.
					short crc= Crc.crcFast(currentMessage,currentPosition-2);
					short messageCrc= (short)((currentMessage[currentPosition-2] << 8) & 0xff00 | currentMessage[currentPosition-1] & 0xff);
					if (crc == messageCrc) {
						fireEvent(EventType.MESSAGE_OK);
					} else {
						fireEvent(EventType.MESSAGE_ERROR);
					}
					// Continues after one full frame, so bytes after it in this chunk are
					// parsed too.
					break;
				default:
					break;
				}
			}
			return;
	}

	@Override
	protected void fireEvent(final EventType event) {
		try {
			switch (event) {
				case ACK_READ:
					logDebug("Reading ACK");
					listener.ack();
					break;

				case NACK_READ:
					logDebug("Reading NACK");
					listener.nack();
					break;

				// A frame that fails its CRC is only logged, so nothing reaches the queue.
				case MESSAGE_ERROR:
					logDebug("crc error");
					break;

				case MESSAGE_OK:
					// Drops the carriage return and both CRC bytes, so for A, B, CR, hi, lo the
					// Message gets the 2 bytes A and B.
					byte[] tmp= new byte[currentPosition-3];
					System.arraycopy(currentMessage,0,tmp,0,currentPosition-3);
					Message m1= new Message(tmp);
					logDebug("Reading : " + m1);
					listener.message(m1);
					break;

				default:
					return;
			}
		} catch (Exception e) {
			logException(e);

			return;
		}
	}

	@Override
	public ArrivedMessage read(int timeout) throws Exception {
		try {
			// The caller's timeout applies only to the first read; follow-up reads for a partial
			// frame wait 10 ms.
			port.enableReceiveTimeout(timeout);
			int n= input.read(buffer);
			// A result of -1 makes dataArrived's loop run zero times.
			dataArrived(buffer,0,n);
			if (n != -1) {
				port.enableReceiveTimeout(10);
				// Loops until the frame completes or is discarded; a read returning -1 or 0 bytes
				// ends the loop, leaving the partial frame for a later call.
				while(state != IDLE) {
					n=input.read(buffer);
					if (n <= 0) {
						break;
					}
					dataArrived(buffer,0,n);
				}
			}
		} catch (IOException e) {
			logException(e);
			throw e;
		} catch (Exception e) {
			logException(e);
			throw e;
		}
		// Only one queued message is returned per call; the others wait for later calls.
		if (messages.size()>0) {
			return (ArrivedMessage)messages.remove(0);
		} else {
			return ArrivedMessage.buildNothingMessage();
		}
	}

	@Override
	public void clear() {
		messages.clear();
	}

	@Override
	public int queueSize() {
		return messages.size();
	}
}
