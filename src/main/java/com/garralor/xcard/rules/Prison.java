/*
 * Lays out a game with no stock of its own. Four kinds of anchors are filled straight from the
 * deck: sinks seeded with cards of one shared value, eight reserve cells of one card each, and ten
 * four-card columns. newGame switches on the limit on cards moved to generic anchors before
 * dealing. getScale reports 0.78 as the drawing scale.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Prison extends Rule {
	private static final long serialVersionUID = 1L;

	@Override
	public float getScale() {
		return 0.78f;
	}

	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		// A click moves cards only from a non-empty anchor of the deal-from type. Unlike rules
		// that allow redeals, an empty one is simply ignored.
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM) {
			if (!sourceAnchor.isEmpty()) {
				((DealFromAnchor) sourceAnchor).moveToLink();
			}
		}
	}

	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	@Override
	public void newGame() {
		mLimitAmountOfCardsToGenericAnchors = true;
		applyDeck(new Deck());
	}

	// generate the name,
	@Override
	public String getName() {
		return Prison.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		mDeck = deck;
		// prepare sinks, each starts with a card of the same value
		Card base = null;
		// The 61-pixel step is shared by the sinks and the reserves so their rows line up, while
		// the columns use a narrower 48.
		int step = 61;
		// The first pass pops the top card as the base, and each later pass removes a card of that
		// same value. For example, if a 7 is popped first, every other sink also starts with a 7.
		for (int i = 0; i < getSinkCount(); i++) {
			if (base != null) {
				base = mDeck.removeCard(base.getValue());
			} else {
				base = mDeck.popCard();
			}
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setWrapValue(true, true);
			sink.setStartCard(base.getValue());
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * step + 0, 630);
			mAnchors.add(sink);
			// The base card goes into the sink whose start value it set, so every sink begins with
			// one card.
			sink.addCard(base, false);
		}
		// Reserve rows
		for (int i = 0; i < 8; i++) {
			Anchor reserve = Anchor.createAnchor(Anchor.AnchorType.RESERVE, this);
			reserve.setStartCard(Card.ANY); // we can put there whatever we want
			reserve.setPosition(i * step + 0, 540);
			mAnchors.add(reserve);
			// Each reserve starts holding exactly one card from the deck.
			reserve.addCard(mDeck.popCard(), false);
		}
		// create player fields
		for (int i = 0; i < 10; i++) {
			Anchor anchor = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			anchor.setPosition(i * 48, 440);
			anchor.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			anchor.setStartCard(Card.ANY);
			anchor.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			mAnchors.add(anchor);
			// Ten columns of four take 40 cards, and the eight reserves take 8 more beyond the
			// sink cards.
			for (int field = 0; field < 4; field++) {
				anchor.addCard(mDeck.popCard(), false);
			}
		}
	}
}
