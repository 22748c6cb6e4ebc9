package ro.ixsanix.restaurant.modules.datecsfpemulator;

import java.io.IOException;
import java.util.Date;

import ro.ixsanix.ecr.datecs.nativeImpl.Wrapper;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;

/**
 * Polls the serial input and answers the framed protocol: 0x0a starts a frame, 0x0d ends the body
 * and is followed by exactly two check bytes (taken as such whatever their value), after which the
 * frame goes to the writer; a take (0x11) is answered with the status frame.
 */
class ReaderThread extends Thread {
	private final Module module;

	ReaderThread(Module module) {
		this.module = module;
	}

	public void run() {
		String buffer = "";
		int replyCRC = 0;
		String crc = "";
		try {
			do {
				boolean slept = false;
				// Bytes are drained while available; the 50 ms sleep happens only when a pass read
				// nothing.
				while (module.input.available() > 0) {
					slept = true;
					int readByte = module.input.read();
					if (replyCRC > 1) {
						crc += (char) readByte;
						replyCRC--;
					} else if (replyCRC == 1) {
						crc += (char) readByte;
						System.out.println("Received : " + buffer + " crc : "
								+ crc + " "
								+ Formatters.FULL_TIMESTAMP.format(new Date()));
						module.writer.frames.add(buffer);
						buffer = "";
						replyCRC = 0;
					} else if (readByte == 0xff) {
						continue;
					} else if (readByte == 0x06) {
						System.out.println("Received ACK : "
								+ Formatters.FULL_TIMESTAMP.format(new Date()));
						continue;
					} else if (readByte == 0x13) {
						byte[] cmdBuffer = new byte[2];
						module.input.read(cmdBuffer);
						System.out.println("Received Release : "
								+ Formatters.FULL_TIMESTAMP.format(new Date()));
					} else if (readByte == 0x11) { // take command
						byte[] cmdBuffer = new byte[3];
						module.input.read(cmdBuffer);
						System.out.println("Take : "
								+ Formatters.FULL_TIMESTAMP.format(new Date()));
						String reply = module.writer.status();
						// The frame is 0x0a, the reply, 0x0d and the CRC of the reply and 0x0d
						// (high byte first), as the driver frames its own commands.
						byte[] sendCommandBuffer = Wrapper.constructMessage(reply);
						synchronized (module.output) {
							module.output.write(sendCommandBuffer);
							module.output.flush();
						}
						System.out.println("Sent take reply : "
								+ Formatters.FULL_TIMESTAMP.format(new Date()));

					} else if (readByte == 0x0a) {
						buffer = "";
					} else if (readByte == 0x0d) {
						// Arms a countdown of two so the next two bytes are collected as the check
						// value instead of body text.
						replyCRC = 2;
						crc = "";
					} else {
						buffer += (char) readByte;
					}
				}
				if (!slept) {
					Thread.sleep(50);
				}
			} while (true);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (Throwable e) {
			Logger.logError(this, e);
		}
	}
}
