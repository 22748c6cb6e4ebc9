/*
 * Holds one receipt line: the message bytes plus either product name, price and quantity, or a
 * percentage, or just a type. Non-product constructors set an empty name and quantity 1, and leave
 * price and percent at 0.0 unless given. The byte array is stored and returned as the same
 * reference.
 */
package ro.ixsanix.ecr_online_native;

public class OneItemFromBonInfo
{
	private double percent;
	private String Name;
	private double Price;
	private int Quantity;
	private MessageTypes itemType;
	private byte[] itemMessage;
	
	public OneItemFromBonInfo(byte[] message, String itemName, double price, int quantity)
	{
		itemMessage = message;
		Name = itemName;
		Price = price;
		Quantity = quantity;
		itemType = MessageTypes.PRODUCT;
	}
	
	public OneItemFromBonInfo(byte[] message, double percent, MessageTypes type)
	{
		itemMessage = message;
		this.percent = percent;
		Name = "";
		Quantity = 1;
		itemType = type;
	}
	
	public OneItemFromBonInfo(byte[] message, MessageTypes type)
	{
		itemMessage = message;
		Name = "";
		Quantity = 1;
		itemType = type;
	}
	
	public String getItemName()
	{
		return Name;
	}
	
	public double getItemPrice()
	{
		return Price;
	}
	
	public int getItemQuantity()
	{
		return Quantity;
	}
	
	public MessageTypes getItemType()
	{
		return itemType;
	}
	
	public byte[] getItemMessage()
	{
		return itemMessage;
	}

	public double getPercent()
	{
		return percent;
	}
}
