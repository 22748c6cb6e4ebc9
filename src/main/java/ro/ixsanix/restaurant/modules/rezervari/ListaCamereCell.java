package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.sql.Timestamp;

import ro.ixsanix.utils.Client;

/**
 * One cell of the rooms calendar: the stay or reservation of a room in one interval (calendar
 * entry, client, period, product, promotion, sex, status) and its looks (colours, status text,
 * shown text).
 */
public class ListaCamereCell {
	private Client client;
	private int idCalendar;
	private Timestamp start;
	private Timestamp stop;
	private int idProduct;
	private int idPromotion;
	private int sex;
	private int status;
	private String text = "";
	private RezervareBean info;
	private Color background;
	private Color foreground;
	private String statusString;

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public int getIdCalendar() {
		return idCalendar;
	}

	public void setIdCalendar(int idCalendar) {
		this.idCalendar = idCalendar;
	}

	public Timestamp getStart() {
		return start;
	}

	public void setStart(Timestamp start) {
		this.start = start;
	}

	public Timestamp getStop() {
		return stop;
	}

	public void setStop(Timestamp stop) {
		this.stop = stop;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public int getIdPromotion() {
		return idPromotion;
	}

	public void setIdPromotion(int idPromotion) {
		this.idPromotion = idPromotion;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public RezervareBean getInfo() {
		return info;
	}

	public void setInfo(RezervareBean info) {
		this.info = info;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}
}
