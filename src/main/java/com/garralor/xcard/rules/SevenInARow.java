package com.garralor.xcard.rules;

import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.AnchorType;
import com.garralor.xcard.anchors.Anchor.Order;
import com.garralor.xcard.anchors.Anchor.Suit;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.util.ArrayList;

public class SevenInARow extends Rule {
	private static final long serialVersionUID = 1L;

	@Override
	public void clickOnAnchor(Anchor a) {
		if (a.getType() == AnchorType.DEAL_FROM) {
			if (!a.isEmpty()) {
				((DealFromAnchor) a).moveToLink();
			} else {
				if (((DealFromAnchor) a).canRedeal()) {
					Event.addReDealEvent((DealFromAnchor) a);
				}
			}
		}
	}

	@Override
	public ArrayList<Anchor> getAnchors() {
		return mAnchors;
	}

	public void newGame() {
		applyDeck(new Deck());
	}

	@Override
	public String getName() {
		return SevenInARow.class.getSimpleName();
	}

	@Override
	public void applyDeck(Deck deck) {
		mAnchors.clear();

		int positionSinks = 660;

		// Three redeals are allowed, so the stock can be run through four times.
		Anchor a = Anchor.createAnchor(Anchor.AnchorType.DEAL_FROM, this);
		a.setPosition(420, positionSinks);
		mAnchors.add(a);
		((DealFromAnchor) a).setRedealsAllowed(3);

		Anchor b = Anchor.createAnchor(Anchor.AnchorType.DEAL_TO, this);
		b.setPosition(346, positionSinks);
		mAnchors.add(b);

		a.link(b);
		b.link(a);

		// Four sinks start at value 1 and build up in the same suit.
		for (int i = 0; i < getSinkCount(); i++) {
			Anchor bb = Anchor.createAnchor(Anchor.AnchorType.SINK, this);
			bb.setStartCard(1);
			bb.setOrder(Order.ASC, Order.ASC);
			bb.setSuite(Suit.EQUAL, Suit.EQUAL);
			bb.setPosition(0 + i * 67, positionSinks);
			mAnchors.add(bb);
		}

		mDeck = deck;

		// Each of the seven tableaus gets a single card. Only 13 may start an empty column,
		// building down with Suit.RB.
		for (int i = 0; i < 7; i++) {
			Anchor g = Anchor.createAnchor(Anchor.AnchorType.GENERIC, this);
			g.setPosition(10 + i * 67, 530);
			g.setStartCard(13);
			g.setOrder(Order.DSC, Order.DSC);
			g.setSuite(Suit.RB, Suit.RB);

			mAnchors.add(g);

			g.addCard(mDeck.popCard(), false);
		}

		// Every card not dealt to the tableaus goes to the stock.
		while (!mDeck.empty())
			a.addCard(mDeck.popCard(), false);
	}
}
