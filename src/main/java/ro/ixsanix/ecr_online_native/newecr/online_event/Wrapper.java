/*
 * Converts between raw register messages and their parsed form. getMessageData reads a buffer of
 * ';'-separated fields into a MessageData, taking the record type from field 2 and, for type 3,
 * the payment type and amount fields. getPartialMessage builds a ';'-separated article text, and
 * constructMessage wraps a text in a byte frame with a CRC. getMessageData and constructMessage
 * reuse instance buffers, so calls on one instance must not overlap.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

import ro.ixsanix.ecr_online_native.Crc;
import ro.ixsanix.utils.Utils;

public class Wrapper {
	
	
	/**
	 * Computes the frame checksum in constructMessage.
	 */
	private Crc crcCalculator;
	
	/**
	 * Scratch text shared by the field parses in getMessageData; most parses clear it before
	 * appending.
	 */
	private StringBuilder bufferCode;
	
	public Wrapper() {
		bufferCode = new StringBuilder();
		crcCalculator = new Crc();
	}
	
	/**
	 * Parses a ';' separated message received from the cash register.
	 * type 3 is a payment.
	 */
	public MessageData getMessageData(byte [] currentMessage, int currentPosition) {
		// The type stays UNDEFIEND when no type character is reached, for example when
		// currentPosition lies before field 2.
		MessageData messageData = new MessageData();
		messageData.setType(CodeTypes.UNDEFIEND);
		try {
		
		int k = 0;
		//serial of the message
		bufferCode.delete(0, bufferCode.length());
		for (int i = 0; i < currentMessage.length && i < 6; i++) {
			byte b = currentMessage[i];
			bufferCode.append((char )b);
		}
		messageData.setSeria(bufferCode.toString());
		//sequence
		byte seq = currentMessage[7];
		// Byte 7 holds the sequence digit: ASCII 48..57 ('0'..'9') becomes 0..9, anything else 0.
		// For 'SER001;4;3;...' the series is SER001 and the sequence 4. A buffer shorter than
		// eight bytes throws, and the catch turns that into ERROR.
		if (seq >= 48 && seq <= 57) {
			seq -= 48;
		} else {
			seq = 0;
		}
		messageData.setSequance(seq + "");
		bufferCode.delete(0, bufferCode.length());
		
		// k counts the ';' separators consumed so far, so it is the index of the field that i is
		// in; only bytes before currentPosition are read. In 'SER001;4;3;...' the separators at
		// bytes 6 and 8 bring k to 2 on the '3' at byte 9.
		for (int i = 0; i < currentPosition; i++) {
			// Field 2 holds the record type character.
			if (k ==2) {
				char c = (char) currentMessage[i];
				switch (c)	{
				case '1':
					messageData.setType(CodeTypes.TYPE_1);
					break;
				case '3':
					bufferCode.delete(0, bufferCode.length());
					i++;
					
					// A payment record needs ';' right after its type character; otherwise the
					// result returns with its type still UNDEFIEND.
					if (currentMessage[i] != (byte) ';') {
						return messageData;
					}
					
					k++;
					
					//tipul platii
					i++;
					char type = (char) currentMessage[i];
					switch (type) {
					case '1':
						messageData.setPaymentType(PaymentType.CEC);
						break;
					case '2':
						messageData.setPaymentType(PaymentType.EUR);
						break;
					case '3':
						messageData.setPaymentType(PaymentType.TICKET);
						break;
					// An empty payment-type field means cash: this ';' is its separator, so k is
					// raised here instead of at the inner-loop check.
					case ';':
						messageData.setPaymentType(PaymentType.NUMERAR);
						k++;
						break;
					default:
						return messageData;
					}
					
					i++;
					
					// Walks the rest of the payment record with k as field index: 8 receipt
					// number, 9 Z number, 10 rest to pay, 11 receipt total, 19 current total. Each
					// parse stops on the ';' so the check below counts it. An empty or non-numeric
					// number field makes Integer.parseInt throw, and the catch reports ERROR.
					for (; i < currentPosition; i++) {
						if (k == 19) {
							bufferCode.delete(0, bufferCode.length());
							for (; i < currentPosition; i++) {
								byte b = currentMessage[i];
								if (b == (byte) ';') {
									break;
								} else {
									bufferCode.append((char) b);
								}
							}
							double total = Utils.parseDouble(bufferCode.toString());
							messageData.setCurrentTotal(total);
						} else if (k == 10) {
							bufferCode.delete(0, bufferCode.length());
							for (; i < currentPosition; i++) {
								byte b = currentMessage[i];
								if (b == (byte) ';') {
									break;
								} else {
									bufferCode.append((char) b);
								}
							}
							double restPlata = Utils.parseDouble(bufferCode.toString());
							messageData.setRestDePlata(restPlata);
						} else if (k == 11) {
							bufferCode.delete(0, bufferCode.length());
							for (; i < currentPosition; i++) {
								byte b = currentMessage[i];
								if (b == (byte) ';') {
									break;
								} else {
									bufferCode.append((char) b);
								}
							}
							double totalBon = Utils.parseDouble(bufferCode.toString());
							messageData.setTotalBon(totalBon);
						} else if (k == 9) {
							bufferCode.delete(0, bufferCode.length());
							for (; i < currentPosition; i++) {
								byte b = currentMessage[i];
								if (b == (byte) ';') {
									break;
								} else {
									bufferCode.append((char) b);
								}
							}
							int nrZ = Integer.parseInt(bufferCode.toString());
							messageData.setNrZ(nrZ);
						} else if (k == 8) {
							bufferCode.delete(0, bufferCode.length());
							for (; i < currentPosition; i++) {
								byte b = currentMessage[i];
								if (b == (byte) ';') {
									break;
								} else {
									bufferCode.append((char) b);
								}
							}
							int nrBon = Integer.parseInt(bufferCode.toString());
							messageData.setNrBon(nrBon);
						}
				
						if (currentMessage[i] == (byte) ';') {
							k++;
						}
					}
					
					
					// The inner loop has consumed everything up to currentPosition, so the outer
					// loop ends after this record.
					messageData.setType(CodeTypes.TYPE_3);
					break;
				case '7':
					messageData.setType(CodeTypes.TYPE_7);
					break;
				case 'A':
					messageData.setType(CodeTypes.TYPE_A);
					return messageData;
				case 'B':
					messageData.setType(CodeTypes.TYPE_B);
					return messageData;
				case 'F':
					messageData.setType(CodeTypes.TYPE_B);
					return messageData;
				default:
					break;
				
				}
				
				// For the other types i moves onto the byte after the type character; when that is
				// ';' the check below raises k to 3.
				i = i + 1;
			}  else if (k == 3) {
				// Field 3 is the code; bufferCode is empty here because it was cleared after the
				// sequence and untouched since.
				for (; i < currentPosition; i++) {
					byte b = currentMessage[i];
					if (b == (byte) ';') {
						break;
					} else {
						bufferCode.append((char) b);
					}
				}
				messageData.setCode(bufferCode.toString());
			} else if (k == 4) {
				//field not used
			} else if (k == 5) {
				bufferCode.delete(0, bufferCode.length());
				for (; i < currentPosition; i++) {
					byte b = currentMessage[i];
					if (b == (byte) ';') {
						break;
					} else {
						bufferCode.append((char) b);
					}
				}
				double quantity = Utils.parseDouble(bufferCode.toString());
				messageData.setQuantity(quantity);
			} else if (k == 6) {
				// Fields after the quantity are not read; parsing ends at field 6.
				return messageData;
			}
			
			if (i < currentPosition &&  currentMessage[i] == (byte) ';') {
				k++;
			}
			
		}
		
		} catch (Throwable ex) {
			ex.printStackTrace();
			messageData.setType(CodeTypes.ERROR);
			return messageData;
		}
		
		
		return messageData;
	}
	
	/**
	 * article name, article price, article existing quantity,
	 * departement, group, tva number    
	 */
	public String getPartialMessage(String articleName, String price,
			                String existingQuantity, String departement,
			                String group, String tvaNumber	) {
		// Builds ';name;price;qty;dept;group;tva;;;' without escaping:
		// ('Apa','2.50','10','1','2','1') gives ';Apa;2.50;10;1;2;1;;;'. A ';' inside an argument
		// would shift later fields.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(';');
		buffer.append(articleName);
		buffer.append(';');
		buffer.append(price);
		buffer.append(';');
		buffer.append(existingQuantity);
		buffer.append(';');
		buffer.append(departement);
		buffer.append(';');
		buffer.append(group);
		buffer.append(';');
		buffer.append(tvaNumber);
		buffer.append(";;;");
		
		return buffer.toString();
	}

	/**
	 * Copy of body plus 0x0D fed to the CRC; its 256 bytes limit constructMessage to messages of
	 * at most 255 chars.
	 */
	private byte [] temp_buffer_for_construct = new byte[256];
	
	public byte [] constructMessage(String message) {
		
		int numberOf_0xFF_atSTART = 4;
		int numberOf_0xFF_atEND = 5 ;
		// Frame length is message length plus 13: four 0xFF, 0x0A, body, 0x0D, two CRC bytes and
		// five trailing 0xFF. For 'AB' that is 15 bytes: FF FF FF FF 0A 41 42 0D, CRC high, CRC
		// low, FF FF FF FF FF.
		byte [] tempBuffer = new byte[numberOf_0xFF_atSTART+numberOf_0xFF_atEND+message.length()+4];
		//First 255
		int j = 0;
		
		for (; j < numberOf_0xFF_atSTART; j++) {
			tempBuffer[j] = (byte) 0xFF;
		}
		//start of message
		tempBuffer[j++] = 0x0A;
		
		//body of message
		int i = 0;
		for (; i < message.length(); i++) {
			// Each char is cut to its low byte, so only single-byte characters pass unchanged.
			temp_buffer_for_construct[i] = tempBuffer[j] = (byte) message.charAt(i);
			j++;
		}
		
		temp_buffer_for_construct[i++] = 0x0D;
		tempBuffer[j] =  0x0D;
		j++;
		// The CRC covers the body and the 0x0D, not the leading 0x0A or the 0xFF padding.
		short crc = crcCalculator.crcFast(temp_buffer_for_construct, i);
		byte bite1 = (byte) (crc & 0xFF);
		crc >>= 8;
		byte bite0 = (byte) (crc & 0xFF);
		crc >>= 8;
		// High byte goes first: a CRC of 0x1234 is written as 0x12 then 0x34.
		tempBuffer[j++] = bite0;
		tempBuffer[j++] = bite1;
		//Last 255
		for (; j < tempBuffer.length; j++) {
			tempBuffer[j] = (byte)0xFF;
		}
		
		return tempBuffer;
	}
	
	
}
