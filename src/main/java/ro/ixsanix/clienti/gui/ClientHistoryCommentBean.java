/*
 * Holds one dated comment from a client's history; toString formats it for display.
 */
package ro.ixsanix.clienti.gui;

import java.util.Date;

import ro.ixsanix.utils.Formatters;

public class ClientHistoryCommentBean {
	
	private Date data;
	private String comment;
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		
		// Prints "date: comment", or just the comment when no date is set.
		return (this.data != null ? Formatters.DATE_FORMAT.format(this.data) + ": " : "") + comment;
	}
}
