/*
 * Builds an eight-sink layout from Deck(2), with the deal pile at the bottom, the sinks 100 units
 * above it and eight tableau piles another 100 units higher. Each click on a non-empty deal pile
 * deals one card to every tableau pile, in list order. The loop skips a pile when the deal pile
 * runs out partway through a round. newGame runs applyDeck on a fresh two-argument-free Deck(2).
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Carlton extends Rule {

	private static final long serialVersionUID = 1L;
	
	@Override
	public int getSinkCount() {
		return 8;
	}
	
	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM && !sourceAnchor.isEmpty()) {
			Event.addStartEvent(this);
			for (Anchor a : mAnchors)
				if (a.getType() == Anchor.AnchorType.GENERIC) {
					// removeTopCard can return null on the last, partial round, and the null check
					// keeps such a result from being queued as a move.
					Card card = sourceAnchor.removeTopCard();
					if (card != null)
						Event.addEvent(card, a);
				}
			Event.addStopEvent(this);
		}
	}

	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	@Override
	public void newGame() {
		applyDeck(new Deck(2));
	}

	@Override
	public String getName() {
		return Carlton.class.getSimpleName();
	}
	
	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		
		int positionSinks = 660;
		
		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(7 * 60, positionSinks);
		mAnchors.add(dealFrom);
		
		((DealFromAnchor)dealFrom).setRedealsAllowed(0);
		
		// Each 100-unit step raises the next row, so the sinks sit at y 560 and the tableau at y
		// 460.
		positionSinks -= 100;
		
		/* Setup sink foundation */
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setStartCard(Card.ACE);
			sink.setPosition(i * 60, positionSinks);
			mAnchors.add(sink);
		}
		
		/* Setup foundation */
		mDeck = deck;
		
		positionSinks -= 100;
		
		for (int i = 0; i < 8; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(i * 60, positionSinks);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			mAnchors.add(generic);
			// Pile i gets i + 1 cards with i of them hidden, so pile 0 has one open card and pile
			// 7 has eight cards with seven hidden. In total, the piles take 36 cards.
			for (int j = 0; j <= i; j++)
				generic.addCard(mDeck.popCard(), false);
			generic.setHiddenCardCount(i);
		}
		
		/* Stack rest of deck to draw from */
		while(!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}

}
