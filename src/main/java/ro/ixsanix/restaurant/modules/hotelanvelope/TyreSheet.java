/*
 * Carries one tyre storage sheet for a client and car, mostly as plain getter and setter pairs. It
 * holds the identifiers, the start and end timestamps, the tyre count, quantity, discount, status
 * and an order number. The payment figures paid, unpaid and total have no setters in this class.
 * They are read only through getPaid and the combined getPaymentSummary text.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.sql.Timestamp;

import ro.ixsanix.utils.Utils;

public class TyreSheet {
    private int id;
    private int clientId;
    /**
     * The date is kept as text, separate from the startTime and endTime timestamps.
     */
    private String date;
    private String clientName;
    private Timestamp startTime;
    private String carNumber;
    /**
     * The tyre count and the quantity are two independent fields, and nothing here keeps them in
     * step.
     */
    private int tyreCount;
    private String status;
    private float discount;
    private int quantity;
    private float paid;
    private float unpaid;
    private float total;
    /**
     * Stays null until setEndTime is called.
     */
    private Timestamp endTime;
    private int sequence;

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * Joins paid, unpaid and total in that order, each formatted by Utils.getString2Decimals, with
     * " / " between them.
     */
    public String getPaymentSummary(){
        return Utils.getString2Decimals(paid) + " / " + Utils.getString2Decimals(unpaid) + " / " + Utils.getString2Decimals(total);
    }

    public float getPaid() {
        return paid;
    }

    public int getTyreCount() {
        return tyreCount;
    }

    public void setTyreCount(int tyreCount) {
        this.tyreCount = tyreCount;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
