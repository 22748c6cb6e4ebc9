/*
 * Assembles framed messages from serial-port bytes with a four-state machine and passes the
 * results to the listener. While idle, it scans for single ACK or NACK bytes and for a start
 * marker. After the start marker, bytes are copied into currentMessage up to and including the end
 * marker, followed by two CRC bytes. The CRC is checked with crcFast over everything before those
 * two bytes. State persists across chunks, and read() keeps reading while a frame is incomplete.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.ixsanix.ecr_online_native.newecr.ecr_constants.EventType;
import ro.ixsanix.ecr_online_native.newecr.online.Constants;
import ro.ixsanix.ecr_online_native.newecr.online.Message;
import ro.ixsanix.utils.Logger;

public class ReaderImpl extends Reader
{

	public static final int IDLE = 0;
	public static final int SEARCHING_FOR_END = 1;
	public static final int SEARCHING_FOR_FIRST_CRC_BYTE = 2;
	public static final int SEARCHING_FOR_SECOND_CRC_BYTE = 3;

	private int state = IDLE;

	public ReaderImpl ( InputStream input, SerialPort port)
	{
		super ( input, port);
	}

	@Override protected void dataArrived ( byte[] buffer, int offset, int len )
	{
		// The copy serves only the raw-data logging in fireEvent.
		byte[] rawData = new byte[len];
		System.arraycopy ( buffer, offset, rawData, 0, len );

		for ( int i = 0; i < len; ) {
			switch(state) {
				case IDLE:    {
					// Each pass through IDLE restarts the frame buffer, and the start marker
					// itself is not stored.
					currentPosition = 0;
					while ( i < len ) {
						byte b = buffer[i];

						if ( b == Constants.ACK ) {
							fireEvent(EventType.ACK_READ, rawData);
							// The break leaves only the inner loop, and the i++ below then steps
							// past the ACK byte while scanning continues in IDLE.
							break;
						}

						if ( b == Constants.NACK) {
							fireEvent(EventType.NACK_READ, rawData);
							break;
						}

						if ( b == Constants.BEG ) {
							state = SEARCHING_FOR_END;
							break;
						}

						i++;
					}
					i++;
				} break;

				case SEARCHING_FOR_END:   {
					while ( i < len ) {
						byte b = buffer[i];

						if ( b == Constants.END ) {
							state = SEARCHING_FOR_FIRST_CRC_BYTE;
							// The end marker is stored, which is why MESSAGE_OK strips three
							// trailing bytes.
							currentMessage[currentPosition++] = Constants.END;
							break;
						}

						currentMessage[currentPosition++] = b;
						i++;
					}
					i++;
				} break;

				case SEARCHING_FOR_FIRST_CRC_BYTE:   {
					currentMessage[currentPosition++] = buffer[i];
					state = SEARCHING_FOR_SECOND_CRC_BYTE;
					i++;
				} break;

				case SEARCHING_FOR_SECOND_CRC_BYTE:   {
					currentMessage[currentPosition++] = buffer[i];
					state = IDLE;

					short crc = crcCalculator.crcFast ( currentMessage, currentPosition - 2 );
					// Masking the low byte keeps its sign from overwriting the high byte; for
					// example, bytes 0x12 and 0x9A give 0x129A.
					short crcInMessage = (short) ( ( currentMessage[currentPosition - 2] << 8 ) & 0xFF00
							| ( currentMessage[currentPosition - 1] ) & 0x00FF );
					if ( crc == crcInMessage ) {
						fireEvent(EventType.MESSAGE_OK, rawData);
					} else {
						fireEvent(EventType.MESSAGE_ERROR, rawData);
					}

					// Processing stops after one frame, so any bytes after the second CRC byte in
					// this chunk are not examined.
					return;
				}
			}
		}
	}

	protected void fireEvent ( EventType event,  byte[] rawMessage)
	{
		try {
			switch ( event ) {
				case ACK_READ: {
					Logger.logDebug(this, "reading ACK from ECR");
					Logger.logDebugVerbose(this, "FIRE EVENT : Raw Data : " + new String( rawMessage ));
					listener.ack();
				} break;

				case NACK_READ: {
					Logger.logWarning(this, "reading NACK from ECR");
					Logger.logDebugVerbose(this, "FIRE EVENT : Raw Data : " + new String( rawMessage ));
					listener.nack();
				} break;

				case MESSAGE_ERROR: {
					Logger.logWarning(this, "crc error");
				} break;

				case MESSAGE_OK: {
				    // For example, a 5-byte body plus end marker plus two CRC bytes gives
				    // currentPosition 8 and a 5-byte message.
				    byte[] tmp = new byte[currentPosition-3];
					System.arraycopy(currentMessage, 0, tmp, 0, currentPosition-3);
					Message m = new Message(tmp);
					Logger.logDebugVerbose(this, "reading message from ECR: " + m);
					Logger.logDebugVerbose(this, "FIRE EVENT : Raw Data : " + new String( rawMessage));
					listener.message(m);
				} break;
			}
		} catch (Throwable e) {
			e.printStackTrace ();
		}
	}

	@Override public void read ( int timeout) throws IOException
	{
            try {
                port.enableReceiveTimeout(timeout);
                int n = input.read(buffer);

                if (n!=-1) {
                    dataArrived(buffer, 0, n);

                    // After the first chunk, a short receive timeout lets the loop below gather
                    // the rest of a frame without waiting for the caller's timeout.
                    port.enableReceiveTimeout(10);

                    // keep reading until the current message is complete
                    while( state != IDLE) {
                        n = input.read(buffer);
                        // A timeout or end of stream ends the loop with any partial frame kept,
                        // and the next read() continues it.
                        if (n <= 0) {
                            break;
                        }
                        dataArrived(buffer, 0, n);
                    }
                }
            } catch (UnsupportedCommOperationException ex) {ex.printStackTrace();}
	}
}
