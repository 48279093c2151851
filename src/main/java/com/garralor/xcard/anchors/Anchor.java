/*
 * Holds a pile of cards, with the top card at the end of the stack, and decides which drops the
 * pile accepts. isAnchorTarget covers opening an empty pile with a given value, and isCardTarget
 * covers placing a card on the top card by suit and order rules. Subclasses made by createAnchor
 * override these checks for each pile kind. A count of face-down cards at the bottom is kept in
 * step with removals, and the rule's showCard is called as each one is exposed.
 */
package com.garralor.xcard.anchors;

import com.garralor.xcard.Card;
import com.garralor.xcard.rules.Rule;

import java.io.Serializable;
import java.util.Stack;

public abstract class Anchor implements Serializable {
	private static final long serialVersionUID = -6588285623520979550L;

	public void link(Anchor linkTo) {
		mLink = linkTo;
	}

	public enum AnchorType {
		DEAL_FROM, DEAL_TO, SINK, GENERIC, RESERVE
	}

	public enum Suit {
		ANY, EQUAL, RB, COLOR;

		@Override
		public String toString() {
			switch (this) {
			default:
			case ANY:
				return "any";
			case EQUAL:
				return "same suit";
			case RB:
				return "alternating colors";
			case COLOR:
				return "same color";
			}
		}
	};

	public enum Order {
		ANY, ASC, DSC
	};

	protected Rule mRule;

	protected Stack<Card> mCards = new Stack<Card>();
	/**
	 * -1 turns face-down tracking off; any other value counts the hidden cards at the bottom of
	 * the pile.
	 */
	private int mHiddenCards = -1;
	private int mX = 0;
	private int mY = 0;

	private Order mOrder = Order.ANY;
	protected Suit mSuite = Suit.ANY;

	private int mStartValue = Card.ANY;

	private boolean mWrapValue = false;

	/**
	 * The playable rules govern runs picked up from this pile, while mOrder, mSuite and mWrapValue
	 * govern cards dropped onto it.
	 */
	protected Order mOrderPlayable = Order.ANY;
	protected Suit mSuitePlayable = Suit.ANY;
	protected boolean mWrapValuePlayable = false;

	protected Anchor mLink = null;

	public int getStartValue() {
		return mStartValue;
	}

	public Anchor(Rule rule) {
		this.mRule = rule;
	}

	public boolean isAnchorTarget(Card thisCard) {
		// Example: with the start value set to Card.KING, only a king from another anchor can open
		// the empty pile, and Card.NONE stops the pile from being opened at all.
		return mCards.isEmpty() && !thisCard.getAnchor().equals(this)
				&& mStartValue != Card.NONE
				&& (thisCard.getValue() == mStartValue || mStartValue == Card.ANY);
	}

	protected boolean compareSuit(Card top, Card droped, Suit suit) {
		boolean result = true;

		switch (suit) {
		case COLOR:
			// Suits of the same parity count as one colour, so COLOR needs equal parity and RB
			// needs unequal parity; ANY matches no case and accepts.
			if ((top.getSuit() % 2) != (droped.getSuit() % 2))
				result = false;
			break;
		case RB:
			if ((top.getSuit() % 2) == (droped.getSuit() % 2))
				result = false;
			break;
		case EQUAL:
			if (top.getSuit() != droped.getSuit())
				result = false;
			break;
		}
		return result;
	}

	protected boolean compareValue(Card top, Card droped, Order order,
			boolean wrap) {
		boolean result = true;

		switch (order) {
		case ASC:
			if (wrap) {
				// Example: ASC on a 7 needs an 8, and with wrap a king also takes an ace.
				result = (top.getValue() == droped.getValue() - 1)
						|| (top.getValue() == Card.KING && droped.getValue() == Card.ACE);
			} else
				result = (top.getValue() == droped.getValue() - 1);
			break;
		case DSC:
			if (wrap) {
				result = (top.getValue() == droped.getValue() + 1)
						|| (top.getValue() == Card.ACE && droped.getValue() == Card.KING);
			} else
				result = (top.getValue() == droped.getValue() + 1);
			break;
		}
		return result;
	}

	public boolean isCardTarget(Card thisCard) {
		boolean result = mCards.size() > 0 && !thisCard.getAnchor().equals(this);
		// Each step is guarded by the result before it, so peekCard is never called on an empty
		// pile.
		result &= result && compareSuit(peekCard(), thisCard, mSuite);
		result &= (!result || compareValue(peekCard(), thisCard, mOrder,
				mWrapValue));
		// A sink also needs isTopCard to hold for the dropped card.
		return result && (getType() != AnchorType.SINK || thisCard.isTopCard());
	}

	public boolean isPlayable(Card thisCard) {
		return !isEmpty() && thisCard.equals(peekCard());
	}

	public void setHiddenCardCount(int i) {
		mHiddenCards = i;
	}

	public int getHiddenCardCount() {
		return mHiddenCards;
	}

	public void setOrder(Order order, Order playable) {
		mOrder = order;
		mOrderPlayable = playable;
	}

	public Order getOrder() {
		return mOrder;
	}

	public void setSuite(Suit suit, Suit playable) {
		mSuite = suit;
		mSuitePlayable = playable;
	}

	public Suit getSuite() {
		return mSuite;
	}

	public Suit getSuitPlayable() {
		return mSuitePlayable;
	}

	public Order getOrderPlayable() {
		return mOrderPlayable;
	}

	public void setStartCard(int value) {
		this.mStartValue = value;
	}

	public void setWrapValue(boolean wraped, boolean playable) {
		this.mWrapValue = wraped;
		this.mWrapValuePlayable = playable;
	}

	public void setPosition(int x, int y) {
		this.mX = x;
		this.mY = y;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	public static Anchor createAnchor(AnchorType type, Rule r) {
		Anchor anchor = null;
		switch (type) {
		case DEAL_FROM:
			anchor = new DealFromAnchor(r);
			break;
		case DEAL_TO:
			anchor = new DealToAnchor(r);
			break;
		case SINK:
			anchor = new SinkAnchor(r);
			break;
		case GENERIC:
			anchor = new GenericAnchor(r);
			break;
		case RESERVE:
			anchor = new ReserveAnchor(r);
			break;
		}
		return anchor;
	}

	public abstract AnchorType getType();

	public boolean isEmpty() {
		if (mCards.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public int getSize() {
		return mCards.size();
	}

	public int indexOf(Card card) {
		return mCards.indexOf(card);
	}

	public Card peekCard() {
		return mCards.peek();
	}

	public Card getCard(int idx) {
		return mCards.get(idx);
	}

	public void removeCard(Card c) {
		mCards.remove(c);
		if (mHiddenCards != -1) {
			// Example: with 3 cards of which 2 are hidden, removing the top leaves 2, so the count
			// drops to 1 and showCard is called.
			if (mHiddenCards >= mCards.size()) {
				mHiddenCards--;
				mRule.showCard(this);
			}
		}
	}

	public Card removeTopCard() {
		if (mHiddenCards != -1) {
			// The check runs before the pop, which is why it compares against size - 1.
			if (mHiddenCards >= mCards.size() - 1) {
				mHiddenCards--;
				mRule.showCard(this);
			}
		}
		return mCards.isEmpty() ? null : mCards.pop();
	}

	/**
	 * Inserting and removing at the bottom leave the card's anchor and the hidden count untouched.
	 */
	public void addFirst(Card c) {
		mCards.add(0, c);
	}

	public Card removeFirst() {
		return mCards.remove(0);
	}

	public void addCard(Card card, boolean auto) {
		// autoResolve runs only after the card is bound to this anchor and pushed.
		card.setAnchor(this);
		mCards.add(card);
		if (auto) {
			mRule.autoResolve(card);
		}
	}

	public Rule getRule() {
		return mRule;
	}

	@Override
	public String toString() {
		return mCards.toString();
	}
}
