/*
 * Sets up and plays a single-deck layout. applyDeck clears the anchor list and rebuilds it in a
 * fixed order: the deal pile, two reserves, the sinks and then seven tableau piles. It deals the
 * tableau, uses the next card as the start value of the sinks and stacks the rest on the deal
 * pile. clickOnAnchor deals from that pile seven cards at a time onto the tableau, and once six or
 * fewer cards remain it deals to the reserves instead.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class Agnes extends Rule {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Card drawn right after the tableau deal, whose value becomes the start value of the sinks;
	 * only applyDeck sets it.
	 */
	private Card mStartCard = null;
	
	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM && !sourceAnchor.isEmpty()) {
			// Example with a 52-card deck: the tableau takes 28 cards and the first sink takes 1,
			// leaving 23. Three clicks deal 7 each and leave 2, which is not more than 6, so the
			// fourth click gives one card to each of the two reserves.
			if (sourceAnchor.getSize() > 6) {
				Event.addStartEvent(this);
				for (Anchor a : mAnchors)
					if (a.getType() == Anchor.AnchorType.GENERIC)
						Event.addEvent(sourceAnchor.removeTopCard(), a);
				Event.addStopEvent(this);
			} else {
				Event.addStartEvent(this);
				for (Anchor a : mAnchors)
					if (a.getType() == Anchor.AnchorType.RESERVE)
						Event.addEvent(sourceAnchor.removeTopCard(), a);
				Event.addStopEvent(this);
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

	@Override
	public String getName() {
		return Agnes.class.getSimpleName();
	}
	
	@Override
	public void applyDeck(Deck deck) {
		// Clearing first matters because the sinks are later addressed by list index.
		mAnchors.clear();
		
		int positionSinks = 660;
		
		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(7 * 60, positionSinks);
		mAnchors.add(dealFrom);
		
		((DealFromAnchor)dealFrom).setRedealsAllowed(0);
		
		Anchor reserve = Anchor.createAnchor(Anchor.AnchorType.RESERVE, this);
		reserve.setPosition(279, positionSinks);
		reserve.setStartCard(Card.NONE);
		mAnchors.add(reserve);
		
		reserve = Anchor.createAnchor(Anchor.AnchorType.RESERVE, this);
		reserve.setPosition(346, positionSinks);
		reserve.setStartCard(Card.NONE);
		mAnchors.add(reserve);
		
		/* Setup sink foundation */
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setWrapValue(true, true);
			sink.setPosition(i * 67, positionSinks);
			mAnchors.add(sink);
		}

		/* Setup generic foundation */
		mDeck = deck;
		for (int i = 0; i < 7; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(i * 67 + 10, 530);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setSuite(Anchor.Suit.COLOR, Anchor.Suit.EQUAL);
			generic.setStartCard(Card.ANY);
			generic.setWrapValue(true, true);
			
			mAnchors.add(generic);
			
			// Pile i receives i + 1 cards, so the seven piles take 1 + 2 + ... + 7 = 28 cards.
			for (int j = 0; j <= i; j++)
				generic.addCard(mDeck.popCard(), false);
		}
		
		/* Put the start card on the first sink; its value starts every sink */
		mStartCard = mDeck.popCard();
		// Indices 3 to 6 are the first four sinks, because the deal pile and the two reserves fill
		// indices 0 to 2. Adding anchors before the sinks would shift these indices.
		mAnchors.get(3).addCard(mStartCard, false);
		mAnchors.get(3).setStartCard(mStartCard.getValue());
		mAnchors.get(4).setStartCard(mStartCard.getValue());
		mAnchors.get(5).setStartCard(mStartCard.getValue());
		mAnchors.get(6).setStartCard(mStartCard.getValue());
		
		/* Stack rest deck to draw from */
		while(!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}
}
