package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.anchors.Anchor;

import java.util.ArrayList;

public class Penguin extends Rule {
	private static final long serialVersionUID = 1L;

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
		return Penguin.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		int positionSinks = 660;
		mDeck = deck;
		// This first popped card fixes the start value of every sink and field.
		Card base = mDeck.popCard();
		// take the 3 other cards of the base value, they start the sinks.
		ArrayList<Card> cardsToSinks = new ArrayList<Card>();
		for (int i = 0; i < 3; i++) {
			// Three more cards of the base value leave the deck before the tableau deal.
			cardsToSinks.add(mDeck.removeCard(base.getValue()));
		}
		// prepare sinks
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(base.getValue());
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setWrapValue(true, true);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 67 + 0, positionSinks);
			mAnchors.add(sink);
			// last one stays empty.
			if (i < getSinkCount() - 1) {
				sink.addCard(cardsToSinks.get(i), false);
			}
		}
		// Reserve rows
		for (int i = 0; i < 7; i++) {
			Anchor reserve = Anchor.createAnchor(Anchor.AnchorType.RESERVE, this);
			reserve.setStartCard(Card.ANY); // we can put there whatever we want
			reserve.setPosition(i * 67 + 10, 550);
			mAnchors.add(reserve);
		}
		// create player fields
		for (int field = 0; field < 7; field++) {
			Anchor anchor = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			anchor.setPosition(field * 67 + 10, 440);
			// Fields descend from base.getLowerValue() with wrapping, the reverse of the sinks.
			anchor.setStartCard(base.getLowerValue());
			anchor.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			anchor.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			anchor.setWrapValue(true, true);
			mAnchors.add(anchor);
			// The base sits first in column 0 under six more cards, so every column holds 7: 49
			// cards with the base.
			if (field == 0) {
				// place the base to the first row
				anchor.addCard(base, false);
				for (int i = 0; i < 6; i++) {
					anchor.addCard(mDeck.popCard(), false);
				}
			} else {
				for (int i = 0; i < 7; i++) {
					anchor.addCard(mDeck.popCard(), false);
				}
			}
		}
	}
}
