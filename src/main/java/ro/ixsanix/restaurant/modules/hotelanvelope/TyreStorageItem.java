/*
 * Mutable value object for one tyre line of a storage sheet. TyreStorageLogic reads it in several
 * places. It saves tire, wear, notes, position, zone, product, rim and sort fields as history
 * rows, and bills productId through invoices or orders. On contracts it prints price, discount,
 * advance, DOT, wear and rim details.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public class TyreStorageItem {
    /**
     * Id of the tyre record; printContract loads the tyre by this id to print its size, condition,
     * model and brand.
     */
    private int tireId;
    private String dotCode;
	private String wheelNote;
	private String observations;
    private String carPosition;
    private String depotZone;

	private float wear;
    private float advancePayment;
    private float discountAmount;
    private float totalPrice;
    private String serialCode;

    private float rimPrice;
    private float extraCharge;

    /**
     * Not read by TyreStorageLogic, which bills units passed in by the caller instead of this
     * quantity.
     */
    private int quantity;
    /**
     * Priced product used for billing; payOrder skips items whose value is 0 or below.
     */
    private int productId;
    /**
     * Saved with each history row; updateContract inserts rows in list order.
     */
    private int sortIndex;
    private String rimDetails;
    /**
     * When true, printContract prints rimDetails; when false, it prints "Fara janta" and ignores
     * rimDetails.
     */
    private boolean hasRim;
	
	public TyreStorageItem(){		
	}

    /**
     * Argument order differs from field order, and several arguments share a type (for example
     * advancePayment, discountAmount and totalPrice are all float), so swapped positional
     * arguments still compile and store values in the wrong fields.
     */
    public TyreStorageItem(int tireId, String serialCode, String rimDetails, float advancePayment, String dotCode,
                           int quantity, int productId, float discountAmount, boolean hasRim, float totalPrice,
                           String wheelNote, String observations, String carPosition, String depotZone,
                           float wear, float rimPrice, float extraCharge, int sortIndex) {
        this.tireId = tireId;
        this.serialCode = serialCode;
        this.rimDetails = rimDetails;
        this.advancePayment = advancePayment;
        this.dotCode = dotCode;
        this.quantity = quantity;
        this.productId = productId;
        this.discountAmount = discountAmount;
        this.hasRim = hasRim;
        this.totalPrice = totalPrice;
        this.wheelNote = wheelNote;
        this.observations = observations;
        this.carPosition = carPosition;
        this.depotZone = depotZone;
        this.wear = wear;
        this.rimPrice = rimPrice;
        this.extraCharge = extraCharge;
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public float getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(float extraCharge) {
        this.extraCharge = extraCharge;
    }

    public float getRimPrice() {
        return rimPrice;
    }

    public void setRimPrice(float rimPrice) {
        this.rimPrice = rimPrice;
    }

    public String getRimDetails() {
        return rimDetails;
    }

    public void setRimDetails(String rimDetails) {
        this.rimDetails = rimDetails;
    }

    public boolean getHasRim() {
        return hasRim;
    }

    public void setHasRim(boolean hasRim) {
        this.hasRim = hasRim;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public String getCarPosition() {
        return carPosition;
    }

    public void setCarPosition(String carPosition) {
        this.carPosition = carPosition;
    }

    public String getDepotZone() {
        return depotZone;
    }

    public void setDepotZone(String depotZone) {
        this.depotZone = depotZone;
    }

    public float getAdvancePayment() {
        return advancePayment;
    }

    public void setAdvancePayment(float advancePayment) {
        this.advancePayment = advancePayment;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDotCode() {
        return dotCode;
    }

    public void setDotCode(String dotCode) {
        this.dotCode = dotCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getWheelNote() {
        return wheelNote;
    }

    public void setWheelNote(String wheelNote) {
        this.wheelNote = wheelNote;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public float getWear() {
        return wear;
    }

    public void setWear(float wear) {
        this.wear = wear;
    }

    public int getTireId() {
        return tireId;
    }

    public void setTireId(int tireId) {
        this.tireId = tireId;
    }
}
