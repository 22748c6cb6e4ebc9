/*
 * Flat record for one sales report row: category, product, quantity, prices, promotion, discount
 * and time strings. totalValue has no setter and is only assigned by computeTotal, so it reads 0
 * until that is called after price and quantity are set. equals compares category, subcategory,
 * product, quantity, price, totalValue and dateAndTime. Ids, barcode, original price, promotion,
 * discount and dataOra are ignored.
 */
package ro.ixsanix.restaurant.base.reports;

public class SalesEntry {
	
	private String category;
	private String subcategory;
	private String product;
	private String productCodBare;
	private float quantity;
	private float price;
	private float originalPrice;
	/**
	 * Derived value; see computeTotal.
	 */
	private float totalValue;
	private String dateAndTime;
	private int idProduct;
	private int idPromotion;
	private int idSale;
	
	private String promotion;
	private float discount;
	
	public int getIdSale() {
		return idSale;
	}
	public void setIdSale(int idSale) {
		this.idSale = idSale;
	}
	public float getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(float originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getDataOra() {
		return dataOra;
	}
	public void setDataOra(String dataOra) {
		// Stores the value trimmed of surrounding whitespace; a null argument throws
		// NullPointerException.
		this.dataOra = dataOra.trim();
	}
	private String dataOra;
	public String getProductCodBare() {
		return productCodBare;
	}
	public void setProductCodBare(String productCodBare) {
		this.productCodBare = productCodBare;
	}
	public void computeTotal() {
		// Uses the current price and quantity without discount: price 2.5 and quantity 4 give 10.
		// Call it again after either value changes.
		totalValue = price * quantity;
	}
	
	public int getIdPromotion() {
		return idPromotion;
	}
	public void setIdPromotion(int idPromotion) {
		this.idPromotion = idPromotion;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public int getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDateAndTime() {
		return dateAndTime;
	}
	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public float getQuantity() {
		return quantity;
	}
	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}
	public String getSubcategory() {
		return subcategory;
	}
	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}
	public float getTotalValue() {
		return totalValue;
	}
	@Override
	public String toString() {
		// Lists category, subcategory, product, quantity, price, totalValue and dateAndTime, each
		// on its own line.
		return "\n" + category + "\n" + subcategory + "\n" + product
				+ "\n" + quantity + "\n" + price + "\n" + totalValue
				+ "\n" + dateAndTime;
	}
	
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// Uses the exact runtime class, so an instance of a subclass never equals a plain
		// SalesEntry.
		if (!obj.getClass().equals(getClass())) return false;
		
		SalesEntry lSale = (SalesEntry)obj;
		
		if (category != null) {
			if (!category.equals(lSale.category)) return false;
		} else {
			if (lSale.category != null) return false;
		}
		
		if (subcategory != null) {
			if (!subcategory.equals(lSale.subcategory)) return false;
		} else {
			if (lSale.subcategory != null) return false;
		}
		
		if (product != null) {
			if (!product.equals(lSale.product)) return false;
		} else {
			if (lSale.product != null) return false;
		}
		
		// Floats are compared with !=, so values must match exactly, and a NaN quantity, price or
		// total never matches.
		if (quantity != lSale.quantity) return false;
		if (price != lSale.price) return false;
		if (totalValue != lSale.totalValue) return false;
		
		if (dateAndTime != null) {
			if (!dateAndTime.equals(lSale.dateAndTime)) return false;
		} else {
			if (lSale.dateAndTime != null) return false;
		}
		
		return true;
		
	}
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	
	
}
