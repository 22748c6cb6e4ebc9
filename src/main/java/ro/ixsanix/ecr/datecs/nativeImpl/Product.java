/*
 * Holds one item bound for the cash register: its encoded message bytes, descriptive values and a
 * source label, plus delivery state that changes while it is sent. The first constructor builds a
 * priced PRODUCT line. The other two build lines of a given type with an empty name and a quantity
 * of 1, one of them with a percent. The error counter and the sent, confirmed and last-command
 * flags start at zero or false and are updated through their setters.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.Serializable;

import ro.ixsanix.utils.Logger;

public class Product implements Serializable, Cloneable {

    /**
     * Fixed so that objects serialized by an earlier run still deserialize, as long as the fields
     * stay compatible.
     */
    public static final long serialVersionUID = 5315623375743308372L;

    private String Name;

    private double Price;

    private double Quantity;

    private byte[] rawMessage;

    private MessageTypes itemType;

    private double percent;

    private String source;

    private int errCount;
    private boolean lastCommand;
    private boolean sentToEcr;
    private boolean confirmedByEcr;

    public Product(byte[] message, String itemName, double price, double quantity, String source) {
        this.rawMessage = message;
        this.Name = itemName;
        this.Price = price;
        this.Quantity = quantity;
        this.itemType = MessageTypes.PRODUCT;
        this.source = source;
    }

    /**
     * Price stays 0; only the percent and the type describe the line.
     */
    public Product(byte[] message, double percent, MessageTypes type, String source) {
        this.rawMessage = message;
        this.percent = percent;
        this.Name = "";
        this.Quantity = 1d;
        this.itemType = type;
        this.source = source;
    }

    /**
     * Price and percent both stay 0.
     */
    public Product(byte[] message, MessageTypes type, String source) {
        this.rawMessage = message;
        this.Name = "";
        this.Quantity = 1d;
        this.itemType = type;
        this.source = source;

    }

    public String getItemName() {
        return Name;
    }

    public double getItemPrice() {
        return Price;
    }

    public void setItemPrice(double newPrice) {
        Price = newPrice;
    }

    public double getItemQuantity() {
        return Quantity;
    }

    public MessageTypes getItemType() {
        return itemType;
    }

    public byte[] getRawMessage() {
        return rawMessage;
    }

    public double getPercent() {
        return percent;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Logs and lists that print a Product show only its source.
        return source;
    }

    /**
     * Makes a shallow copy but gives the copy its own message array, so changing the bytes of one
     * object leaves the other unchanged. Returns null if cloning fails.
     */
    @Override
    protected Product clone() {
        Product result = null;
        try {
            result = (Product) super.clone();
            result.rawMessage = rawMessage.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logException(this,e);
        }
        return result;
    }

    public int getErrCount() {
        return errCount;
    }

    public void setErrCount(int errCount) {
        this.errCount = errCount;
    }

    /**
     * Adds one to the count, which starts at 0.
     */
    public void increaseErrCount() {
        this.errCount++;
    }

    public boolean isLastCommand() {
        return lastCommand;
    }

    public void setLastCommand(boolean lastCommand) {
        this.lastCommand = lastCommand;
    }

    public boolean isSentToEcr() {
        return sentToEcr;
    }

    public void setSentToEcr(boolean sentToEcr) {
        this.sentToEcr = sentToEcr;
    }

    public boolean isConfirmedByEcr() {
        return confirmedByEcr;
    }

    public void setConfirmedByEcr(boolean confirmedByEcr) {
        this.confirmedByEcr = confirmedByEcr;
    }
}
