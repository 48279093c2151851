/*
 * Builds an eight-sink layout from Deck(2, 4), drawn at scale 0.78, with ten tableau piles that
 * start on a king. The sinks are placed 120 units above the deal pile. Each click on a non-empty
 * deal pile deals one card to every tableau pile in list order. The loop skips a pile once the
 * deal pile runs out partway through a round.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Downhill extends Rule {

	private static final long serialVersionUID = 1L;
	
	@Override
	public float getScale() {
		return 0.78f;
	}
	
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
					// The null check covers the final round, when fewer than ten cards remain in
					// the deal pile.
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
		applyDeck(new Deck(2, 4));
	}

	@Override
	public String getName() {
		return Downhill.class.getSimpleName();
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
			sink.setStartCard(Card.ACE);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			// Sinks are spaced 61 units apart at y 540, which is the deal pile's y of 660 minus
			// 120.
			sink.setPosition(i * 61, positionSinks - 120);
			mAnchors.add(sink);
		}

		/* Setup generic foundation */
		mDeck = deck;
		for (int i = 0; i < 10; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			// Piles are spaced 48 units apart, narrower than the 67 used in the seven-pile
			// layouts, so all ten fit the row at this scale.
			generic.setPosition(i * 48, 440);
			generic.setStartCard(Card.KING);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			mAnchors.add(generic);
			// Pile i gets i + 1 cards with i hidden, so the ten piles take 1 + 2 + ... + 10 = 55
			// cards before the rest goes to the deal pile.
			for (int j = 0; j <= i; j++)
				generic.addCard(mDeck.popCard(), false);
			generic.setHiddenCardCount(i);
		}
		
		/* Stack rest deck to draw from */
		while(!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}

}
