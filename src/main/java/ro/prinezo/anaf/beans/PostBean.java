/*
 * Holds a cui and a date string; the Builder sets both, then build() copies them in.
 */
package ro.prinezo.anaf.beans;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PostBean {
	private String cui;
	private String data;
	
	public PostBean() {
		
	}

	private PostBean(Builder b) {
		cui = b.cui;
		data = b.data;
	}
	
	public static class Builder {
		private String cui;
		private String data;

		public Builder setCui(String cui) {
			this.cui = cui;
			return this;
		}

		/**
		 * Formats the date as yyyy-MM-dd text in the JVM's default time zone.
		 */
		public Builder setData(Date date) {
			String data = new SimpleDateFormat("yyyy-MM-dd").format(date);			
			this.data = data;
			return this;
		}

		public PostBean build() {
			return new PostBean(this);
		}

	}

}
