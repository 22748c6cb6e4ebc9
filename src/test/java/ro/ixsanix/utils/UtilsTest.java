package ro.ixsanix.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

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
}
