/*
 * Holds one row of values (a timestamp, a client name and id, an event id and three float amounts)
 * through plain getters and setters, with no validation or derived fields.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.sql.Timestamp;

public class FestiveEntry {
	private Timestamp data;
	private String client;
	/**
	 * Total, profit and cost are stored independently, and nothing here keeps profit equal to
	 * total minus cost.
	 */
	private float total;
	private float profit;
	private float cost;
	private int idEvent;

	/**
	 * Stays 0 until setIdClient is called, like the other unset int field.
	 */
	private int idClient;
	
	
	public int getIdClient() {
		return idClient;
	}
	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}
	public int getIdEvent() {
		return idEvent;
	}
	public void setIdEvent(int idEvent) {
		this.idEvent = idEvent;
	}
	public float getCost() {
		return cost;
	}
	public void setCost(float cost) {
		this.cost = cost;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client;
	}
	public Timestamp getData() {
		return data;
	}
	public void setData(Timestamp data) {
		this.data = data;
	}
	public float getProfit() {
		return profit;
	}
	public void setProfit(float profit) {
		this.profit = profit;
	}
	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
}
