/*
 * Carries one HTTP exchange: post holds the URL handed to the post call, reply receives the
 * answer, and ip and idData are extra values kept alongside for whoever reads the result.
 */
package ro.ixsanix.restaurant.logic.exports;

public class HttpBean {
	private String post;
	private String reply;
	private String ip;
	private int idData;
	
	
	public int getIdData() {
		return idData;
	}
	public void setIdData(int idData) {
		this.idData = idData;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
}
