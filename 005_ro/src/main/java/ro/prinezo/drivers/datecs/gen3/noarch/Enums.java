package ro.prinezo.drivers.datecs.gen3.noarch;

public class Enums {

	//tip plata pentru a putea cu usurinta sa setam valoarea in functie de numele tipului de plata, 
	//adica ‘P’ pentru Cash
	//adica ‘N’ pentru CreditCard
	//adica ‘C’ pentru DebitCard
	//adica ‘D’ pentru Check
	//adica ‘I’ pentru Voucher
	//adica ‘J’ pentru Coupon
	public enum tipPlata {
		Cash("Cash", 'P'),
		CreditCard("CreditCard", 'N'),
		DebitCard("DebitCard", 'C'),
		Check("Check", 'D'),
		Voucher("Voucher", 'I'),
		Coupon("Coupon", 'J');

		private char type;
		private String name;

		tipPlata(String name, char type) {
			this.name = name;
			this.type = type;
		}

		/**
		 * Returns the char widened to int, e.g. Cash gives 80, not 'P'; cast back to char before
		 * sending it.
		 */
		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}
	}
}
