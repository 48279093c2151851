package com.garralor.xcard;

import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.AnchorType;
import com.garralor.xcard.rules.Rule;

import java.util.ArrayList;

/** Looks at and sets up the piles of a rule; needs no graphics. */
class Piles {

	/** The n-th pile of a type, counted from 0 in the rule's order. */
	static Anchor pile(Rule rule, AnchorType type, int n) {
		for (Anchor anchor : rule.getAnchors())
			if (anchor.getType() == type && n-- == 0)
				return anchor;
		throw new AssertionError("no " + type);
	}

	static int cardsOnBoard(Rule rule) {
		int cards = 0;
		for (Anchor anchor : rule.getAnchors())
			cards += anchor.getSize();
		return cards;
	}

	/** Empties every pile of a rule, leaving no card face down, and hands back the cards. */
	static ArrayList<Card> clear(Rule rule) {
		ArrayList<Card> cards = new ArrayList<Card>();
		for (Anchor anchor : rule.getAnchors()) {
			while (!anchor.isEmpty())
				cards.add(anchor.removeFirst());
			anchor.setHiddenCardCount(-1);
		}
		return cards;
	}

	/** Puts every card of the rule on the foundations, sorted by suit, an equal share to each. */
	static void fillFoundations(Rule rule) {
		ArrayList<Card> cards = clear(rule);
		cards.sort((a, b) -> a.getSuit() * 14 + a.getValue() - b.getSuit() * 14 - b.getValue());
		int sinks = rule.getSinkCount(), perSink = cards.size() / sinks;
		for (int i = 0; i < cards.size(); i++)
			pile(rule, AnchorType.SINK, i / perSink).addCard(cards.get(i), false);
	}

	/** What every pile holds, bottom first, to compare positions. */
	static String position(Rule rule) {
		ArrayList<String> piles = new ArrayList<String>();
		for (Anchor anchor : rule.getAnchors())
			piles.add(anchor.getHiddenCardCount() + anchor.toString());
		return piles.toString();
	}

	/** Plays the queued events in order, as the board's pile actors do after each animation. */
	static void playEvents() {
		while (!Event.events.isEmpty())
			Event.events.removeFirst().act(0);
	}
}
