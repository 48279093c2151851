/*
 * Builds a single-deck layout with the sinks and seven tableau piles that start on a king, each
 * dealt three cards with two hidden. Each click on a non-empty deal pile deals one card to every
 * tableau pile in list order. Redeals are not allowed.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class EastHaven extends Rule {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM && !sourceAnchor.isEmpty()) {
			Event.addStartEvent(this);
			for (Anchor a : mAnchors)
				if (a.getType() == Anchor.AnchorType.GENERIC) {
					// When the deal pile empties in the middle of a round, removeTopCard yields
					// null for the remaining piles and those piles are skipped.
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
		applyDeck(new Deck());
	}

	@Override
	public String getName() {
		return EastHaven.class.getSimpleName();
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
			sink.setStartCard(Card.ACE);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 67, positionSinks);
			mAnchors.add(sink);
		}

		/* Setup generic foundation */
		mDeck = deck;
		for (int i = 0; i < 7; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(i * 67 + 10, 530);
			generic.setStartCard(Card.KING);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			mAnchors.add(generic);
			// Seven piles of three cards use 21 cards. With a 52-card deck, that leaves 31 for the
			// deal pile: four full rounds of seven and a last round of three.
			for (int j = 0; j < 3; j++)
				generic.addCard(mDeck.popCard(), false);
			generic.setHiddenCardCount(2);
		}
		
		/* Stack rest deck to draw from */
		while(!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}

}
