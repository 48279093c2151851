/*
 * Builds a layout from Deck(2) with wrapping sinks and seven tableau piles dealt in a rising then
 * falling pattern. A click on the deal pile deals one card to every tableau pile in list order.
 * While more than four cards remain in the deal pile, the click does nothing if any tableau pile
 * is empty. When four or fewer remain, the deal goes ahead anyway and gives cards only to the
 * first piles in list order.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Cone extends Rule {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM && !sourceAnchor.isEmpty()) {
			/* While more than four cards are left, no dealing onto empty piles */
			if (sourceAnchor.getSize() > 4)
				for (Anchor a : mAnchors)
					if ((a.getType() == Anchor.AnchorType.GENERIC) && a.isEmpty())
						return;
			
			// This point is reached either when no tableau pile is empty or when four or fewer
			// cards remain. In the latter case removeTopCard returns null after the stock is used
			// up, and the check below skips those piles.
			Event.addStartEvent(this);
			for (Anchor a : mAnchors)
				if (a.getType() == Anchor.AnchorType.GENERIC) {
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
		return Cone.class.getSimpleName();
	}
	
	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		
		int positionSinks = 660;
		
		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(7 * 60, positionSinks);
		mAnchors.add(dealFrom);
		
		((DealFromAnchor)dealFrom).setRedealsAllowed(0);
		
		/* Setup sink foundation */
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setWrapValue(true, true);
			sink.setStartCard(Card.ACE);
			sink.setPosition(i * 67, positionSinks);
			mAnchors.add(sink);
		}
		
		/* Setup foundation */
		mDeck = deck;
		for (int i = 0; i < 7; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(i * 67 + 10, 530);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			generic.setStartCard(Card.ANY);
			generic.setWrapValue(true, true);
			
			mAnchors.add(generic);
			
			// Piles 0 to 3 get i + 1 cards and piles 4 to 6 get 7 - i cards, giving sizes 1, 2, 3,
			// 4, 3, 2 and 1, which is 16 cards. In each pile, all cards but the last are hidden.
			// For example, at i = 5 the loop runs j = 0 and 1, giving 2 cards with 1 hidden.
			if (i < 4) {
				for (int j = 0; j <= i; j++)
					generic.addCard(mDeck.popCard(), false);
				generic.setHiddenCardCount(i);
			} else {
				for (int j = 0; j <= 6 - i; j++)
					generic.addCard(mDeck.popCard(), false);
				generic.setHiddenCardCount(6 - i);
			}
		}
		
		/* Stack rest of deck to draw from */
		while(!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}

}
