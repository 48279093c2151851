/*
 * Checks the rules and piles without a stage. Rules are built by their constructors, and single
 * piles come from Anchor.createAnchor with cards put on them by card(). Moves are driven through
 * clickOnAnchor, makeMove and undo. A redeal or a deal queues Events that the board's actors would
 * play, so playEvents runs them before the result is checked. The event queue is cleared before
 * each test so that only the test's own events get played.
 */
package com.garralor.xcard;

import static com.garralor.xcard.Piles.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.AnchorType;
import com.garralor.xcard.anchors.Anchor.Order;
import com.garralor.xcard.anchors.Anchor.Suit;
import com.garralor.xcard.anchors.DealFromAnchor;
import com.garralor.xcard.rules.EastHaven;
import com.garralor.xcard.rules.FortyThieves;
import com.garralor.xcard.rules.FreeCell;
import com.garralor.xcard.rules.Klondike;
import com.garralor.xcard.rules.Rule;
import com.garralor.xcard.rules.Scarf;

import java.util.IdentityHashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The rules, piles and moves that the game rests on; no graphics needed. */
class RulesTest {

	@BeforeEach
	void clearEvents() {
		Event.events.clear();
	}

	/**
	 * The card is put straight on the pile, without any move or score.
	 */
	static Card card(Anchor on, int value, int suit) {
		Card card = new Card(value, suit);
		on.addCard(card, false);
		return card;
	}

	/**
	 * startValue decides what an empty pile takes. As pilesCheckStartValueSuitOrderAndWrap checks,
	 * 13 takes only a king, -1 takes any card and -2 takes none.
	 */
	static Anchor newPile(Rule rule, Order order, Suit suit, int startValue) {
		Anchor pile = Anchor.createAnchor(AnchorType.GENERIC, rule);
		pile.setOrder(order, order);
		pile.setSuite(suit, suit);
		pile.setStartCard(startValue);
		return pile;
	}

	@ParameterizedTest
	@ValueSource(strings = { "Klondike", "FortyThieves", "Yukon", "Agnes", "BlindAlleys", "Carlton", "Cone",
			"Kingsley", "Whitehead", "SevenInARow", "Somerset", "Raglan", "EastHaven", "Downhill", "FreeCell",
			"Prison", "Penguin", "Scarf" })
	void everyGameDealsItsWholeDeckIntoItsOwnPiles(String name) throws Exception {
		// made as CardStage makes the chosen game, and saved under the name it is chosen by
		Rule rule = (Rule) Class.forName("com.garralor.xcard.rules." + name).getConstructor().newInstance();
		assertEquals(name, rule.getName());
		// Dealing must use up the whole deck.
		assertTrue(rule.getDeck().empty());
		// An identity map counts distinct card objects, so a card dealt into two piles would count
		// once and fail the total below. Each card must also name the pile that holds it.
		IdentityHashMap<Card, Anchor> dealt = new IdentityHashMap<Card, Anchor>();
		for (Anchor anchor : rule.getAnchors())
			for (int i = 0; i < anchor.getSize(); i++) {
				assertSame(anchor, anchor.getCard(i).getAnchor());
				dealt.put(anchor.getCard(i), anchor);
			}
		assertEquals(rule.getDeck().getTotalCards(), dealt.size());
	}

	@Test
	void pilesCheckStartValueSuitOrderAndWrap() {
		Rule rule = new Klondike();
		Anchor hand = Anchor.createAnchor(AnchorType.GENERIC, rule);
		// The test cards sit on an unset pile from createAnchor, which itself takes no card on its
		// empty base.
		Card king = card(hand, 13, Card.HEARTS), queen = card(hand, 12, Card.SPADES);
		Card redSix = card(hand, 6, Card.HEARTS), blackSix = card(hand, 6, Card.CLUBS);
		Card redFive = card(hand, 5, Card.DIAMONDS), ace = card(hand, 1, Card.SPADES);

		Anchor kings = newPile(rule, Order.DSC, Suit.RB, 13);
		assertTrue(kings.isAnchorTarget(king));
		assertFalse(kings.isAnchorTarget(queen));
		assertFalse(kings.isCardTarget(king));
		assertTrue(newPile(rule, Order.DSC, Suit.RB, -1).isAnchorTarget(queen));
		assertFalse(newPile(rule, Order.DSC, Suit.RB, -2).isAnchorTarget(king));
		assertFalse(hand.isAnchorTarget(king));

		// The pile is no longer empty, so it takes cards on top only: a red 6 goes on the spade 7,
		// but not a black 6 or a red 5.
		Anchor alternating = newPile(rule, Order.DSC, Suit.RB, -1);
		card(alternating, 7, Card.SPADES);
		assertTrue(alternating.isCardTarget(redSix));
		assertFalse(alternating.isCardTarget(blackSix));
		assertFalse(alternating.isCardTarget(redFive));
		assertFalse(alternating.isAnchorTarget(redSix));
		Anchor sameSuit = newPile(rule, Order.DSC, Suit.EQUAL, -1);
		card(sameSuit, 7, Card.HEARTS);
		assertTrue(sameSuit.isCardTarget(redSix));
		assertFalse(sameSuit.isCardTarget(redFive));
		Anchor sameColour = newPile(rule, Order.DSC, Suit.COLOR, -1);
		card(sameColour, 7, Card.SPADES);
		assertTrue(sameColour.isCardTarget(blackSix));
		assertFalse(sameColour.isCardTarget(redSix));

		// Ascending without wrap, nothing follows the king. With wrap, the ace follows the king,
		// and descending, the king follows the ace.
		Anchor up = newPile(rule, Order.ASC, Suit.ANY, -1);
		card(up, 13, Card.CLUBS);
		assertFalse(up.isCardTarget(ace));
		up.setWrapValue(true, true);
		assertTrue(up.isCardTarget(ace));
		Anchor down = newPile(rule, Order.DSC, Suit.ANY, -1);
		card(down, 1, Card.CLUBS);
		down.setWrapValue(true, true);
		assertTrue(down.isCardTarget(king));
	}

	@Test
	void onlyFaceUpRunsThatFollowThePlayRuleMoveAndOnlyTopCardsGoUpOrToAReserve() {
		Rule rule = new Klondike();
		Anchor column = newPile(rule, Order.DSC, Suit.RB, -1);
		Card hidden = card(column, 9, Card.HEARTS), eight = card(column, 8, Card.SPADES);
		card(column, 7, Card.HEARTS);
		// Only the heart 9 at the bottom is face down.
		column.setHiddenCardCount(1);
		assertFalse(column.isPlayable(hidden));
		assertTrue(column.isPlayable(eight));
		Card five = card(column, 5, Card.CLUBS);
		// The club 5 breaks the run, since the heart 7 to the 5 skips a value, so only the 5 can
		// move.
		assertFalse(column.isPlayable(eight));
		assertTrue(column.isPlayable(five));

		Anchor sink = pile(rule, AnchorType.SINK, 0);
		card(sink, 4, Card.CLUBS);
		assertTrue(sink.isCardTarget(five));
		Anchor reserve = Anchor.createAnchor(AnchorType.RESERVE, rule);
		assertTrue(reserve.isAnchorTarget(five));
		card(column, 2, Card.HEARTS);
		// Once the heart 2 covers the 5, neither the foundation nor the reserve takes it.
		assertFalse(sink.isCardTarget(five));
		assertFalse(reserve.isAnchorTarget(five));
	}

	@Test
	void aRunMayOnlyMoveWithEnoughFreeCellsAndColumns() {
		FreeCell rule = new FreeCell();
		clear(rule);
		Anchor run = pile(rule, AnchorType.GENERIC, 0);
		Card nine = card(run, 9, Card.SPADES), eight = card(run, 8, Card.HEARTS), seven = card(run, 7, Card.CLUBS);
		// The four reserves are filled, leaving no free cell, and columns 1 to 6 are filled,
		// leaving column 7 as the only empty one.
		for (int i = 0; i < 4; i++)
			card(pile(rule, AnchorType.RESERVE, i), 13, Card.CLUBS);
		for (int i = 1; i < 7; i++)
			card(pile(rule, AnchorType.GENERIC, i), 13, Card.HEARTS);
		Anchor empty = pile(rule, AnchorType.GENERIC, 7);

		// With no free cell and one empty column, a run of two may move but a run of three may
		// not. Onto that empty column itself, only a single card may go.
		assertFalse(rule.isPlayable(nine));
		assertTrue(rule.isPlayable(eight));
		assertFalse(empty.isAnchorTarget(eight));
		assertTrue(empty.isAnchorTarget(seven));
	}

	@Test
	void aRedealTurnsTheWasteBackInOrderAndItsUndoGivesTheRedealBack() {
		Klondike rule = new Klondike();
		DealFromAnchor stock = (DealFromAnchor) pile(rule, AnchorType.DEAL_FROM, 0);
		Anchor waste = pile(rule, AnchorType.DEAL_TO, 0);
		String stocked = stock.toString();
		while (!stock.isEmpty())
			rule.clickOnAnchor(stock);
		String dealt = position(rule);

		rule.clickOnAnchor(stock);
		// The redeal plays out through queued events.
		playEvents();
		assertEquals(stocked, stock.toString());
		assertTrue(waste.isEmpty());
		// One redeal here takes the count from 1 to 2, and its undo puts the count back to 1.
		assertEquals(2, stock.getReDealsDone());

		rule.undo();
		assertEquals(dealt, position(rule));
		assertEquals(1, stock.getReDealsDone());
	}

	@Test
	void undoTakesBackAWholeDealAsOneMove() {
		Rule scarf = new Scarf();
		String before = position(scarf);
		scarf.clickOnAnchor(pile(scarf, AnchorType.DEAL_FROM, 0));
		// A click on the Scarf stock deals three cards to the waste, and a single undo takes all
		// three back, at a cost of 5 points.
		assertEquals(3, pile(scarf, AnchorType.DEAL_TO, 0).getSize());
		scarf.undo();
		assertEquals(before, position(scarf));
		assertEquals(-5, scarf.getScore());

		Rule eastHaven = new EastHaven();
		before = position(eastHaven);
		eastHaven.clickOnAnchor(pile(eastHaven, AnchorType.DEAL_FROM, 0));
		// The East Haven deal puts one card on each of the seven columns through queued events.
		// The undo below restores the deal and leaves nothing more to undo, so the deal counted as
		// one move.
		playEvents();
		for (int i = 0; i < 7; i++)
			assertEquals(4, pile(eastHaven, AnchorType.GENERIC, i).getSize());
		eastHaven.undo();
		assertEquals(before, position(eastHaven));
		assertFalse(eastHaven.hasMoves());
	}

	@Test
	void onlyCardsComingFromOtherPilesScoreOnTheFoundations() {
		Rule rule = new Klondike();
		Card ace = card(pile(rule, AnchorType.GENERIC, 0), 1, Card.CLUBS);
		// A card coming from a column scores 50.
		rule.makeMove(ace, pile(rule, AnchorType.SINK, 0), false);
		assertEquals(50, rule.getScore());
		// A move from one foundation to another scores nothing.
		rule.makeMove(ace, pile(rule, AnchorType.SINK, 1), false);
		assertEquals(50, rule.getScore());
		rule.undo();
		rule.undo();
		// The first undo costs 5 (50 - 5 = 45), and the second removes the 50 and costs 5: 45 - 50
		// - 5 = -10.
		assertEquals(-10, rule.getScore());
	}

	@Test
	void theGameIsWonOnlyWhenEveryFoundationIsFull() {
		Rule rule = new FortyThieves();
		// Forty Thieves has eight foundations, and fillFoundations gives each its share of the
		// cards.
		fillFoundations(rule);
		assertTrue(rule.hasWon());
		Anchor last = pile(rule, AnchorType.SINK, 7);
		Card king = last.peekCard();
		last.removeCard(king);
		pile(rule, AnchorType.GENERIC, 0).addCard(king, false);
		// With one card off the last foundation, the game is no longer won.
		assertFalse(rule.hasWon());
	}
}
