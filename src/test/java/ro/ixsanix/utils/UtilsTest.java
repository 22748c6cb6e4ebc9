package ro.ixsanix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import ro.ixsanix.update.files.FileHandler;

public class UtilsTest {

	@Test
	public void cuttingInPiecesAddsNoEmptyLastPiece() {
		assertEquals(Arrays.asList("abc", "def"), Utils.cutStringInPieces("abcdef", 3));
		assertEquals(Arrays.asList("abc", "def", "g"), Utils.cutStringInPieces("abcdefg", 3));
	}

	@Test
	public void switchingDecimalSymbolsKeepsThousandsApartFromDecimals() {
		assertEquals("1,234.56", Utils.switchDecimalSimbolsNoCheck("1.234,56"));
	}

	@Test
	public void updateArchiveUnzipsFilesInSubfolders() throws Exception {
		File dir = File.createTempFile("update", "");
		dir.delete();
		dir.mkdirs();
		File zip = new File(dir, "1.0.1.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("lib/dever.jar"));
		out.write(42);
		out.closeEntry();
		out.close();
		assertTrue(FileHandler.unZip(zip.getPath()));
		assertTrue(new File(dir, "1.0.1/lib/dever.jar").isFile());
		for (String name : new String[] {"1.0.1/lib/dever.jar", "1.0.1/lib", "1.0.1", "1.0.1.zip"})
			new File(dir, name).delete();
		dir.delete();
	}
}
