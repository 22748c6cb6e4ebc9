/*
 * Builds Bon objects from message classes and hands each to IncotexNoarchImpl.addBon. setSale
 * builds a full receipt in a fixed order: void everything, open, one sale message per line, and
 * one payment per entry. It adds a cash-rest payment when payments fall short, then three comment
 * lines, then the close. prepareMessages feeds it two sample sales and one payment, while
 * sendCancel, sendXReport and sendZReport each send a one-message Bon.
 */
package ro.ixsanix.ecr.incotex.noarch.test;

import java.util.Vector;

import ro.ixsanix.ecr.incotex.noarch.Bon;
import ro.ixsanix.ecr.incotex.noarch.IncotexNoarchImpl;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessage;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageAllVoid;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageCloseFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageComment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageOpenFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessagePayment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessagePaymentCashRest;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageSaleProduct;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageXReport;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageZReport;

public class IncotexTestNoarch {
	
    public static void prepareMessages(IncotexNoarchImpl impl)
    {
        if (impl == null) return;
    	
    	Vector< IncotexNoarchEcrSale > sales = new Vector< IncotexNoarchEcrSale >();
    	// Product "test1", quantity 1, price after discount 2, before discount 3, discount 1, cod
    	// 101, departament "1", grupa 1, VAT code "A", rate 0.24. setSale sends price 3 and
    	// discount (2 - 3) * 1 = -1.
    	IncotexNoarchEcrSale sale1 = new IncotexNoarchEcrSale( "test1", 1, 2, 3, 1, 101, "1", 1, "A",0.24 );
    	sales.add( sale1 );
    	// Quantity 2 at 1 after discount and 2 before, so setSale sends discount (1 - 2) * 2 = -2.
    	// The receipt total becomes 2 + 2 = 4.
    	IncotexNoarchEcrSale sale2 = new IncotexNoarchEcrSale( "test2", 2, 1, 2, 1, 101, "1", 1, "A",0.24 );
    	sales.add( sale2 );
    	
    	Vector< IncotexNoarchEcrPlata > plati = new Vector< IncotexNoarchEcrPlata >();
        IncotexNoarchEcrPlata plata1 = new IncotexNoarchEcrPlata();
        // The ecr mapping, not the tipPlata text, becomes the type text in the payment message.
        plata1.setEcrMapping( "N" );
        // Pays 3 against a total of 4, so setSale appends the cash-rest payment.
        plata1.setSuma( 3 );
        plata1.setTipPlata( "Numerar" );
        plati.add( plata1 );
    	
        setSale( impl, sales, plati );
        
    }
    
	public static void setSale( IncotexNoarchImpl impl, Vector <IncotexNoarchEcrSale> sales, Vector <IncotexNoarchEcrPlata> plati ) {
		Bon bon = new Bon();
		
		IncotexMessage msgStornoAll = new IncotexMessageAllVoid();
		bon.addSale( msgStornoAll );

		IncotexMessage msgBonNou = new IncotexMessageOpenFiscalReceipt();
		bon.addSale( msgBonNou );
		
		double totalValue = 0;
		
		for( Object s : sales ) {
			IncotexNoarchEcrSale sale = (IncotexNoarchEcrSale) s;
			double price = sale.getPpuOriginal();
			double discount = 0;
			// Per-line discount is (after - before) * quantity, so a reduced price gives a
			// negative value. Equal prices give 0, and the sale message then omits its ';' field.
			discount = (sale.getPpuDupaDiscount() - sale.getPpuOriginal() ) * sale.getQuantity();
			
			IncotexMessageSaleProduct msgProdus = new IncotexMessageSaleProduct( price, sale.getQuantity(), sale.getProduct(), sale.getCodTva().charAt( 0 ) , discount );
			bon.addSale( msgProdus );
			// The total uses the after-discount price and decides below whether a cash-rest
			// payment is added.
			totalValue += sale.getPpuDupaDiscount() * sale.getQuantity();
		}	

		double totalPlatit = 0;
		
		for( Object p : plati ) {
			IncotexNoarchEcrPlata plata = (IncotexNoarchEcrPlata) p;
			// Each entry becomes one payment message, with getEcrMapping as its type text and
			// getSuma as its amount.
			IncotexMessagePayment msgPayment = new IncotexMessagePayment( plata.getEcrMapping(), plata.getSuma() );
			bon.addSale( msgPayment );
			totalPlatit += plata.getSuma();
		}
		
		// The comparison is strict: paying exactly the total adds nothing. Any shortfall adds a
		// tab-only payment. The doubles are compared directly, so rounding in either sum can
		// change the outcome.
		if( totalPlatit < totalValue ) {
			IncotexMessagePaymentCashRest msg = new IncotexMessagePaymentCashRest();
			bon.addSale( msg );
		}
		
		// A blank line, the fixed text line, then another blank line, all sent before the close
		// message.
		IncotexMessageComment msgComment = new IncotexMessageComment( " "  );
		bon.addSale( msgComment );

		msgComment = new IncotexMessageComment( "Soft by www.posvendor.example"  );
		bon.addSale( msgComment );
		
		msgComment = new IncotexMessageComment( " "  );
		bon.addSale( msgComment );

		IncotexMessage msgCloseBon = new IncotexMessageCloseFiscalReceipt();
		bon.addSale( msgCloseBon );

		// setSale has no null check, so a null impl makes this call throw.
		impl.addBon( bon );
		
	
	}
    
	/**
	 * Sends a Bon holding only the void-all message.
	 */
	private static void sendCancel(IncotexNoarchImpl impl)
    {
        if (impl == null)
            return;

        Bon bon = new Bon();

		IncotexMessage msgStornoAll = new IncotexMessageAllVoid();
		bon.addSale( msgStornoAll );

        impl.addBon( bon );
    }

    /**
     * Z report Bon: a single command 69 message with payload "0".
     */
    public static void sendZReport(IncotexNoarchImpl impl)
    {
        if (impl == null)
            return;

        Bon bon = new Bon();

        IncotexMessage msgZReport = new IncotexMessageZReport();		
        bon.addSale( msgZReport );
        
        impl.addBon( bon );
    }    
    
    /**
     * X report Bon: the same command as the Z report, with payload "2".
     */
    public static void sendXReport(IncotexNoarchImpl impl)
    {
        if (impl == null)
            return;

        Bon bon = new Bon();

        IncotexMessage msgXReport = new IncotexMessageXReport();		
        bon.addSale( msgXReport );
        
        impl.addBon( bon );
    }
}
