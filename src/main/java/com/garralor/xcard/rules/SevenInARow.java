/*
 * Builds a deal-from pile linked to a waste pile, with 3 redeals allowed, plus four foundations
 * that start with an ace and build ASC with EQUAL suit. It also builds seven tableaus that start
 * with a king and build DSC with RB, each dealt one card, and every remaining card goes to the
 * deal pile. Clicking an empty deal pile queues a redeal only while canRedeal allows it.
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

public class SevenInARow extends Rule {
	private static final long serialVersionUID = 1L;

	@Override
	public void clickOnAnchor(Anchor a) {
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
		return SevenInARow.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		// Clearing first keeps a repeated deal from adding extra anchors.
		mAnchors.clear();

		int positionSinks = 660;

		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(420, positionSinks);
		mAnchors.add(dealFrom);
		((DealFromAnchor) dealFrom).setRedealsAllowed(3);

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

		// The deck must be set before the tableaus pop cards from it.
		mDeck = deck;

		for (int i = 0; i < 7; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(10 + i * 67, 530);
			generic.setStartCard(Card.KING);
			generic.setOrder(Order.DSC, Order.DSC);
			generic.setSuite(Suit.RB, Suit.RB);

			mAnchors.add(generic);

			// Each tableau gets exactly one card, seven in total, and no hidden count is set.
			generic.addCard(mDeck.popCard(), false);
		}

		while (!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}
}
