/*
 * Builds the fixed-size command frames sent to the device and wraps reply types in Message
 * objects. Each built frame is 69 bytes filled with spaces. It holds STX, 'D', 'q' and a command
 * character, then right-aligned fields, with ETX at index 64 and four hex checksum characters at
 * 65 to 68 written by setCrc. A numeric field is the formatted number with its dot removed, placed
 * so that its last digit sits just before a fixed end offset. One Checksum16 is reset and reused
 * for every frame.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.util.Arrays;
import java.util.Vector;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.utils.Utils;

public class MessageFactory {
	
	
	public static final byte STX=0x02;
	public static final byte ETX=0x03;
	public static final byte EOT=0x04;
	public static final byte ENQ=0x05;
	
	public static final byte NAK=0x15;
	public static final byte ACK=0x06;
	
	public static final byte ERROR=0x40;

	/**
	 * START differs from the built frames: it uses 'S', is 45 bytes long, and its four trailing
	 * characters are fixed rather than computed by setCrc. newReceipt sends it after ENQ to open
	 * each session.
	 */
	public static byte[] START={STX,'S','q','1',
					'0','0','0','0','0','0','0','0','0',
					'0','0','0','0','0','0','0','0','0',
					'0','0','0','0','0','0','0','0','0',
					'0','0','0','0','0','0','0','0','0',ETX,
					'0','0','6','D'};

	private Checksum16 checksum=new Checksum16();
	
	
	
	/**
	 * The name takes bytes 4 to 21, cut to 18 characters, and codTva goes at 22. Price ends at 32,
	 * quantity at 42 and value at 52. If the formatter gives "12.50" for the price, "1250" lands
	 * in bytes 29 to 32.
	 */
	public byte[] buildSale(String name,double price,double quantity,char codTva,double value)
	{
		byte[] data=new byte[69];
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='1';
		
		if (name.length()>18){
			name=name.substring(0,18);
		}
		System.arraycopy(name.getBytes(), 0, data,4, name.length());
		
		data[22]=(byte) codTva;
		
		String p=Utils.getString2DecimalsNoTrunc(price).replace(".", "");
		System.arraycopy(p.getBytes(), 0, data,33-p.length(), p.length());
		
		String q=Utils.getString3DecimalsNoTrunc(quantity).replace(".", "");
		System.arraycopy(q.getBytes(), 0, data,43-q.length(), q.length());

		String valueS=Utils.getString2DecimalsNoTrunc(value).replace(".", "");
		System.arraycopy(valueS.getBytes(), 0, data,53-valueS.length(), valueS.length());
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;
	}
	
	/**
	 * Sums the payments per type, with CARD going into credit and CC into creditcard. A null or
	 * empty vector makes every payment zero, so the whole total becomes cash.
	 */
	public byte[] buildTotal(double total,Vector payments)
	{
		double cash=0;
		double check=0;
		double creditcard=0;
		double cupon=0;
		double credit=0;
		
		if (payments!=null && payments.size()>0){
			
			for (int i=0;i<payments.size();i++){
				Payment p=(Payment) payments.get(i);
				
				Payment.TYPE type=p.getType();
				double value = p.getValue();
				
				if (type==Payment.TYPE.CASH){
					cash+=value;
				}
				else if (type==Payment.TYPE.CHECK){
					check+=value;
				}
				else if (type==Payment.TYPE.CC){
					creditcard+=value;
				}
				else if (type==Payment.TYPE.COUPON){
					cupon+=value;
				}
				else if (type==Payment.TYPE.CARD){
					credit+=value;
				}				
			}
		}
		
		return buildTotal(total,cash,check,creditcard,cupon,credit);
	}
	
	public byte[] buildTotal(double total,double cash,double check,double creditcard,double cupon,double credit)
	{
		// plateste minim cash ca sa se consume totalul maxim
		
		if (total>cash+check+creditcard+cupon+credit){
			// For example, a total of 100.00 with 30.00 by card and no cash gives cash 70.00; an
			// overpayment is left as given.
			cash=cash+(total-cash-check-creditcard-cupon-credit);			
		}
		
		byte[] data=new byte[69];		
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='4';
		
		String t;
		
		// Total ends at 13 and cash at 23, and cash is always written. The other payment fields
		// end at 33, 43, 53 and 63 and stay blank unless positive.
		t=Utils.getString2DecimalsNoTrunc(total).replace(".", "");
		System.arraycopy(t.getBytes(), 0, data,14-t.length(), t.length());
		
		t=Utils.getString2DecimalsNoTrunc(cash).replace(".", "");
		System.arraycopy(t.getBytes(), 0, data,24-t.length(), t.length());
		
		if (check>0){
			t=Utils.getString2DecimalsNoTrunc(check).replace(".", "");
			System.arraycopy(t.getBytes(), 0, data,34-t.length(), t.length());
		}
		
		if (creditcard>0){
			t=Utils.getString2DecimalsNoTrunc(creditcard).replace(".", "");
			System.arraycopy(t.getBytes(), 0, data,44-t.length(), t.length());
		}
		
		if (cupon>0){
			t=Utils.getString2DecimalsNoTrunc(cupon).replace(".", "");
			System.arraycopy(t.getBytes(), 0, data,54-t.length(), t.length());
		}
		
		if (credit>0){
			t=Utils.getString2DecimalsNoTrunc(credit).replace(".", "");
			System.arraycopy(t.getBytes(), 0, data,64-t.length(), t.length());
		}
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;		
	}
	
	/**
	 * Carries only the command character '3' and no fields.
	 */
	public byte[] buildAnulare()
	{
		byte[] data=new byte[69];
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='3';
		
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;		
	}
	
	/**
	 * buildAdaos, buildAdaosTotal, buildDiscount and buildDiscountTotal differ only in the command
	 * character ('9', 'A', '5', '6'). Each places one value ending at index 13, and callers pass
	 * positive numbers, negating discounts.
	 */
	public byte[] buildAdaos(double p)
	{
		byte[] data=new byte[69];
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='9';
		
		String t=Utils.getString2DecimalsNoTrunc(p).replace(".", "");
		System.arraycopy(t.getBytes(), 0, data,14-t.length(), t.length());
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;		
	}

	public byte[] buildAdaosTotal(double p)
	{
		byte[] data=new byte[69];
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='A';
		
		String t=Utils.getString2DecimalsNoTrunc(p).replace(".", "");
		System.arraycopy(t.getBytes(), 0, data,14-t.length(), t.length());
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;		
	}	
	
	public byte[] buildDiscount(double p)
	{
		byte[] data=new byte[69];
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='5';
		
		String t=Utils.getString2DecimalsNoTrunc(p).replace(".", "");
		System.arraycopy(t.getBytes(), 0, data,14-t.length(), t.length());
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;		
	}
	
	public byte[] buildDiscountTotal(double p)
	{
		byte[] data=new byte[69];
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='6';
		
		String t=Utils.getString2DecimalsNoTrunc(p).replace(".", "");
		System.arraycopy(t.getBytes(), 0, data,14-t.length(), t.length());
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;		
	}	
	
	public byte[] buildComment(String c)
	{
		byte[] data=new byte[69];
		Arrays.fill(data, (byte)' ');
		
		data[0]=STX;
		data[1]='D';
		
		data[2]='q';
		data[3]='E';
		
		// Comments use the same slot as sale names: at most 18 characters starting at index 4.
		if (c.length()>18){
			c=c.substring(0,18);
		}
		System.arraycopy(c.getBytes(), 0, data,4, c.length());		
		
		data[data.length-5]=ETX;
		
		setCrc(data);
		
		return data;		
	}	
	
	public void setCrc(byte[] b)
	{
		checksum.reset();
		// With from 1 and to length-3, the loop covers bytes 1 to 64, from just after STX through
		// ETX, at positions 0 to 63; the trailer is left out.
		checksum.update(b, 1, b.length-3);
		byte[] crc=checksum.getBytes();
		
		// Each of the two checksum bytes becomes two hex digit characters, first digit then
		// second.
		b[b.length-4]=(byte) BinaryUtils.firstHexDigitAsString(crc[0]).charAt(0);
		b[b.length-3]=(byte) BinaryUtils.secondHexDigitAsString(crc[0]).charAt(0);
		b[b.length-2]=(byte) BinaryUtils.firstHexDigitAsString(crc[1]).charAt(0);
		b[b.length-1]=(byte) BinaryUtils.secondHexDigitAsString(crc[1]).charAt(0);
	}
	
	
	/**
	 * Reply Message builders, each carrying one Types value; only buildPacked also attaches data.
	 */
	public static Message buildAck()
	{
		Message m=new Message();
		m.setType(Types.ACK);
		return m;
	}
	
	public static Message buildNack()
	{
		Message m=new Message();
		m.setType(Types.NACK);
		return m;
	}
	
	public static Message buildTransmisionEnd()
	{
		Message m=new Message();
		m.setType(Types.END);
		return m;
	}
	
	public static Message buildError()
	{
		Message m=new Message();
		m.setType(Types.ERROR);
		return m;		
	}
	
	
	public static Message buildEnquire()
	{
		Message m=new Message();
		m.setType(Types.ENQUIRE);
		return m;		
	}
	
	public static Message buildPacked(byte[] data)
	{
		Message m=new Message();
		m.setType(Types.PACKED);
		m.setData(data);
		return m;		
	}

}
