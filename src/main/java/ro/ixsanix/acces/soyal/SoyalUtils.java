/*
 * Builds, parses and checks reader frames laid out as 0x7E, a length byte, the device ID, the
 * data, an XOR byte and a SUM byte. wrapData assembles outgoing frames for the command builders.
 * readMessage pulls one frame from a stream and getShortArray widens it to unsigned values.
 * verifyXOR and verifySUM check it before the field getters read card, reader and extension
 * values.
 */
package ro.ixsanix.acces.soyal;

import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.utils.Utils;

public class SoyalUtils
{
  /**
   * Skips input until 0x7E, then reads a length byte n and n more bytes, returning n+2 bytes; a
   * zero or -1 read causes a 100 ms sleep and another scan.
   */
  public static byte[] readMessage(InputStream in) throws IOException{
    int size = 0, i;

    for(;;){ // citim pana primim start de mesaj
      int byteRead = in.read();

      if (byteRead > 0) { // nu avem nici un caracter special pentru cautarea in inputstream
        if (byteRead == 0x7E) { // starteaza un mesaj
          size = in.read();

          if (size > 0) {
            byte[] buf = new byte[size + 2];
            buf[0] = 0x7E; // start of message
            buf[1] = (byte) size; // size
            for (i = 0; i < size; ++i) {
              int value = in.read();

              buf[i + 2] = (byte) value;
            }

            return buf;
          }
          else{
            try
            {
              Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }          
          }
        }
        continue;
      }
      
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  /**
   * Keeps the low 8 bits, e.g. 230 becomes byte -26.
   */
  public static byte[] getBytes(short[] shorts){
    byte[] result = new byte[shorts.length];
    
    for(int i = 0; i < result.length; ++i)
      result[i] = (byte) (shorts[i] % 256);
    
    return result;
  }

  public static short[] getLastEventLogMessage(int deviceId){
    short[] data = new short[255];
    data[0] = 0x25;
    data[1] = 0xDB;
    return wrapData(data, deviceId, 2);
  }

  // asculta la cititoarele de pe bus
  public static short[] enterOnlineMode(int deviceId){
    short[] data = new short[255];
    data[0] = 0x18;
    return wrapData(data, deviceId, 1);
  }
  
  public static short[] getAuthOK(int deviceId){
    short[] data = new short[255];
    data[0] = 0x04;
    return wrapData(data, deviceId, 1);
  }
  
  public static short[] getEraseEventLog(int deviceId){
    short[] data = new short[255];
    data[0] = 0x2D;
    return wrapData(data, deviceId, 1);
  }

  public static short[] getAuthFailed(int deviceId){
    short[] data = new short[255];
    data[0] = 0x05;
    return wrapData(data, deviceId, 1);
  }

  public static short[] buildMessageFromReader(int deviceId){
    short[] data = {0x0B, 0x01, 0x31, 0x31, 0x16, 0x01, 0x1F, 0x08, 0x08, 0x01, 0x00, 0x01, 0x00, 0x00, 0x18, 0x00, 0x00, 0x40, 0x01, 0x80, 0x54, 0x63, 0x12, 0x34, 0x56, 0x78};
    return wrapData(data, deviceId, 26);
  }

  /**
   * Only the first dataSize values are copied, so callers pass 255-element buffers with size 1 or
   * 2. Example: deviceId 1, data 0x18, size 1 gives 7E 04 01 18 E6 FF, where 4 counts the ID,
   * data, XOR and SUM bytes.
   */
  public static short[] wrapData(short[] data, int deviceId, int dataSize){
    short[] result = new short[dataSize + 5];

    result[0] = 0x7E;
    result[1] = (short) (dataSize + 3); // trebuie sa punem si ID-ul, si XOR si SUM
    result[2] = (short) deviceId; // ID-ul device-ului la care vrem sa ajunga mesajul

    System.arraycopy(data, 0, result, 3, dataSize); // copiem si datele in arrayul pe care il trimitem ..

    // XOR covers the ID and data; SUM then covers those plus the XOR byte.
    short xor = computeXOR(result, 2, result.length - 2);
    result[result.length - 2] = xor; // punem si XOR-ul..

    short sum = computeSUM(result, 2, result.length - 1);
    result[result.length - 1] = sum; // si in final trebuie sa mai punem si SUM-ul..

    return result;
  }
  
  public static short computeXOR(short[] data, int startIndex, int stopIndex){
    // Seeded with 0xFF, so an empty range yields 0xFF, e.g. 0xFF ^ 0x01 ^ 0x18 = 0xE6.
    short result = 0xFF;

    for(int i = startIndex; i < stopIndex; ++i){
      short d = data[i];

      result = (short) (result ^ d);
    }

    result = (short) (result % 256);

    return result;
  }
  
  public static short computeSUM(short[] data, int startIndex, int stopIndex){
    short result = 0;

    for(int i = startIndex; i < stopIndex; ++i){
      short value = data[i];
      result += value;
    }

    // Wraps the total to one byte, e.g. 1 + 0x18 + 0xE6 = 255 stays 0xFF, while 300 would become
    // 44.
    result = (short) (result % 256);
    
    return result;
  }  
  
  public static boolean verifySUM(short[] data){
    short declaredSUM = data[data.length - 1];
    short computedSUM = computeSUM(data, 2, data.length - 1);
    
    return declaredSUM == computedSUM;
  }
  
  /**
   * Java bytes are signed, so 0x80..0xFF arrive as -128..-1 and get 256 added, e.g. -26 becomes
   * 230.
   */
  public static short[] getShortArray(byte[] data){
    short[] result = new short[data.length];
    for(int i = 0; i < data.length; ++i){
      result[i] = data[i];
      
      if (result[i] < 0) // pentru caracterele care trec de byte-ul cu semn..
        result[i] += 256;
    }
    
    return result;
  }

  public static boolean verifyXOR(short[] data){
    short declaredXOR = data[data.length - 2];
    short computedXOR = computeXOR(data, 2, data.length - 2);
    
    return declaredXOR == computedXOR;
  }

  // returneaza nr cardului ca "001_00001"
  public static String getCardNumberOnline(short[] data){
    // Site and card are big-endian 16-bit values at indices 7-8 and 11-12, e.g. 0x01,0x2C gives
    // 300, then padded by Utils.getStringMaxSize to 3 and 5 characters with '0'.
    short siteHi = data[7];
    short siteLo = data[8];
    short cardHi = data[11];
    short cardLo = data[12];
    
    String site =  siteHi * 256 + siteLo + "";
    site = Utils.getStringMaxSize(3, site, '0', true);
    
    String card =  cardHi * 256 + cardLo + "";
    card = Utils.getStringMaxSize(5, card, '0', true);
    
    return site + "_" + card;
  }

  public static boolean isCardOnlineRead(short[] data){
    // mesajul de citire card trebuie sa contina si numarul cardului
    return data.length > 12 && data[5] == 0x02;
  }

  /**
   * Index 3 is the first byte after the device ID in the frame layout.
   */
  public static boolean isCardOnlineResponse(short[] data){
    return data.length > 3 && data[3] == 0x09;
  }

  public static int getOnlineReader(short[] data){
    System.out.println("Get Online Reader " + data[4]);
    return data[4];
  }
  
  /**
   * With XOR and SUM trailing, length-3 is the last data byte.
   */
  public static int getOnlineReaderExt(short[] data){
    // extensia cititorului este al treilea octet de la coada
    int readerInt = data[data.length - 3]; 
    
    System.out.println("Get Online Ext : data.legth = " + data.length + " ext : " + readerInt);
    
    return readerInt;
  }

}
