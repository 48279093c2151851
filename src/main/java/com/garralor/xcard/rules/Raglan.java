/*
 * Lays out a game whose sinks each start with an ace pulled from the deck. Six one-card reserves
 * sit on the sink row, and nine columns grow from one card up to seven. newGame enables the limit
 * on cards moved to generic anchors before dealing. getScale returns 0.78. Clicks on anchors have
 * no effect in this rule.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.anchors.Anchor;

import java.util.ArrayList;

public class Raglan extends Rule {
	private static final long serialVersionUID = 1L;
	
	@Override
	public float getScale() {
		return 0.78f;
	}

	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		// not implemented rules for this case.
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
		return Raglan.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		int positionSinks = 660;
		mDeck = deck;
		// prepare sinks, each starts with an ace
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.ACE);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 48, positionSinks);
			mAnchors.add(sink);
			// Each sink is seeded by taking an ace out of the deck wherever it lies, before any
			// card is popped for the other anchors.
			sink.addCard(mDeck.removeCard(Card.ACE), false);
		}
		// Reserve rows
		for (int i = 0; i < 6; i++) {
			Anchor reserve = Anchor.createAnchor(Anchor.AnchorType.RESERVE, this);
			reserve.setStartCard(Card.NONE);
			// The offset puts the reserves on the sink row, starting at x = 4 * 48 = 192, the
			// fifth slot of the 48-pixel grid.
			reserve.setPosition((i + 4) * 48, positionSinks);
			mAnchors.add(reserve);
			reserve.addCard(mDeck.popCard(), false);
		}
		// create player fields
		for (int i = 0; i < 9; i++) {
			Anchor anchor = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			anchor.setPosition(i * 48, 530);
			anchor.setStartCard(Card.ANY);
			anchor.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			anchor.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			mAnchors.add(anchor);
			// Columns 0 to 5 get i+1 cards, 21 in all. For columns 6 to 8 this loop still runs but
			// deals nothing; column 7, for example, loops eight times without adding a card.
			for (int field = 0; field <= i; field++) {
				if (i < 6) {
					anchor.addCard(mDeck.popCard(), false);
				}
			}
			// Columns 6, 7 and 8 instead get a flat seven cards each, another 21, so the columns
			// hold 42 cards in total.
			if (i >= 6) {
				for (int field = 0; field < 7; field++) {
					anchor.addCard(mDeck.popCard(), false);
				}
			}
		}
	}
}
