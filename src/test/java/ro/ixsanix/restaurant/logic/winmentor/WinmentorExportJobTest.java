package ro.ixsanix.restaurant.logic.winmentor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.config.Config;

/**
 * The back office's WinMentor export (the sales report's "Export WinMentor": the month's monetary
 * file): the export folder is the setting contaExportDir, the file's [InfoPachet] gives the year
 * and the month number that WinMentor books it in (DateUtils.getMonthFromDate).
 */
public class WinmentorExportJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("winmentor-test", "winmentor.log");
		JobTestSupport.wireOrderScreens();
	}

	@Test
	public void decemberIsWrittenAsMonthTwelve() throws Exception {
		File dir = new File("target", "winmentor-test" + File.separator + System.nanoTime()).getAbsoluteFile();
		Config.getInstance().updateValueAndCommit("contaExportDir", dir.getPath());
		Date start = new GregorianCalendar(2025, 11, 1).getTime();
		Date stop = DateUtils.getEndOfDay(new GregorianCalendar(2025, 11, 31).getTime());

		String saved = WinmentorExportLogic.getInstance().exportDateWinMentorSales(null, start, stop, new Vector());

		assertEquals(dir.getPath(), saved);
		File monetar = null;
		for (File f : dir.listFiles()) {
			if (f.getName().startsWith("monetare_")) {
				monetar = f;
			}
		}
		assertNotNull(monetar);
		String text = new String(Files.readAllBytes(monetar.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("AnLucru=2025"));
		assertTrue(text, text.contains("LunaLucru=12"));
	}
}
