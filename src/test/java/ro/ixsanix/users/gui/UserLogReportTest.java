package ro.ixsanix.users.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

import ro.ixsanix.users.UserLogEntry;

public class UserLogReportTest {

	private static UserLogEntry entry(String user, String text) {
		UserLogEntry e = new UserLogEntry();
		e.setUser(user);
		e.setDateadd("01.01.2024 10:00:00");
		e.setText(text);
		return e;
	}

	/**
	 * The panel is made without its constructor (which builds the Swing table and reads Config),
	 * holding only what writeExcel uses.
	 */
	private static UserLogReport reportWithoutGui(Vector data) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		UserLogReport report = (UserLogReport) unsafe.getClass()
				.getMethod("allocateInstance", Class.class).invoke(unsafe, UserLogReport.class);
		Field criteria = UserLogReport.class.getDeclaredField("printCriteria");
		criteria.setAccessible(true);
		criteria.set(report, new Hashtable());
		report.data = data;
		return report;
	}

	/** Each data row of the Excel export holds the entry of that row, starting with the first. */
	@Test
	public void excelWritesEveryEntryUnderTheHeader() throws Exception {
		Vector data = new Vector();
		data.add(entry("ana", "Incasat 1"));
		data.add(entry("ion", "Nota 2"));
		UserLogReport report = reportWithoutGui(data);
		File f = File.createTempFile("userlog", ".xls");
		f.deleteOnExit();
		report.writeExcel(f);
		Workbook wb = Workbook.getWorkbook(f);
		Sheet s = wb.getSheet(0);
		assertEquals(3, s.getRows());
		assertEquals("ana", s.getCell(0, 1).getContents());
		assertEquals("Incasat 1", s.getCell(2, 1).getContents());
		assertEquals("ion", s.getCell(0, 2).getContents());
		wb.close();
	}
}
