/*
 * Describes one rule of a promotion: category, subcategory and product ids, where -1 leaves that
 * id unchecked, a value that Promotion.computePrice applies by promotion type, and a minimum order
 * value.
 */
package ro.ixsanix.promo;

public class PromotionElement {
	private int category;
	private int subcat;
	private int product;
	private float value;
	/**
	 * Written by Promotion.findElement on each match: 0 with no category, 1 category, 2
	 * subcategory, 3 product; isStrongerThan compares it.
	 */
	private int level;
	private float orderMinimValue;

	public float getOrderMinimValue() {
		return orderMinimValue;
	}

	public void setOrderMinimValue(float orderMinimValue) {
		this.orderMinimValue = orderMinimValue;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getProduct() {
		return product;
	}

	public void setProduct(int product) {
		this.product = product;
	}

	public int getSubcat() {
		return subcat;
	}

	public void setSubcat(int subcat) {
		this.subcat = subcat;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
