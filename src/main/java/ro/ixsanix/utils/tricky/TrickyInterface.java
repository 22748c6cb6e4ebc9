package ro.ixsanix.utils.tricky;

public interface TrickyInterface {

    static final int CARD_NOT_TRICKY = -1;
    static final int CARD_TRICKY_STOP = 2;
    static final int CARD_TRICKY_CONTINUE = 3;

	boolean isCardTricky1(String cardnumber);
	
	boolean isCardTricky2(String cardnumber);

	int doActionForCard1(String cardnumber);

	int doActionForCard2(String cardnumber);
}
