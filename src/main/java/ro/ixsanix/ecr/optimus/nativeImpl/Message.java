/*
 * Pairs a message type, NOTHING until set, with a raw byte payload, and renders the payload as
 * text only for PACKED messages.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

public class Message {

	private Types type = Types.NOTHING;
	private byte[] data;

	public Message(){
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Types getType() {
		return type;
	}

	public void setType(Types type) {
		this.type = type;
	}

	public String toString() {
		if (type == Types.PACKED) {
			// The bytes are decoded with the platform default charset.
			return type + " " + new String(data);
		} else {
			return type + "";
		}
	}
}
