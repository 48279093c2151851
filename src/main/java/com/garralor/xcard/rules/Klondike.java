/*
 * Builds and runs a layout with a stock, a waste anchor, foundations and seven columns. applyDeck
 * rebuilds the anchors from a given deck, and newGame passes it a new Deck. clickOnAnchor deals
 * from the stock while it has cards. Once the stock is empty, a click asks for a redeal, limited
 * by the count set during layout. Foundations build up from an ace, and the columns build down
 * from a king.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Klondike extends Rule {
	private static final long serialVersionUID = 1L;

	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM) {
			if (!sourceAnchor.isEmpty()) {
				((DealFromAnchor) sourceAnchor).moveToLink();
			} else {
				if (((DealFromAnchor) sourceAnchor).canRedeal()) {
					Event.addReDealEvent((DealFromAnchor) sourceAnchor);
				}
			}
		}
	}

	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	@Override
	public void newGame() {
		applyDeck(new Deck());
	}

	// generate the name,
	@Override
	public String getName() {
		return Klondike.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		// Emptying mAnchors first keeps repeated calls, such as a new game, from adding anchors to
		// the old set.
		mAnchors.clear();
		int positionSinks = 660;
		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(420, positionSinks);
		mAnchors.add(dealFrom);
		((DealFromAnchor) dealFrom).setRedealsAllowed(2);
		Anchor dealTo = Anchor.createAnchor(Anchor.AnchorType.DEAL_TO, this);
		dealTo.setPosition(346, positionSinks);
		mAnchors.add(dealTo);
		dealFrom.link(dealTo);
		dealTo.link(dealFrom);
		// prepare sinks
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.ACE);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 67 + 0, positionSinks);
			mAnchors.add(sink);
		}
		// create player fields
		mDeck = deck;
		for (int field = 0; field < 7; field++) {
			Anchor anchor = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			anchor.setPosition(field * 67 + 10, 530);
			anchor.setStartCard(Card.KING);
			anchor.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			anchor.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			mAnchors.add(anchor);
			// Column field gets field+1 cards and field of them are marked hidden. For example,
			// column 3 gets four cards with a hidden count of 3, and the seven columns use 28
			// cards.
			for (int i = 0; i <= field; i++) {
				anchor.addCard(mDeck.popCard(), false);
			}
			anchor.setHiddenCardCount(field);
		}
		// All remaining cards are moved into the stock, so after dealing the deck is always empty.
		while (!mDeck.empty()) {
			dealFrom.addCard(mDeck.popCard(), false);
		}
	}
}
