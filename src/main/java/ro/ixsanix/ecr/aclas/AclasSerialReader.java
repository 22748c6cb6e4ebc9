/*
 * Turns incoming register bytes into queued messages with a state machine. The state and the
 * partial frame persist between calls, so a frame split across reads is still assembled. read
 * never returns null.
 */
package ro.ixsanix.ecr.aclas;

import purejavacomm.SerialPort;

import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.ecr.SerialReaderImplSingleThread;
import ro.ixsanix.ecr.optimus.nativeImpl.Message;
import ro.ixsanix.ecr.optimus.nativeImpl.MessageFactory;

public class AclasSerialReader extends SerialReaderImplSingleThread {
	private int state = 0;
	private byte[] buffer2 = new byte[1024];
	private int bufferLength = 0;

	public AclasSerialReader(InputStream isIn, SerialPort serialPort) {
		super(isIn, serialPort);
	}

	protected void dataArrived(byte[] buff, int index, int endIndex) {
		for (int i = index; i < endIndex; i++) {
			byte b = buff[i];
			// In state 0 the control codes ACK, EOT, NAK and ENQ, plus byte 64, each become a
			// one-byte message. STX (2) starts a frame, and any other byte is dropped.
			switch (state) {
				case 0:
					switch (b) {
						case 6:
							state = 0;
							addMessage(MessageFactory.buildAck());
							break;
						case 4:
							state = 0;
							addMessage(MessageFactory.buildTransmisionEnd());
							break;
						case 21:
							state = 0;
							addMessage(MessageFactory.buildNack());
							break;
						case 5:
							state = 0;
							addMessage(MessageFactory.buildEnquire());
							break;
						case 64:
							state = 0;
							addMessage(MessageFactory.buildError());
							break;
						case 2:
							state = 1;
							buffer2[bufferLength++] = b;
							break;
						default:
					}
					break;
				case 1:
					buffer2[bufferLength++] = b;
					// After ETX (3), states 2 to 5 take exactly four more bytes, and the fourth
					// completes the frame. For example, STX, two data bytes, ETX and four trailer
					// bytes give an 8-byte packed message.
					if (b == 3)
						state = 2;
					break;
				case 2:
					state = 3;
					buffer2[bufferLength++] = b;
					break;
				case 3:
					state = 4;
					buffer2[bufferLength++] = b;
					break;
				case 4:
					state = 5;
					buffer2[bufferLength++] = b;
					break;
				case 5:
					state = 0;
					buffer2[bufferLength++] = b;
					byte[] outBuffer = new byte[bufferLength];
					System.arraycopy(buffer2, 0, outBuffer, 0, bufferLength);
					addMessage(MessageFactory.buildPacked(outBuffer));
					bufferLength = 0;
					break;
				default:
			}
		}
	}

	public Message read(int priority) throws IOException {
		Message msg = (Message) super.read(priority);
		// An empty Message stands in for null, so callers need no null check.
		if (msg == null) {
			msg = new Message();
		}
		return msg;
	}
}
