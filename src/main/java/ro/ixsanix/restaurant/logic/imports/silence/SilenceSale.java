/*
 * Holds one sale line of an order: the Product sold, a quantity, and an original price, discount
 * and price after discount, each stored as given, with plain getters and setters.
 */
package ro.ixsanix.restaurant.logic.imports.silence;

import ro.ixsanix.nomenclatura.Product;

public class SilenceSale 
{
	private float quantity;
	private float origPrice;
	private float discount;
	/**
	 * Stored as set, not derived here from origPrice and discount.
	 */
	private float priceAfterDiscount;
	private Product product;
	public Product getProduct() 
	{
		return product;
	}
	public void setProduct(Product product) 
	{
		this.product = product;
	}
	public float getQuantity() 
	{
		return quantity;
	}
	public void setQuantity(float quantity) 
	{
		this.quantity = quantity;
	}
	public float getDiscount() 
	{
		return discount;
	}
	public void setDiscount(float discount) 
	{
		this.discount = discount;
	}
	public float getOrigPrice() 
	{
		return origPrice;
	}
	public void setOrigPrice(float origPrice) 
	{
		this.origPrice = origPrice;
	}
	public float getPriceAfterDiscount() 
	{
		return priceAfterDiscount;
	}
	public void setPriceAfterDiscount(float priceAfterDiscount) 
	{
		this.priceAfterDiscount = priceAfterDiscount;
	}
}
