/*
 * Builds a deal-from pile that deals 3 cards to a linked waste pile, four foundations that start
 * with an ace and build ASC with EQUAL suit, and six tableaus that start with a king and build DSC
 * with RB. Clicking the empty deal pile queues a redeal only while canRedeal allows it.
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
import com.garralor.xcard.anchors.DealToAnchor;

import java.util.ArrayList;

public class Scarf extends Rule {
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
		return Scarf.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		// The list is cleared so that a repeated applyDeck does not add a second set of anchors.
		mAnchors.clear();

		int positionSinks = 660;

		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(420, positionSinks);
		mAnchors.add(dealFrom);
		((DealFromAnchor) dealFrom).setDealCards(3);

		Anchor dealTo = Anchor.createAnchor(Anchor.AnchorType.DEAL_TO, this);
		dealTo.setPosition(346, positionSinks);
		mAnchors.add(dealTo);
		((DealToAnchor) dealTo).setDealCards(3);

		// The piles are linked both ways, so each one can reach the other.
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

		// The deck is set before the tableaus are dealt, because they pop cards from it.
		mDeck = deck;

		for (int i = 0; i < 6; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(10 + i * 67, 530);
			generic.setStartCard(Card.KING);
			generic.setOrder(Order.DSC, Order.DSC);
			generic.setSuite(Suit.RB, Suit.RB);

			mAnchors.add(generic);

			// Tableau i receives i + 1 cards with i of them hidden, so only the top card is face
			// up. That is 21 cards in all.
			for (int j = 0; j <= i; j++) {
				generic.addCard(mDeck.popCard(), false);
			}
			generic.setHiddenCardCount(i);
		}

		// All remaining cards go face down onto the deal pile.
		while (!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}
}
