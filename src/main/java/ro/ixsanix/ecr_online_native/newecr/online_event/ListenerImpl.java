/*
 * Turns messages and ACK/NACK signals from the cash register into product replies and sale and
 * total notifications. Each incoming message is acknowledged at once, parsed by the wrapper and
 * dispatched by type. A type 1 or type 7 request is answered with product data looked up through
 * transfers(), and the request is remembered in lastMessage. The state field tracks the handshake:
 * a product send waits for ACK, ack() moves it to waiting for confirmation, and the next message
 * of any type other than TYPE_B records the remembered item as sold. Subclasses supply the
 * transfer store and receive each message's serial.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.ecr_online_native.database.TransfersInterface;
import ro.ixsanix.ecr_online_native.newecr.online.Constants;
import ro.ixsanix.ecr_online_native.newecr.online.Message;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public abstract class ListenerImpl implements Listener
{
    public static final int WAITING_FOR_ACK = 0;
    public static final int WAITING_FOR_CONFIRMATION = 1;
    public static final int IDLE = 2;

	private int state = IDLE;

	private ProductData NULL_PRODUCT;

	long start = System.currentTimeMillis();


	private Wrapper wrapper = new Wrapper();
	private Writer writer;
	private MessageData lastMessage;

	public ListenerImpl( Writer writer)
	{
		this.writer = writer;
		NULL_PRODUCT = new ProductData( "" , "Produs Inexistent", "0.00",
				"1000", "1", "1", "1", 1.0);
	}

	@Override public void message ( Message message )
	{
		// The ACK is queued without flushing, and the flush at the end of this method sends it at
		// the latest.
		writer.writetoport_NOFLUSH( Constants.ACK_MESSAGE );
		byte[] data = message.getData ();
		Logger.logDebug ( this, "Receptionat : " + new String(data ) );

		MessageData mdata = wrapper.getMessageData ( data, data.length );
		arrivedSerial ( mdata.getSeria () );

		if ( mdata.getType () == CodeTypes.TYPE_A )
			Logger.logDebugVerbose ( this, "data :" + mdata + "\tstate = " + state );
		else
			Logger.logDebug ( this, "data :" + mdata + "\tstate = " + state );

		// This confirmation step runs before the type switch, so the previous item is recorded as
		// sold before a new type 1 request replaces lastMessage.
		if ( state == WAITING_FOR_CONFIRMATION ) {
			switch ( mdata.getType () ) {
				case TYPE_A:
					sellProduct ( lastMessage );
					break;
				case TYPE_B:
					break;
				default:
					sellProduct ( lastMessage );
					break;
			}

			// Resetting to IDLE here lets a new product request in the switch below take the IDLE
			// branch.
			state = IDLE;
		}

		switch ( mdata.getType () ) {
			case TYPE_A:
				message_type_A ( mdata );
				break;
			case TYPE_1:
				message_type_1 ( mdata );
				break;
            case TYPE_7:
                message_type_7 ( mdata );
                break;
			case TYPE_3:
				message_type_3 ( mdata );
				break;
			default:
				state = IDLE;
				break;
		}

		writer.flush();
	}

	// ECR asks for a quantity and price from our side
	private void message_type_1(MessageData mdata ) {
		// The request is saved before the state check, so the confirmation step of a later message
		// sells this item at the price set below.
		lastMessage = mdata;
		switch ( state ) {
			case WAITING_FOR_ACK:
				state = IDLE;
				// When this method is reached from message(), state is only ever WAITING_FOR_ACK
				// or IDLE. A request that arrives before the ACK is therefore served again from
				// IDLE, and this recursion happens exactly once.
				message_type_1 ( mdata );
				break;
			case IDLE:
				start = System.currentTimeMillis();
				ProductData productData = getProductData ( mdata );

				if(productData==null) {
					Logger.logWarning ( this, "produs negasit pt codul " + mdata.getCode()  );
					// The fallback product carries the requested code, so the register and the
					// transfer log still see that code.
					productData = NULL_PRODUCT;
					productData.setProductCode ( mdata.getCode () );
				}

				// The looked-up price is stored on the message because sellProduct later parses it
				// from there.
				mdata.setPrice ( productData.getPrice () );
				byte[] m = getMessageForProduct ( productData );
				Logger.logDebug ( this, "writing to ECR: " + productData );
				writer.writetoport ( m );
				state = WAITING_FOR_ACK;

				transfers().productSentToEcr ( mdata.getCode (),mdata.getQuantity (), productData.getPret (), mdata.getSeria () );
				break;
		}
	}

    private void message_type_7 ( MessageData mdata )
    {
        message_type_1 ( mdata );
    }

	private void message_type_3 ( MessageData mdata )
	{
		total ( mdata );
		state = IDLE;
	}

	private void message_type_A ( MessageData mdata )
	{
		switch ( state ) {
			case WAITING_FOR_CONFIRMATION:
				state = IDLE;
				break;
		}
	}

	/**
	 * The state advances only from WAITING_FOR_ACK, but the last temporary product is removed on
	 * every ACK.
	 */
	@Override public void ack ()
	{
		if ( state == WAITING_FOR_ACK ) state = WAITING_FOR_CONFIRMATION;
		transfers().removeLastTempProduct ();
	}

	/**
	 * A NACK drops the handshake, so the pending item never reaches sellProduct.
	 */
	@Override public void nack ()
	{
		state = IDLE;
		transfers().removeLastTempProduct ();
	}

	/**
	 * Any failure yields null, and message_type_1 then substitutes the fallback product.
	 */
	private ProductData getProductData(MessageData data )
	{
		try {
			return transfers().getProductData ( data.getCode (), data.getQuantity (), data.getSeria () );
		}
		catch ( Throwable e ) {
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * Failures are printed and swallowed, so message() still reaches its flush.
	 */
	private void sellProduct ( MessageData data )
	{
		Logger.logDebug ( this, "ITEM SELLED: " + data );
		try {
			transfers().notifySell ( data.getCode (), data.getQuantity (), Utils.parseDouble(data.getPrice ()), data.getSeria ());
		}
		catch ( Throwable e ) {
			e.printStackTrace ();
		}
	}

	private void total ( MessageData data )
	{
		Logger.logDebug ( this, "TOTAL = " + data.getType () + ", " + data.getCurrentTotal () );
		try {
			transfers().notifyTotal ( data.getPaymentType (),
					data.getCurrentTotal (), data.getRestDePlata(), data.getTotalBon (),
					data.getNrBon (), data.getNrZ (), data.getSeria () );
		}
		catch ( Throwable e ) {
			e.printStackTrace ();
		}
	}

	public abstract void arrivedSerial ( String s );

	public abstract TransfersInterface transfers ( );

	/**
	 * The product fields are formatted into a partial body, which constructMessage then wraps into
	 * a complete frame.
	 */
	public  byte[] getMessageForProduct(ProductData productData)    {

		String partial = wrapper.getPartialMessage ( productData.getProductName (),
				productData.getPrice (), productData.getQuantityString (),
				productData.getDepartement (), productData.getGroup (),productData.getTvaGroup () );
		return wrapper.constructMessage ( partial );
	}

}
