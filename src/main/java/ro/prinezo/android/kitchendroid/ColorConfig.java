/*
 * Holds a foreground and background color string for each of five parts of a displayed kitchen
 * item: header, hour, options, product and quantity. KitchenDroidConfiguration keeps one instance
 * per status. Values are stored exactly as given, with no parsing, defaulting or validation, so
 * null or malformed strings pass through unchanged to whatever draws with them.
 */
package ro.prinezo.android.kitchendroid;

public class ColorConfig {
	
	/**
	 * The color format is not checked anywhere in this class.
	 */
	private String productFgColor;
	private String productBgColor;
	
	private String quantityFgColor;
	private String quantityBgColor;
	
	private String optionsFgColor;
	private String optionsBgColor;
	
	private String headerFgColor;
	private String headerBgColor;
	
	private String hourFgColor;
	private String hourBgColor;
	
	/**
	 * Arguments come part by part in the order header, hour, options, product, quantity, with
	 * background before foreground for each part. This differs from the field order, so positional
	 * callers must follow the parameter list and not the fields.
	 */
	public ColorConfig(String headerBgColor,
			String headerFgColor,
			String hourBgColor,
			String hourFgColor,
			String optionsBgColor,
			String optionsFgColor,
			String productBgColor,
			String productFgColor,
			String quantityBgColor,
			String quantityFgColor) {
	
		this.headerBgColor = headerBgColor;
		this.headerFgColor = headerFgColor;
		this.hourBgColor = hourBgColor;
		this.hourFgColor = hourFgColor;
		this.optionsBgColor = optionsBgColor;
		this.optionsFgColor = optionsFgColor;
		this.productBgColor = productBgColor;
		this.productFgColor = productFgColor;
		this.quantityBgColor = quantityBgColor;
		this.quantityFgColor = quantityFgColor;
	}

	public String getHeaderBgColor() {
		return headerBgColor;
	}

	public void setHeaderBgColor(String headerBgColor) {
		this.headerBgColor = headerBgColor;
	}

	public String getHeaderFgColor() {
		return headerFgColor;
	}

	public void setHeaderFgColor(String headerFgColor) {
		this.headerFgColor = headerFgColor;
	}

	public String getOptionsBgColor() {
		return optionsBgColor;
	}

	public void setOptionsBgColor(String optionsBgColor) {
		this.optionsBgColor = optionsBgColor;
	}

	public String getOptionsFgColor() {
		return optionsFgColor;
	}

	public void setOptionsFgColor(String optionsFgColor) {
		this.optionsFgColor = optionsFgColor;
	}

	public String getProductBgColor() {
		return productBgColor;
	}

	public void setProductBgColor(String productBgColor) {
		this.productBgColor = productBgColor;
	}

	public String getProductFgColor() {
		return productFgColor;
	}

	public void setProductFgColor(String productFgColor) {
		this.productFgColor = productFgColor;
	}

	public String getQuantityBgColor() {
		return quantityBgColor;
	}

	public void setQuantityBgColor(String quantityBgColor) {
		this.quantityBgColor = quantityBgColor;
	}

	public String getQuantityFgColor() {
		return quantityFgColor;
	}

	public void setQuantityFgColor(String quantityFgColor) {
		this.quantityFgColor = quantityFgColor;
	}

	public String getHourBgColor() {
		return hourBgColor;
	}

	public void setHourBgColor(String hourBgColor) {
		this.hourBgColor = hourBgColor;
	}

	public String getHourFgColor() {
		return hourFgColor;
	}

	public void setHourFgColor(String hourFgColor) {
		this.hourFgColor = hourFgColor;
	}

	
	
	
	
}
