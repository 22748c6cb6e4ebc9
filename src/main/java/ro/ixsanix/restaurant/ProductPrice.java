/*
 * Keeps a product's price relative to its base price: each apply method turns its input into a
 * gross price, and applyGrossPrice then derives ratio, markup percent and margin using the single
 * VAT rate from TvaLogic, not a per-product rate. basePrice must be set first, since every formula
 * reads it.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.utils.tva.TvaLogic;

public class ProductPrice {

    private String productName;
    private float grossPrice;
    private float basePrice;
    private float ratio;
    private float markupPercent;
    private float margin;
    private int unitId = 0;
    private int sortOrder = 0;
    private boolean active;
    private boolean fixedPrice;

    /**
     * With base 10 and VAT rate 0.19, price 17.85 gives net 15, ratio about 1.5, markup about 50
     * and margin about 5. A base of 0 makes the float divisions yield Infinity or NaN rather than
     * throw.
     */
    public void applyGrossPrice(float price) {
        setGrossPrice(price);
        float newRatio = (float) (price / (basePrice * (1 + TvaLogic.getInstance().getCotaTva())));
        setRatio(newRatio);
        setMarkupPercent((newRatio - 1) * 100);
        setMargin((float) (price / (1 + TvaLogic.getInstance().getCotaTva()) - basePrice));
    }

    /**
     * Ratio 1.5 on base 10 at rate 0.19 gives 17.85, after which applyGrossPrice recomputes ratio
     * and the other fields from that price.
     */
    public void applyMarkupMultiplier(float ratio) {
        float price = (float) (ratio * basePrice * (1 + TvaLogic.getInstance().getCotaTva()));
        applyGrossPrice(price);
    }

    /**
     * Percent 50 becomes the multiplier 1.5, so base 10 at rate 0.19 again gives 17.85.
     */
    public void applyPercentMarkup(float percent) {
        float price = (float) ((percent + 100) / 100 * basePrice * (1 + TvaLogic.getInstance().getCotaTva()));
        applyGrossPrice(price);
    }

    /**
     * The amount is added to the net base before VAT: 5 on base 10 at 0.19 gives 17.85, so margin
     * comes back as 5.
     */
    public void applyAddedAmount(float amount) {
        float price = (float) ((amount + basePrice) * (1 + TvaLogic.getInstance().getCotaTva()));
        applyGrossPrice(price);
    }


    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getGrossPrice() {
        return grossPrice;
    }

    public void setGrossPrice(float grossPrice) {
        this.grossPrice = grossPrice;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getMarkupPercent() {
        return markupPercent;
    }

    public void setMarkupPercent(float markupPercent) {
        this.markupPercent = markupPercent;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFixedPrice(boolean fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public boolean isFixedPrice() {
        return fixedPrice;
    }
}
