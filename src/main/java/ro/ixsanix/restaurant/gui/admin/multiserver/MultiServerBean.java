/*
 * Holds one server's connection details (name, ip, port) plus figures that are filled in through
 * setters and read back through getters. getServerDetails joins the connection details into one
 * label string.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import ro.ixsanix.utils.ExportedByXml;

public class MultiServerBean implements ExportedByXml {
	private int port;
	private String ip, name;
	/**
	 * These three doubles and nrLiniiUserLog start at -1, so reading -1 back means its setter was
	 * never called or was given -1; noteDeschise, an int, starts at 0 instead.
	 */
	private double valTura = -1, valTotala = -1, valNoteDeschise = -1;
	private int nrLiniiUserLog = -1;
	private String ultimaInchidere;
	private int noteDeschise;
	
	public double getValNoteDeschise() {
		return valNoteDeschise;
	}
	public void setValNoteDeschise(double valNoteDeschise) {
		this.valNoteDeschise = valNoteDeschise;
	}
	public int getNoteDeschise() {
		return noteDeschise;
	}
	public void setNoteDeschise(int noteDeschise) {
		this.noteDeschise = noteDeschise;
	}
	
	public void setValTura(double valTura) {
		this.valTura = valTura;
	}
	public void setValTotala(double valTotala) {
		this.valTotala = valTotala;
	}
	public void setNrLiniiUserLog(int nrLiniiUserLog) {
		this.nrLiniiUserLog = nrLiniiUserLog;
	}
	
	public String getName() {
		return name;
	}
	public void setUltimaInchidere(String ultimaInchidere) {
		this.ultimaInchidere = ultimaInchidere;
	}
	public void setPort(int port) {
		this.port = port;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getServerDetails() {
		return name + ": " + ip + ":" + port;
	}

	public double getValTura() {
		return valTura;
	}

	public double getValTotala() {
		return valTotala;
	}

	public int getNrLiniiUserLog() {
		return nrLiniiUserLog;
	}

	public String getUltimaInchidere() {
		return ultimaInchidere;
	}
	public int getPort() {
		return port;
	}	
	public String getIp() {
		return ip;
	}
	
}
