/*
 * Builds receipt command text made of semicolon-separated lines: S lines with a product name,
 * price and quantity, a T line, and P and C lines with fixed content. The random helpers pick the
 * values for generated sale lines.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Random;

public class Test {
	private String[] names={"COLA","PEPSI","FANTA","HOTDOG","APA PLATA","APA MINERALA","PAINE","BRANZA DE VACA","KETCHUP","RED BULL"};
	private Random random= new Random();
	private int NUMBER_OF_BONS= 1;

	private int getrandomForNames() {
		return random.nextInt(names.length);
	}

	/**
	 * Items per receipt and price are each uniform in 1 to 10; quantity is 1 or 2.
	 */
	private int getrandomForItemsInBon() {
		return random.nextInt(10)+1;
	}

	private int getrandomForPrice() {
		return random.nextInt(10)+1;
	}

	private int getrandomForQuantity() {
		return random.nextInt(2)+1;
	}

	private String generateOneSell() {
		// With COLA, price 3 and quantity 2, this yields
		// S,1,______,_,__;COLA;3.00;2.000;1;1;1;1;1;.
		String tmp="S,1,______,_,__;"+names[getrandomForNames()]+";"+getrandomForPrice()+".00"+";"+getrandomForQuantity()+".000"+";1;1;1;1;1;";
		return tmp;
	}

	private String generateTotal() {
		return "T,1,______,_,__;";
	}

	public String generateBon() {
		int numberOfItems= getrandomForItemsInBon();
		String s="";
		for (int i= 0; i < numberOfItems; i++) {
			s=s+"\n"+generateOneSell();
		}
		s=s+"\n"+generateTotal();
		// The returned receipt is a fixed list of seven sale lines and a total, independent of the
		// s built above.
		return "S,1,______,_,__;BRANZA DE VACA;3.00;1.000;2;2;2;1;1;\n"+
		"S,1,______,_,__;HOTDOG;7.00;1.000;1;1;1;1;1;\n"+
		"S,1,______,_,__;FANTA;2.00;5.000;1;1;1;1;1;\n"+
		"S,1,______,_,__;COLA;3.00;8.00;1;1;1;1;1;\n"+
		"S,1,______,_,__;FANTA;7.00;7.00;1;1;1;1;1;\n"+
		"S,1,______,_,__;APA PLATA;7.00;10.00;1;1;1;1;1;\n"+
		"S,1,______,_,__;COLA;3.00;8.00;1;1;1;1;1;\n"+
		"T,1,______,_,__;";
	}

	public void error(String s) {
		System.out.println("ERROR: "+s);
	}

	private String generateTextPublicitar() {
		return "P,1,______,_,__;VA MULTUMIM!;VA DORIM O ZI BUNA;;;;";
	}

	private String generateMajorare() {
		return "C,1,______,_,__;0;25.00;;;;";
	}


}
