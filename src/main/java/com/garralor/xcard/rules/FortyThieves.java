/*
 * Builds an eight-sink layout from Deck(2, 4), drawn at scale 0.78, with a deal pile linked both
 * ways to a deal-to pile and ten tableau piles of four cards each. Clicking a non-empty deal pile
 * moves cards to its link. An empty deal pile has no redeal, both because nothing handles that
 * case in clickOnAnchor and because setRedealsAllowed(0) is set. newGame also sets the inherited
 * card-limit flag before building the layout.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class FortyThieves extends Rule {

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
		// Unlike BlindAlleys, there is no branch for an empty pile, so clicking the exhausted deal
		// pile does nothing.
		if (sourceAnchor.getType() == Anchor.AnchorType.DEAL_FROM && !sourceAnchor.isEmpty())
				((DealFromAnchor)sourceAnchor).moveToLink();
	}

	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	@Override
	public void newGame() {
		// The flag is set only here. Calling applyDeck directly with a supplied deck does not set
		// it, so it keeps whatever value it already had.
		mLimitAmountOfCardsToGenericAnchors = true;
		applyDeck(new Deck(2, 4));
	}

	@Override
	public String getName() {
		return FortyThieves.class.getSimpleName();
	}
	
	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		
		int positionSinks = 660;
		
		Anchor dealFrom = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		dealFrom.setPosition(7 * 60, positionSinks);
		mAnchors.add(dealFrom);
		
		((DealFromAnchor)dealFrom).setRedealsAllowed(0);
		
		Anchor dealTo = Anchor.createAnchor(Anchor.AnchorType.DEAL_TO, this);
		dealTo.setPosition(346, positionSinks);
		mAnchors.add(dealTo);
		
		dealFrom.link(dealTo);
		dealTo.link(dealFrom);
		
		/* Setup sink foundation */
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setStartCard(Card.ACE);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 61, positionSinks - 120);
			mAnchors.add(sink);
		}
		
		/* Setup generic foundation */
		mDeck = deck;
		for (int i = 0; i < 10; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(i * 48, 440);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setStartCard(Card.ANY);
			// The tableau piles require equal suits, while the other layouts in this package build
			// their tableau on alternating colours.
			generic.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			mAnchors.add(generic);
			// Ten piles of four take 40 cards, and the rest goes to the deal pile.
			for (int j = 0; j < 4; j++)
				generic.addCard(mDeck.popCard(), false);
		}
		
		/* Stack rest of deck to draw from */
		while(!mDeck.empty())
			dealFrom.addCard(mDeck.popCard(), false);
	}

}
