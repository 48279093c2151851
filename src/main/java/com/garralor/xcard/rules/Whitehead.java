/*
 * Builds a deal-from pile linked to a waste pile with no redeals allowed, and four foundations
 * that start with an ace and build ASC with EQUAL suit. It also builds seven tableaus that accept
 * ANY start card, build DSC by COLOR and play runs with EQUAL suit. Tableau i gets i + 1 cards and
 * the rest go to the deal pile. An empty deal pile queues a redeal only if canRedeal allows it.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.AnchorType;
import com.garralor.xcard.anchors.Anchor.Order;
import com.garralor.xcard.anchors.Anchor.Suit;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Whitehead extends Rule {
	private static final long serialVersionUID = 1L;

	@Override
	public void clickOnAnchor(Anchor a) {
		// A non-empty deal pile sends cards to its linked waste. An empty one queues a redeal only
		// when canRedeal agrees.
		if (a.getType() == AnchorType.DEAL_FROM) {
			if (!a.isEmpty()) {
				((DealFromAnchor) a).moveToLink();
			} else {
				if (((DealFromAnchor) a).canRedeal()) {
					Event.addReDealEvent((DealFromAnchor) a);
				}
			}
		}
	}

	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	public void newGame() {
		applyDeck(new Deck());
	}

	@Override
	public String getName() {
		return Whitehead.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		// Clearing first keeps a repeated deal from adding extra anchors.
		mAnchors.clear();

		int positionSinks = 660;

		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(420, positionSinks);
		mAnchors.add(dealFrom);
		((DealFromAnchor) dealFrom).setRedealsAllowed(0);

		Anchor dealTo = Anchor.createAnchor(Anchor.AnchorType.DEAL_TO, this);
		dealTo.setPosition(346, positionSinks);
		mAnchors.add(dealTo);

		dealFrom.link(dealTo);
		dealTo.link(dealFrom);

		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.ACE);
			sink.setOrder(Order.ASC, Order.ASC);
			sink.setSuite(Suit.EQUAL, Suit.EQUAL);
			sink.setPosition(0 + i * 67, positionSinks);
			mAnchors.add(sink);
		}

		mDeck = deck;

		for (int i = 0; i < 7; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(10 + i * 67, 530);
			generic.setStartCard(Card.ANY);
			generic.setOrder(Order.DSC, Order.DSC);
			// The build rule uses COLOR, while the playable-run rule uses EQUAL suit.
			generic.setSuite(Suit.COLOR, Suit.EQUAL);

			mAnchors.add(generic);

			// Tableau i gets i + 1 cards, 28 in all, and no hidden count is set.
			for (int j = 0; j <= i; j++) {
				generic.addCard(mDeck.popCard(), false);
			}
		}

		// All remaining cards go to the deal pile.
		while (!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}
}
