package com.garralor.xcard;

import com.garralor.xcard.anchors.Anchor;

import java.io.Serializable;

/**
 * The Class Card.
 *
 * @see Rule
 */
public class Card implements Serializable {
	
	private static final long serialVersionUID = -2094606664107317909L;

	/**
	 * These sentinels lie below the valid ranges (values 1 to 13, suits 0 to 3); the string
	 * helpers treat any negative number as unspecified.
	 */
	public static final int NONE = -2;
	public static final int ANY = -1;

	public static final int ACE = 1;
	public static final int JACK = 11;
	public static final int QUEEN = 12;
	public static final int KING = 13;
	
	/**
	 * Indexed by value minus one: ACE 1 gives "A", KING 13 gives "K".
	 */
	public static final String[] VALUES = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	
	public static final int CLUBS = 0;
	public static final int DIAMONDS = 1;
	public static final int SPADES = 2;
	public static final int HEARTS = 3;
	
	/**
	 * Indexed directly by suit. Even suits, CLUBS and SPADES, are black and odd suits red, which
	 * CardActor relies on.
	 */
	public static final String[] SUITES = { "C", "D", "S", "H" };
	
	/** The m value. */
	private int mValue;
	/** The m suit. */
	private int mSuit;
	
	/**
	 * Constructor of Card Class
	 * 
	 * @param value
	 * @param suit
	 */
	public Card(int value, int suit) {
		mValue = value;
		mSuit = suit;
	}
	
	/** The m anchor. */
	private Anchor mAnchor = null;

	/**
	 * Sets the anchor.
	 *
	 * @param anchor the new anchor
	 */
	public void setAnchor(Anchor anchor) {
		mAnchor = anchor;
	}

	/**
	 * Gets the anchor.
	 *
	 * @return the anchor
	 */
	public Anchor getAnchor() {
		return mAnchor;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public int getValue() {
		return mValue;
	}

	/**
	 * Gets the suit.
	 *
	 * @return the suit
	 */
	public int getSuit() {
		return mSuit;
	}

	/**
	 * Checks if is hidden.
	 *
	 * @return true, if is hidden
	 */
	public boolean isHidden() {
		boolean hidden = false;
		// The first getHiddenCardCount cards of the anchor are face down; with a count of 3, cards
		// at index 0 to 2 are hidden. A card with no anchor is never hidden.
		if (mAnchor != null) {
			if (mAnchor.getHiddenCardCount() > 0) {
				if (mAnchor.indexOf(this) < mAnchor.getHiddenCardCount()) {
					hidden = true;
				}
			}
		}
		return hidden;
	}

	/**
	 * Gets the file name.
	 *
	 * @return the file name
	 */
	public String getFileName() {
		return SUITES[mSuit] + VALUES[mValue - 1];
	}
	
	/**
	 * Gets the value string.
	 *
	 * @return the value string
	 */
	public String getValueString() {
		return VALUES[mValue - 1];
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return VALUES[mValue - 1] + " of " + SUITES[mSuit] ;
	}

	/**
	 * Value to string.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String valueToString(int value) {
		return  value>-1 ? VALUES[value - 1] : "any";
	}

	/**
	 * Suite to string.
	 *
	 * @param suite the suite
	 * @return the string
	 */
	public static String suiteToString(int suite) {
		return  suite>-1 ? SUITES[suite] : "";
	}

	/**
	 * Checks if is top card.
	 *
	 * @return true, if is top card
	 */
	public boolean isTopCard() {
		// Card does not override equals, so this compares object identity.
		return (mAnchor != null) && !mAnchor.isEmpty() && mAnchor.peekCard().equals(this);
	}

	/**
	 * Checks if is bottom card.
	 *
	 * @return true, if is bottom card
	 */
	public boolean isBottomCard() {
		return (mAnchor != null) && !mAnchor.isEmpty() && mAnchor.getCard(0).equals(this);
	}
	
	/**
	 * Gets the lower Value. Ace is considered to have 13 as lower value.
	 *
	 * @return the lower value
	 */
	public int getLowerValue() {
		int value = this.mValue-1;
		// Wraps below ace: 5 gives 4, while ace 1 gives 13.
		if(value==0){value= KING;};
		return value;
	}
}
