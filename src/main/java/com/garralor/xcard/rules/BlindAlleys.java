/*
 * Sets up a single-deck layout with a deal pile and a deal-to pile that are linked to each other,
 * the sinks, and six tableau piles of three cards each. A click on the deal pile moves cards to
 * its link while the pile has cards. Once it is empty, the click queues a redeal if canRedeal
 * allows one, and setRedealsAllowed(1) configures that allowance. newGame runs applyDeck on a
 * fresh Deck.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class BlindAlleys extends Rule {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM) {
			// Moving cards takes priority; a redeal is only considered on an empty pile, and only
			// if the pile still reports a redeal as allowed.
			if (!sourceAnchor.isEmpty())
				((DealFromAnchor)sourceAnchor).moveToLink();
			else if (((DealFromAnchor)sourceAnchor).canRedeal())
				Event.addReDealEvent((DealFromAnchor)sourceAnchor);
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
		return BlindAlleys.class.getSimpleName();
	}
	
	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		
		int positionSinks = 660;
		
		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(7 * 60, positionSinks);
		mAnchors.add(dealFrom);
		
		((DealFromAnchor)dealFrom).setRedealsAllowed(1);
		
		Anchor dealTo = Anchor.createAnchor(Anchor.AnchorType.DEAL_TO, this);
		dealTo.setPosition(346, positionSinks);
		mAnchors.add(dealTo);
		
		// The link is set in both directions, so moveToLink on the deal pile and the redeal both
		// have a partner anchor to work against.
		dealFrom.link(dealTo);
		dealTo.link(dealFrom);
		
		/* Setup sink foundation */
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.ACE);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 67, positionSinks);
			mAnchors.add(sink);
		}

		/* Setup foundation */
		mDeck = deck;
		for (int i = 0; i < 6; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(i * 67 + 10, 530);
			generic.setStartCard(Card.ANY);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			
			mAnchors.add(generic);
			// Each pile gets three cards with two of them marked hidden, so the six piles take 18
			// cards. With a 52-card deck, that leaves 34 for the deal pile.
			for (int j = 0; j < 3; j++)
				generic.addCard(mDeck.popCard(), false);
			generic.setHiddenCardCount(2);
		}
		
		/* Stack rest of deck to draw from */
		while(!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}

}
