/*
 * Deals a fresh layout: applyDeck clears the shared mAnchors list, adds sink anchors that start at
 * an ace and build ascending in equal suit, then seven generic anchors that start at a king and
 * build descending with Suit.RB. It then deals cards from mDeck into them. newGame repeats this
 * with a new Deck, and clicks do nothing.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.Order;
import com.garralor.xcard.anchors.Anchor.Suit;

import java.util.ArrayList;

public class Yukon extends Rule {

	private static final long serialVersionUID = 1L;

	public void clickOnAnchor(Anchor sourceAnchor) {
		// YUKON HAS NO SPECIAL ACTION WHEN CLICK OCCURS
	}

	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	public void newGame() {
		applyDeck(new Deck());
	}

	public String getName() {
		return Yukon.class.getSimpleName();
	}

	public void applyDeck(Deck deck) {

		// Clearing first lets a repeated deal replace, not append to, earlier anchors.
		mAnchors.clear();

		for (int i=0; i<getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.ACE);
			sink.setSuite(Suit.EQUAL, Suit.EQUAL);
			sink.setOrder(Order.ASC, Order.ASC);
			sink.setPosition(0+(i*67), 660);
			mAnchors.add(sink);
		}
		
		mDeck = deck;
		
		for (int i=0; i<7; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(10+(i*67), 530);
			generic.setStartCard(Card.KING);
			generic.setSuite(Suit.RB, Suit.ANY);
			generic.setOrder(Order.DSC, Order.ANY);
			mAnchors.add(generic);
			// Column 0 receives one card and sets no hidden count.
			if (i == 0) {
				generic.addCard(mDeck.popCard(), false);
			}
			else {
				// Column i gets i+1 cards here plus four more, so i+5 with i hidden; column 3
				// holds 8, 3 hidden, and all columns pop 52.
				for (int j=0; j <= i; j++) {
					generic.addCard(mDeck.popCard(), false);
				}
				generic.addCard(mDeck.popCard(), false);
				generic.addCard(mDeck.popCard(), false);
				generic.addCard(mDeck.popCard(), false);
				generic.addCard(mDeck.popCard(), false);
				generic.setHiddenCardCount(i);
			}
		}
	}
}
