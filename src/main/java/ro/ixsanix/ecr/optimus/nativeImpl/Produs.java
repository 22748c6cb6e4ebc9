/*
 * One sale line of a Bon: name, price, quantity, an adaos percent and the codTva character.
 * newReceipt reads it to build sale frames.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.io.Serializable;

import ro.ixsanix.utils.Utils;

public class Produs implements Serializable{

	private String name;
	private double price;
	private double quantity;
	private double adaos;
	private char codTva;
	
	public Produs(String name,double price,double quantity,double adaos,char codTva){
		setName(name);
		setPrice(price);
		setQuantity(quantity);
		setAdaos(adaos);
		setCodTva(codTva);
	}
	
	/**
	 * Leaves adaos at 0, so newReceipt sends no adaos or discount frame for the line.
	 */
	public Produs(String name,double price,double quantity,char codTva){
		this(name,price,quantity,0,codTva);
	}
	
	public void setCodTva(char codTva) {
		this.codTva = codTva;
	}
	
	public char getCodTva() {
		return codTva;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		// The price passes through a 2-decimal string and back, so it is stored already rounded
		// before newReceipt rounds it again.
		this.price = Utils.parseDouble(Utils.getString2Decimals(price));
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		// Quantity is kept to 3 decimals in the same way.
		this.quantity = Utils.parseDouble(Utils.getString3Decimals(quantity));
	}
	
	public void setAdaos(double adaos) {
		this.adaos=adaos;
	}
	
	public double getAdaos() {
		return adaos;
	}

	public String toString(){
		StringBuilder buffer=new StringBuilder();
		buffer.append("Produs nume = "+name);
		buffer.append(", price = "+price);
		buffer.append(", quantity = "+quantity);
		buffer.append(adaos!=0?", adaos = "+adaos:"");
		buffer.append(", tva = "+codTva);
		
		return buffer.toString();
	}
	
}
