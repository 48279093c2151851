/*
 * Sets up and runs a solitaire layout on the shared anchor list. applyDeck rebuilds every anchor
 * from a deck and deals it out, and newGame calls it with a new Deck. clickOnAnchor turns a click
 * on the stock into a move or a queued redeal. The foundations here build down from a king, and
 * the seven columns build up from an ace.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Kingsley extends Rule {
	private static final long serialVersionUID = 1L;

	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		// Only the stock reacts to clicks. A non-empty stock hands cards to its linked anchor
		// through moveToLink, while an empty one queues a redeal event only if canRedeal allows
		// it.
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
		return Kingsley.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		// Clearing first lets applyDeck run again on the same rule without a second layout being
		// stacked onto mAnchors.
		mAnchors.clear();
		int positionSinks = 660;
		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(420, positionSinks);
		mAnchors.add(dealFrom);
		((DealFromAnchor) dealFrom).setRedealsAllowed(2);
		Anchor dealTo = Anchor.createAnchor(Anchor.AnchorType.DEAL_TO, this);
		dealTo.setPosition(346, positionSinks);
		mAnchors.add(dealTo);
		// The link is set in both directions, so the stock and the deal-to anchor each refer to
		// the other.
		dealFrom.link(dealTo);
		dealTo.link(dealFrom);
		// prepare sinks
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.KING);
			sink.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 67 + 0, positionSinks);
			mAnchors.add(sink);
		}
		// create player fields
		mDeck = deck;
		for (int i = 0; i < 7; i++) {
			Anchor anchor = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			anchor.setPosition(i * 67 + 10, 530);
			anchor.setStartCard(Card.ACE);
			anchor.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			anchor.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			mAnchors.add(anchor);

			// Column i gets i+1 cards and then has its hidden count set to i, so the seven columns
			// take 1+2+...+7 = 28 cards.
			for (int field = 0; field <= i; field++) {
				anchor.addCard(mDeck.popCard(), false);
			}
			anchor.setHiddenCardCount(i);
		}
		// Every card the columns did not take goes into the stock, which leaves the deck empty.
		while (!mDeck.empty()) {
			dealFrom.addCard(mDeck.popCard(), false);
		}
	}
}
