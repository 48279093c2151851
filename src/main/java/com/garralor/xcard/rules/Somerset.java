/*
 * Builds four foundations that start with an ace and build ASC with EQUAL suit, and ten tableaus
 * that accept ANY start card and build DSC with RB. There is no deal pile; the whole deck is laid
 * out at the start. Clicks on anchors do nothing, and the layout is drawn at 0.78 scale.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.Order;
import com.garralor.xcard.anchors.Anchor.Suit;

import java.util.ArrayList;

public class Somerset extends Rule {
	private static final long serialVersionUID = 1L;

	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	public void newGame() {
		// The flag is set before the deal, so isPlayable limits how many cards can move by
		// counting empty tableaus.
		mLimitAmountOfCardsToGenericAnchors = true;
			
		applyDeck(new Deck());
	}

	@Override
	public String getName() {
		return Somerset.class.getSimpleName();
	}
	
	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();

		int positionSinks = 660;

		for (int i = 0; i < getSinkCount(); i++) {
			Anchor sink = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			sink.setStartCard(Card.ACE);
			sink.setOrder(Order.ASC, Order.ASC);
			sink.setSuite(Suit.EQUAL, Suit.EQUAL);
			sink.setPosition(0 + i * 67, positionSinks);
			mAnchors.add(sink);
		}

		mDeck = deck;

		for (int i = 0; i < 10; i++) {
			Anchor generic = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			// The narrower 48 spacing fits ten columns.
			generic.setPosition(i * 48, 530);
			generic.setStartCard(Card.ANY);
			generic.setOrder(Order.DSC, Order.DSC);
			generic.setSuite(Suit.RB, Suit.RB);

			mAnchors.add(generic);

			// Tableaus 0 to 6 get i + 1 cards, 28 in all. The i < 7 check skips this loop for the
			// last three.
			for (int j = 0; j <= i && i < 7; j++) {
				generic.addCard(mDeck.popCard(), false);
			}
			// Tableaus 7 to 9 get 8 cards each, 24 in all, which makes 52 cards dealt with no deal
			// pile.
			if (i >= 7) {
				for (int j = 0; j < 8; j++) {
					generic.addCard(mDeck.popCard(), false);
				}
			}
		}
	}

	@Override
	public void clickOnAnchor(Anchor a) {}

	@Override
	public float getScale() {
		return 0.78f;
	}
}
