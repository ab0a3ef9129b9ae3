/*
 * Defines a tree of suit orderings: four one-suit roots, each with three two-suit children, each
 * of which has two four-suit children, giving 40 constants and no three-suit ones. Each constant
 * stores its suits in a fixed four-slot array, with null in unfilled slots, a link to the shorter
 * order it extends, and a four-character id. Callers look constants up by id, test a
 * SuitDistribution against the filled slots, or ask which slot a suit sits in.
 */
package com.calsator.bridge.core.cards;

public enum SuitOrder {
	SUITORDER_CXXX(new Suit[] {Suit.CLUBS}, null),
	SUITORDER_CDXX(new Suit[] {Suit.CLUBS, Suit.DIAMONDS}, SUITORDER_CXXX), SUITORDER_CDHS(new Suit[] {Suit.CLUBS, Suit.DIAMONDS, Suit.HEARTS, Suit.SPADES}, SUITORDER_CDXX), SUITORDER_CDSH(new Suit[] {Suit.CLUBS, Suit.DIAMONDS, Suit.SPADES, Suit.HEARTS}, SUITORDER_CDXX),
	SUITORDER_CHXX(new Suit[] {Suit.CLUBS, Suit.HEARTS}, SUITORDER_CXXX), SUITORDER_CHDS(new Suit[] {Suit.CLUBS, Suit.HEARTS, Suit.DIAMONDS, Suit.SPADES}, SUITORDER_CHXX), SUITORDER_CHSD(new Suit[] {Suit.CLUBS, Suit.HEARTS, Suit.SPADES, Suit.DIAMONDS}, SUITORDER_CHXX),
	SUITORDER_CSXX(new Suit[] {Suit.CLUBS, Suit.SPADES}, SUITORDER_CXXX), SUITORDER_CSDH(new Suit[] {Suit.CLUBS, Suit.SPADES, Suit.DIAMONDS, Suit.HEARTS}, SUITORDER_CSXX), SUITORDER_CSHD(new Suit[] {Suit.CLUBS, Suit.SPADES, Suit.HEARTS, Suit.DIAMONDS}, SUITORDER_CSXX),
	SUITORDER_DXXX(new Suit[] {Suit.DIAMONDS}, null),
	SUITORDER_DCXX(new Suit[] {Suit.DIAMONDS, Suit.CLUBS}, SUITORDER_DXXX), SUITORDER_DCHS(new Suit[] {Suit.DIAMONDS, Suit.CLUBS, Suit.HEARTS, Suit.SPADES}, SUITORDER_DCXX), SUITORDER_DCSH(new Suit[] {Suit.DIAMONDS, Suit.CLUBS, Suit.SPADES, Suit.HEARTS}, SUITORDER_DCXX),
	SUITORDER_DHXX(new Suit[] {Suit.DIAMONDS, Suit.HEARTS}, SUITORDER_DXXX), SUITORDER_DHCS(new Suit[] {Suit.DIAMONDS, Suit.HEARTS, Suit.CLUBS, Suit.SPADES}, SUITORDER_DHXX), SUITORDER_DHSC(new Suit[] {Suit.DIAMONDS, Suit.HEARTS, Suit.SPADES, Suit.CLUBS}, SUITORDER_DHXX),
	SUITORDER_DSXX(new Suit[] {Suit.DIAMONDS, Suit.SPADES}, SUITORDER_DXXX), SUITORDER_DSCH(new Suit[] {Suit.DIAMONDS, Suit.SPADES, Suit.CLUBS, Suit.HEARTS}, SUITORDER_DSXX), SUITORDER_DSHC(new Suit[] {Suit.DIAMONDS, Suit.SPADES, Suit.HEARTS, Suit.CLUBS}, SUITORDER_DSXX),
	SUITORDER_HXXX(new Suit[] {Suit.HEARTS}, null),
	SUITORDER_HCXX(new Suit[] {Suit.HEARTS, Suit.CLUBS}, SUITORDER_HXXX), SUITORDER_HCDS(new Suit[] {Suit.HEARTS, Suit.CLUBS, Suit.DIAMONDS, Suit.SPADES}, SUITORDER_HCXX), SUITORDER_HCSD(new Suit[] {Suit.HEARTS, Suit.CLUBS, Suit.SPADES, Suit.DIAMONDS}, SUITORDER_HCXX),
	SUITORDER_HDXX(new Suit[] {Suit.HEARTS, Suit.DIAMONDS}, SUITORDER_HXXX), SUITORDER_HDCS(new Suit[] {Suit.HEARTS, Suit.DIAMONDS, Suit.CLUBS, Suit.SPADES}, SUITORDER_HDXX), SUITORDER_HDSC(new Suit[] {Suit.HEARTS, Suit.DIAMONDS, Suit.SPADES, Suit.CLUBS}, SUITORDER_HDXX),
	SUITORDER_HSXX(new Suit[] {Suit.HEARTS, Suit.SPADES}, SUITORDER_HXXX), SUITORDER_HSCD(new Suit[] {Suit.HEARTS, Suit.SPADES, Suit.CLUBS, Suit.DIAMONDS}, SUITORDER_HSXX), SUITORDER_HSDC(new Suit[] {Suit.HEARTS, Suit.SPADES, Suit.DIAMONDS, Suit.CLUBS}, SUITORDER_HSXX),
	SUITORDER_SXXX(new Suit[] {Suit.SPADES}, null),
	SUITORDER_SCXX(new Suit[] {Suit.SPADES, Suit.CLUBS}, SUITORDER_SXXX), SUITORDER_SCDH(new Suit[] {Suit.SPADES, Suit.CLUBS, Suit.DIAMONDS, Suit.HEARTS}, SUITORDER_SCXX), SUITORDER_SCHD(new Suit[] {Suit.SPADES, Suit.CLUBS, Suit.HEARTS, Suit.DIAMONDS}, SUITORDER_SCXX),
	SUITORDER_SDXX(new Suit[] {Suit.SPADES, Suit.DIAMONDS}, SUITORDER_SXXX), SUITORDER_SDCH(new Suit[] {Suit.SPADES, Suit.DIAMONDS, Suit.CLUBS, Suit.HEARTS}, SUITORDER_SDXX), SUITORDER_SDHC(new Suit[] {Suit.SPADES, Suit.DIAMONDS, Suit.HEARTS, Suit.CLUBS}, SUITORDER_SDXX),
	SUITORDER_SHXX(new Suit[] {Suit.SPADES, Suit.HEARTS}, SUITORDER_SXXX), SUITORDER_SHCD(new Suit[] {Suit.SPADES, Suit.HEARTS, Suit.CLUBS, Suit.DIAMONDS}, SUITORDER_SHXX), SUITORDER_SHDC(new Suit[] {Suit.SPADES, Suit.HEARTS, Suit.DIAMONDS, Suit.CLUBS}, SUITORDER_SHXX);


	/**
	 * Always four slots; slots past the given suits stay null.
	 */
	private  Suit[] suit = new Suit[4];	
	/**
	 * Null for the one-suit roots; a four-suit order points to its two-suit prefix, which points
	 * to its root.
	 */
	private SuitOrder parent;
	private String suitOrderId;
	
	/**
	 * Takes one to four suits; an empty array fails at suit[0] with an index error, and suits
	 * beyond the fourth are ignored.
	 */
	SuitOrder(Suit[] suit, SuitOrder parent)
	{
		this.parent = parent;
		this.suit[3] = suit.length >= 4 ? suit[3] : null;
		this.suit[2] = suit.length >= 3 ? suit[2] : null;
		this.suit[1] = suit.length >= 2 ? suit[1] : null;
		this.suit[0] = suit[0];
		// unset positions are shown as '*' in the id
		suitOrderId = "";
		// Builds one character per slot, so every id is four characters long; for example, a
		// two-suit order gives its two suit characters followed by "**".
		for(int position = 0; position < this.suit.length; position++)
			if (this.suit[position] != null)
				suitOrderId += this.suit[position].getCharacterRep();
			else suitOrderId += "*";
	}
	
	/**
	 * Unfilled slots act as wildcards, so a one-suit order only checks position 0; the loop stops
	 * at the first filled slot the distribution rejects.
	 */
	public boolean isSuitDistributionMatch(SuitDistribution suitDistribution)
	{
		boolean isMatch = true;		
		for(int position = 0; position < 4 && isMatch; position++)
			if (suit[position] != null && !suitDistribution.isSuitInPosition(suit[position], position))
				isMatch = false;
		return isMatch;		
	}
	
	public SuitOrder getParent()
	{
		return parent;
	}
	
	/**
	 * pos must be 0 to 3, otherwise an index error is thrown; unfilled slots return null.
	 */
	public Suit getSuit(int pos)
	{
		return suit[pos];
	}
	
	/**
	 * Returns the constant's own array rather than a copy, so callers must not modify it; slots 2
	 * and 3 are null for orders shorter than four suits.
	 */
	public Suit[] getSuits()
	{
		return suit;
	}
	
	public String getSuitOrderId()
	{
		return suitOrderId;
	}
	
	/**
	 * Linear search for an exact id match, '*' slots included; returns null when no constant
	 * matches.
	 */
	public static SuitOrder getSuitOrder(String token)
	{
		SuitOrder found = null;
		for(SuitOrder suitOrder:SuitOrder.values())
			if (suitOrder.suitOrderId.equals(token))
			{
				found = suitOrder;
				break;
			}
		return found;
	}
	
	/**
	 * Returns the 0-based slot holding the suit, or -1 when the suit is absent or would fall in an
	 * unfilled slot.
	 */
	public int getSuitPosition(Suit suitToFind)
	{
		int index = -1;
		for(int i = 0; i < 4; i++)
			if (suit[i] != null && suit[i].equals(suitToFind))
			{
				index = i;
				break;
			}
		return index;
	}
}
