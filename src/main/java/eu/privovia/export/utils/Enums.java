/*
 * Defines file usage kinds, each carrying a fixed numeric id.
 */
package eu.privovia.export.utils;

public class Enums {

	public enum FileUsage{
		TemplateFile(1),
		Attach(2),
		Picture(3);

		long id;

		FileUsage(long nr) {
			this.id=nr;
		}

		public long getId(){
			return id;
		}
	}

}
