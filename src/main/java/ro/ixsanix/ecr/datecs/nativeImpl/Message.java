/*
 * Holds a raw byte array as given and exposes it as bytes or text.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class Message {
   private byte[] data;

   public Message(byte[] data) {
      this.data = data;
   }

   public byte[] getData() {
      return data;
   }

   public String toString() {
      // Decodes with the platform's default charset.
      return new String(data);
   }
}
