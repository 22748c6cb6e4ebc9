/*
 * Value object for one row of a recipe listing, holding category, product name, price, recipe and
 * product ids, quantity, description and the uzIntern flag. All fields are set once in the
 * constructor and there are no setters, so a row changes only by building a new one.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

public class RecipeRow
{
	private String category;
	private String productName;
	private String description;

	private int recipeId;
	private int productId;
	/**
	 * quantity and description have no getter, so they are stored but cannot be read through this
	 * class.
	 */
	private int quantity;
	private float price;
	private boolean uzIntern;

	public RecipeRow( String category, String productName, float price,
			int recipeId, int productId, int quantity, String description,
			boolean uzIntern )
	{
		this.category = category;
		this.productName = productName;
		this.price = price;
		this.recipeId = recipeId;
		this.productId = productId;
		this.quantity = quantity;
		this.description = description;
		this.uzIntern = uzIntern;
	}
	
	public boolean isUzIntern()
	{
		return uzIntern;
	}
	
	public String getCategory()
	{
		return category;
	}

	public String getProductName()
	{
		return productName;
	}

	public float getPrice()
	{
		return price;
	}
	
	public int getProductId()
	{
		return productId;
	}

	public int getRecipeId()
	{
		return recipeId;
	}
}
