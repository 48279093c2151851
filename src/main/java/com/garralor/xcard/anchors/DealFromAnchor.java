/*
 * Stock pile that deals mDealCard cards at a time onto its linked pile and can pull that pile back
 * for a redeal; it never accepts drops itself. Each deal wraps its single-card moves in
 * makeMoveStart and makeMoveStop.
 */
package com.garralor.xcard.anchors;

import com.garralor.xcard.Card;
import com.garralor.xcard.rules.Rule;

import java.util.Stack;

public class DealFromAnchor extends Anchor {

	private static final long serialVersionUID = 9168362921720889505L;
	/**
	 * -1 allows unlimited redeals.
	 */
	private int mRedealsAllowed = -1;
	private int mRedealsDone = 1;
	private int mDealCard = 1;

	public DealFromAnchor(Rule r) {
		super(r);
	}

	@Override
	public boolean isCardTarget(Card thisCard) {
		return false;
	}

	@Override
	public boolean isAnchorTarget(Card thisCard) {
		return false;
	}

	public void reDeal() {
		// The counter is read and then incremented even when the redeal is refused. With 2 allowed
		// and the count starting at 1, calls pass at 1 and 2 and fail from 3 on.
		if (mRedealsDone++ <= mRedealsAllowed || mRedealsAllowed == -1) {
			Card c = null;
			Stack<Card> cards = new Stack<Card>();
			while ((c = mLink.removeTopCard()) != null) {
				// Inserting at index 0 rebuilds the link's bottom-to-top order.
				cards.add(0, c);
			}
			if (!cards.isEmpty())
				mRule.makeMove(cards, this);
		}
	}

	public void setRedealsAllowed(int redealsAllowed) {
		this.mRedealsAllowed = redealsAllowed;
	}

	public void moveToLink() {
		mRule.makeMoveStart();
		for (int i = 0; i < mDealCard; i++) {
			Card c = removeTopCard();
			if (c != null)
				mRule.makeMove(c, mLink, false);
		}
		mRule.makeMoveStop();
	}

	@Override
	public AnchorType getType() {
		return AnchorType.DEAL_FROM;
	}

	public int getRedealsAllowed() {
		return mRedealsAllowed;
	}

	public int getReDealsDone() {
		return mRedealsDone;
	}

	public void setRedealsDone(int redealsDone) {
		this.mRedealsDone = redealsDone;
	}

	public void setDealCards(int cards) {
		this.mDealCard = cards;
	}

	public int getDealCards() {
		return mDealCard;
	}

	public boolean canRedeal() {
		return (mRedealsDone <= mRedealsAllowed) || mRedealsAllowed == -1;
	}

}
