/*
 * Waste pile that takes dealt cards; it is never a drop target for a card or for opening an empty
 * pile, and it only stores a deal count for callers to read.
 */
package com.garralor.xcard.anchors;

import com.garralor.xcard.Card;
import com.garralor.xcard.rules.Rule;

public class DealToAnchor extends Anchor {

	private static final long serialVersionUID = 4407098070478760550L;
	private int mDealCard = 1;

	public DealToAnchor(Rule r) {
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

	@Override
	public AnchorType getType() {
		return AnchorType.DEAL_TO;
	}
	
	public void setDealCards(int card) {
		this.mDealCard = card;
	}

	public int getDealCard() {
		return mDealCard;
	}
}
