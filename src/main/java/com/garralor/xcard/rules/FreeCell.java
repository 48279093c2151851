/*
 * Builds a single-deck layout with no deal pile: the sinks, four free cells and eight tableau
 * piles that receive the whole deal up front. newGame sets the inherited card-limit flag and then
 * calls applyDeck with a fresh Deck. There is nothing to draw, so clickOnAnchor ignores clicks and
 * play goes on only through moves between anchors.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.anchors.Anchor;

import java.util.ArrayList;

public class FreeCell extends Rule {

	private static final long serialVersionUID = 1L;
	
	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	@Override
	public void newGame() {
		mLimitAmountOfCardsToGenericAnchors = true;
		applyDeck(new Deck());
	}

	@Override
	public String getName() {
		return FreeCell.class.getSimpleName();
	}
	
	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();
		
		int positionSinks = 660;
		
		/* Setup sink foundation */
		mDeck = deck;
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.ACE);
			sink.setOrder(Anchor.Order.ASC, Anchor.Order.ASC);
			sink.setSuite(Anchor.Suit.EQUAL, Anchor.Suit.EQUAL);
			sink.setPosition(i * 61, positionSinks);
			mAnchors.add(sink);
		}

		/* Setup free cells */
		for (int i = 0; i < 4; i++) {
			Anchor reserve = Anchor.createAnchor(Anchor.AnchorType.RESERVE, this);
			reserve.setStartCard(Card.ANY);
			// The free cells start at column 4, with x values of 244, 305, 366 and 427. They sit
			// to the right of the sinks, which begin at x 0 on the same row.
			reserve.setPosition((i + 4) * 61, positionSinks);
			mAnchors.add(reserve);
		}
		
		/* Setup foundation */
		
		for (int i = 0; i < 8; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			generic.setPosition(i * 61, 530);
			generic.setStartCard(Card.ANY);
			generic.setOrder(Anchor.Order.DSC, Anchor.Order.DSC);
			generic.setSuite(Anchor.Suit.RB, Anchor.Suit.RB);
			mAnchors.add(generic);
			int cards;
			// The first four piles get 7 cards and the last four get 6, so 28 + 24 = 52 cards are
			// dealt. That is the whole deck if it holds 52 cards, and no deal pile is needed for
			// the rest.
			if (i < 4) {
				cards = 7;
			} else {
				cards = 6;
			}
			for (int j = 0; j < cards; j++) {
				generic.addCard(mDeck.popCard(), false);
			}
		}
		
	}

	@Override
	public float getScale() {
		return 0.9f;
	}

	@Override
	public void clickOnAnchor(Anchor sourceAnchor) {
		// Nothing to do here
	}

}
