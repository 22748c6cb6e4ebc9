/*
 * Builds the payload for putting cash into the drawer: the constructor sets command 83 and stores
 * the amount in the ten-character P10 field of data.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;

public class AclasMessageDrawerCashEntry extends AclasMessage {
//  Introducere numerar
//  P10 - suma
  
    public AclasMessageDrawerCashEntry(float numerar) {
        command = "83";
        // The amount goes through FloatUtils.convertToLong with two decimals before it is fitted
        // to the P10 width.
        data = (Utils.getStringMaxSize(10, "" + FloatUtils.convertToLong(numerar, 2), '0', true)).getBytes();
    }
    
    /**
     * Returns a fixed frame built byte by byte, independent of any constructed instance and of the
     * amount passed to the constructor.
     */
    public static byte[] getTestMessage() {
        byte[] ret = new byte[20];
        ret[0] = (byte) 0xc0; // stx
        ret[1] = 40;   // length
        ret[2] = (byte) 0xaa; // sync1
        ret[3] = 0x55; // sync2
        ret[4] = '8';  // command
        ret[5] = '3';
        ret[6] = '0';  // numerar
        ret[7] = '0';
        ret[8] = '0';
        ret[9] = '0';
        ret[10] = '0';
        ret[11] = '5';
        ret[12] = '0';
        ret[13] = '0';
        ret[14] = '0';
        ret[15] = '0';
        ret[16] = (byte) 0x88; // crc
        ret[17] = (byte) 0xc0; 
        ret[18] = (byte) 0xc0;
        ret[19] = (byte) 0xc0;
        return ret;
    }
    
    
}
