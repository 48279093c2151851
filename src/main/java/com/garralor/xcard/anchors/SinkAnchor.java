/*
 * Foundation pile. Opening it is refused when a non-empty sink already matches the card under this
 * sink's suit rule and there are fewer sinks than decks times suits. Otherwise the card must be
 * its pile's top card and pass the base checks.
 */
package com.garralor.xcard.anchors;

import com.garralor.xcard.Card;
import com.garralor.xcard.rules.Rule;

public class SinkAnchor extends Anchor {

	private static final long serialVersionUID = 4563349010171034876L;

	public SinkAnchor(Rule r) {
		super(r);
	}

	@Override
	public AnchorType getType() {
		return AnchorType.SINK;
	}

	@Override
	public boolean isAnchorTarget(Card thisCard) {
		int sameSuitSinks = 0;
		for (Anchor a : mRule.getAnchors()) {
			if (a.getType() == Anchor.AnchorType.SINK && !a.isEmpty()) {
				if (compareSuit(a.peekCard(), thisCard, mSuite)) {
					sameSuitSinks++;
				}
			}
		}
		if (sameSuitSinks > 0) {
			int sinksNeeded = mRule.getDeck().getDecks()
					* mRule.getDeck().getSuits();
			if (sinksNeeded > mRule.getSinkCount()) {
				return false;
			}
		}

		return thisCard.isTopCard() && super.isAnchorTarget(thisCard);
	}
}
