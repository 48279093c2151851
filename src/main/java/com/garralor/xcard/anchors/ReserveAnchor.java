/*
 * Free cell that accepts a drop only while it is empty, and only of a card for which isTopCard
 * holds when opening it.
 */
package com.garralor.xcard.anchors;

import com.garralor.xcard.Card;
import com.garralor.xcard.rules.Rule;

public class ReserveAnchor extends Anchor {

	private static final long serialVersionUID = 1L;

	public ReserveAnchor(Rule r) {
		super(r);
	}

	@Override
	public boolean isCardTarget(Card card) {
		return mCards.isEmpty();
	}

	@Override
	public AnchorType getType() {
		return AnchorType.RESERVE;
	}

	@Override
	public boolean isAnchorTarget(Card card) {
		return card.isTopCard() && super.isAnchorTarget(card);
	}
}
