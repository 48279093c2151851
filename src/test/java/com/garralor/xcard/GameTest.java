/*
 * Plays the board through the GdxTest helpers (tap, drag, press, menu, choose) and checks the
 * rule's piles through the Piles helpers. Each test gets a board either from newStage, as
 * GameScreen builds it, or from orderedKlondike, whose unshuffled deal puts known cards in known
 * places. After every input, settle runs frames until the queued events are gone, so the asserts
 * see the finished move. GdxTest.forgetSaves clears the save files and the "config" preferences
 * before each test, so a test that starts with no save sees a fresh Klondike deal.
 */
package com.garralor.xcard;

import static com.garralor.xcard.Piles.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.AnchorType;
import com.garralor.xcard.rules.FreeCell;
import com.garralor.xcard.rules.Klondike;
import com.garralor.xcard.rules.Rule;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The game played on the board as a player plays it. */
class GameTest extends GdxTest {

	/**
	 * A Klondike board dealt from an unshuffled deck. Columns, top card last: HK | HQ* HJ |
	 * H10* H9* H8 | H7* H6* H5* H4 | H3* H2* HA* SK* SQ | ... S6 | ... DQ; the stock holds the
	 * diamonds from the jack down and the clubs, the club ace on top (* face down).
	 */
	static CardStage orderedKlondike() {
		CardStage stage = newStage();
		Rule rule = stage.getRule();
		// An unshuffled deck is dealt over the existing rule, and then the score and the move
		// history are reset, so the tests start at score 0 with nothing to undo.
		rule.applyDeck(new Deck(false));
		rule.resetScore();
		rule.clearMoves();
		// ESCAPE makes new pile actors from the rule, as
		// escapeRebuildsTheBoardWithoutChangingTheGame checks, so that anchorActor and cardActor
		// find actors for the redealt cards.
		stage.keyUp(Input.Keys.ESCAPE);
		settle(stage);
		return stage;
	}

	static void press(CardStage stage, int key) {
		// The board acts on key release, not on key press, and settle lets the resulting move play
		// out.
		stage.keyUp(key);
		settle(stage);
	}

	/** The labels below a group whose text starts with the given one, topmost first. */
	static ArrayList<Label> labels(Group group, String start) {
		ArrayList<Label> found = all(group, Label.class);
		// The list keeps the topmost-first order from all(), so label() below takes the topmost
		// match and throws if there is none.
		found.removeIf(label -> !label.getText().toString().startsWith(start));
		return found;
	}

	static Label label(CardStage stage, String start) {
		return labels(stage.getRoot(), start).get(0);
	}

	@Test
	void startShowsTheSplashThenDealsKlondikeWhenNothingWasSaved() {
		XCard game = new XCard();
		game.create();
		assertInstanceOf(SplashScreen.class, game.getScreen());
		// The splash switches after 1.5 seconds: 1.0 s stays on the splash, and the next 0.6 s
		// brings the total to 1.6 s, which passes the limit.
		game.getScreen().render(1.0f);
		assertInstanceOf(SplashScreen.class, game.getScreen());
		game.getScreen().render(0.6f);
		assertSame(game.getGameScreen(), game.getScreen());
		// With no save and no last game, the stage that GameScreen installs as the input processor
		// deals Klondike.
		Rule rule = ((CardStage) Gdx.input.getInputProcessor()).getRule();
		assertInstanceOf(Klondike.class, rule);
		assertEquals(52, cardsOnBoard(rule));
	}

	@Test
	void assetsDisposeWhateverWasLoadedAndStartAfresh() {
		Assets.getInstance().dispose();
		// The instance that is fetched and then disposed must not come back; the next getInstance
		// builds a fresh one that loads the atlas again.
		Assets unused = Assets.getInstance();
		unused.dispose();
		assertNotSame(unused, Assets.getInstance());
		assertNotNull(Assets.getInstance().getAtlasRegion("ic_launcher"));
	}

	@Test
	void choosingAGameSavesTheCurrentOneAndResumesItLater() {
		CardStage stage = newStage();
		String klondike = position(stage.getRule());
		// The title button shows the current game's name and opens the list of games.
		tap(stage, find(stage.getRoot(), TextButton.class, "Klondike"));
		choose(stage, "FreeCell");
		assertInstanceOf(FreeCell.class, stage.getRule());
		assertEquals(52, cardsOnBoard(stage.getRule()));
		assertTrue(Gdx.files.local("Klondike.sav").exists());

		menu(stage, "Choose Game");
		choose(stage, "Klondike");
		// Choosing Klondike again restores its saved position and saves the FreeCell game that was
		// left.
		assertEquals(klondike, position(stage.getRule()));
		assertTrue(Gdx.files.local("FreeCell.sav").exists());
	}

	@Test
	void dragMovesARunOntoAPileThatTakesItAndBackFromAnywhereElse() throws InterruptedException {
		CardStage stage = orderedKlondike();
		Rule rule = stage.getRule();
		Anchor kingColumn = pile(rule, AnchorType.GENERIC, 0);
		Anchor jackColumn = pile(rule, AnchorType.GENERIC, 1);
		Anchor queenColumn = pile(rule, AnchorType.GENERIC, 4);
		// In the ordered deal, column 1 has the heart jack on top and column 4 has the spade
		// queen.
		Card jack = jackColumn.peekCard(), queen = queenColumn.peekCard();

		// Nothing takes the jack at this point, so it returns to its column and its actor is shown
		// again.
		drag(stage, cardActor(stage, jack), new Vector2(240, 150));
		assertSame(jackColumn, jack.getAnchor());
		assertTrue(cardActor(stage, jack).isVisible());

		drag(stage, cardActor(stage, jack), centre(cardActor(stage, queen)));
		assertSame(queenColumn, jack.getAnchor());
		// Moving the jack turns up the heart queen under it.
		assertFalse(jackColumn.peekCard().isHidden());

		// Dragging the queen takes the jack on it along as a run, and the spade king below it is
		// turned up.
		drag(stage, cardActor(stage, queen), centre(cardActor(stage, kingColumn.peekCard())));
		assertEquals("[K of H, Q of S, J of H]", kingColumn.toString());
		assertFalse(queenColumn.peekCard().isHidden());
	}

	@Test
	void tapMovesACardToTheFirstPileThatTakesItOrCostsFivePoints() {
		CardStage stage = orderedKlondike();
		Rule rule = stage.getRule();
		Anchor waste = pile(rule, AnchorType.DEAL_TO, 0);
		CardAnchorActor stock = anchorActor(stage, pile(rule, AnchorType.DEAL_FROM, 0));
		tap(stage, stock);
		// The first tap deals the club ace, which goes up by itself, and the second tap puts the
		// club two on the waste.
		tap(stage, stock);
		Card two = waste.peekCard();
		tap(stage, cardActor(stage, two));
		assertEquals(AnchorType.SINK, two.getAnchor().getType());

		Card jack = pile(rule, AnchorType.GENERIC, 1).peekCard();
		// Column 4's spade queen is the first pile that takes the heart jack.
		tap(stage, cardActor(stage, jack));
		assertSame(pile(rule, AnchorType.GENERIC, 4), jack.getAnchor());

		int score = rule.getScore();
		Card queen = pile(rule, AnchorType.GENERIC, 6).peekCard();
		// No pile takes the diamond queen, so it stays and the tap costs 5 points.
		tap(stage, cardActor(stage, queen));
		assertSame(pile(rule, AnchorType.GENERIC, 6), queen.getAnchor());
		assertEquals(score - 5, rule.getScore());
	}

	@Test
	void tappingTheStockDealsRedealsTwiceThenShowsX() {
		CardStage stage = orderedKlondike();
		Rule rule = stage.getRule();
		Anchor stock = pile(rule, AnchorType.DEAL_FROM, 0);
		Anchor waste = pile(rule, AnchorType.DEAL_TO, 0);
		CardAnchorActor stockActor = anchorActor(stage, stock);
		tap(stage, stockActor);
		tap(stage, stockActor);
		// The ace has already gone up to a foundation, so the waste holds only the two.
		assertEquals("[2 of C]", waste.toString());
		// Each pass empties the stock. Only on the third pass does the stock show its X label, and
		// the tap after it leaves both piles as they are, so two redeals are allowed.
		for (int pass = 0; pass < 3; pass++) {
			while (!stock.isEmpty())
				tap(stage, stockActor);
			assertEquals(22, waste.getSize());
			assertEquals(pass == 2, find(stockActor, Label.class, null) != null);
			tap(stage, stockActor);
		}
		assertTrue(stock.isEmpty());
		assertEquals(22, waste.getSize());
	}

	@Test
	void acesAndTheCardsThatFitThemGoUpByThemselvesUnlessTurnedOff() {
		CardStage stage = orderedKlondike();
		Rule rule = stage.getRule();
		Anchor stock = pile(rule, AnchorType.DEAL_FROM, 0);
		Card ace = stock.peekCard();
		Card two = stock.getCard(stock.getSize() - 2);
		// The club two is taken from just under the ace and put face up on column 2.
		stock.removeCard(two);
		pile(rule, AnchorType.GENERIC, 2).addCard(two, false);
		// ESCAPE rebuilds the actors so they match the piles changed by hand.
		press(stage, Input.Keys.ESCAPE);

		tap(stage, anchorActor(stage, stock));
		// Once the ace is on a foundation, the two on column 2 follows it by itself.
		assertEquals("[A of C, 2 of C]", ace.getAnchor().toString());
		assertSame(ace.getAnchor(), two.getAnchor());

		menu(stage, "Option");
		tap(stage, find(stage.getRoot(), CheckBox.class, " Autoresolve"));
		assertFalse(rule.getAutoresolve());
		press(stage, Input.Keys.B);
		press(stage, Input.Keys.B);
		press(stage, Input.Keys.B);
		// Three undos bring the ace back to the stock.
		assertSame(stock, ace.getAnchor());
		tap(stage, anchorActor(stage, stock));
		// With Autoresolve off, the dealt ace stays on the waste.
		assertSame(pile(rule, AnchorType.DEAL_TO, 0), ace.getAnchor());
	}

	@Test
	void undoTakesBackOneMoveAtATimeAndTurnsRevealedCardsDown() throws InterruptedException {
		CardStage stage = orderedKlondike();
		Rule rule = stage.getRule();
		String dealt = position(rule);
		tap(stage, anchorActor(stage, pile(rule, AnchorType.DEAL_FROM, 0)));
		String aceUp = position(rule);
		// The ace that went up by itself scores 50.
		assertEquals(50, rule.getScore());

		Anchor jackColumn = pile(rule, AnchorType.GENERIC, 1);
		Card queen = pile(rule, AnchorType.GENERIC, 4).peekCard();
		drag(stage, cardActor(stage, jackColumn.peekCard()), centre(cardActor(stage, queen)));
		assertFalse(jackColumn.getCard(0).isHidden());

		press(stage, Input.Keys.B);
		assertEquals(aceUp, position(rule));
		assertTrue(jackColumn.getCard(0).isHidden());
		// The undo costs 5, so the score goes 50 - 5 = 45, and the heart queen is hidden again.
		assertEquals(45, rule.getScore());

		press(stage, Input.Keys.B);
		// Taking the ace off the foundation removes its 50 and costs another 5: 45 - 50 - 5 = -10.
		assertEquals(-10, rule.getScore());
		press(stage, Input.Keys.B);
		assertEquals(dealt, position(rule));
		// Undoing the deal costs 5 more: -10 - 5 = -15.
		assertEquals(-15, rule.getScore());
	}

	@Test
	void menuEntriesDealRestartShowTextAndClose() {
		CardStage stage = orderedKlondike();
		Rule rule = stage.getRule();
		// With Autoresolve off, tapping the stock only moves the ace to the waste.
		rule.setAutoresolve(false);
		String dealt = position(rule);
		tap(stage, anchorActor(stage, pile(rule, AnchorType.DEAL_FROM, 0)));
		menu(stage, "Restart Game");
		assertEquals(dealt, position(rule));
		assertEquals(0, rule.getScore());

		tap(stage, anchorActor(stage, pile(rule, AnchorType.DEAL_FROM, 0)));
		menu(stage, "New Game");
		assertNotEquals(dealt, position(rule));
		assertEquals(52, cardsOnBoard(rule));
		assertEquals(0, rule.getScore());
		// A new deal leaves nothing to undo.
		assertFalse(rule.hasMoves());

		// Each entry lists a menu item, the title of the window it opens and the start of a label
		// inside that window.
		String[][] popups = { { "Option", "Options", " Autoresolve" },
				{ "Show Rule", "Rule", "Foundations:\n- start with A card\n- build cards ascending with same suit" },
				{ "Help", "Help", "Drag and drop a card" } };
		menu(stage, "Continue");
		assertNull(find(stage.getRoot(), List.class, null));
		for (String[] popup : popups) {
			menu(stage, popup[0]);
			Window window = find(stage.getRoot(), Window.class, null);
			assertEquals(popup[1], window.getTitleLabel().getText().toString());
			assertEquals(1, labels(window, popup[2]).size());
			tap(stage, find(window, TextButton.class, "X"));
			assertNull(window.getStage());
			// Closing a popup leaves the menu list up, so Continue is chosen to close it.
			choose(stage, "Continue");
			assertNull(find(stage.getRoot(), List.class, null));
		}
	}

	@Test
	void foundationsScoreFiftyMovesAreCountedAndAFullBoardWinsOnce() {
		CardStage stage = orderedKlondike();
		Rule rule = stage.getRule();
		menu(stage, "Option");
		tap(stage, find(stage.getRoot(), CheckBox.class, " Display available Moves"));
		assertTrue(label(stage, "Moves").isVisible());
		// The ordered deal has two moves available.
		assertEquals("Moves: 2", label(stage, "Moves").getText().toString());

		tap(stage, anchorActor(stage, pile(rule, AnchorType.DEAL_FROM, 0)));
		assertEquals("Score: 50", label(stage, "Score").getText().toString());
		press(stage, Input.Keys.B);
		// Undoing the ace removes its 50 and costs 5: 50 - 50 - 5 = -5.
		assertEquals("Score: -5", label(stage, "Score").getText().toString());

		fillFoundations(rule);
		Card king = pile(rule, AnchorType.SINK, 3).peekCard();
		// The top card of the last foundation goes back to column 0, so one move is left before
		// the win.
		king.getAnchor().removeCard(king);
		pile(rule, AnchorType.GENERIC, 0).addCard(king, false);
		press(stage, Input.Keys.ESCAPE);
		assertEquals(0, labels(stage.getRoot(), "You win").size());
		// Tapping the king sends it home and fills every foundation.
		tap(stage, cardActor(stage, king));
		settle(stage); // later frames add no second label
		assertEquals(1, labels(stage.getRoot(), "You win").size());
	}

	@Test
	void leavingSavesTheGameAndTheNextStartResumesItUnlessItWasWon() {
		GameScreen screen = new GameScreen();
		// The GameScreen constructor installs its stage as the input processor.
		CardStage stage = (CardStage) Gdx.input.getInputProcessor();
		tap(stage, find(stage.getRoot(), TextButton.class, "Klondike"));
		choose(stage, "FreeCell");
		String dealt = position(stage.getRule());
		// pause saves the current game.
		screen.pause();

		screen = new GameScreen();
		stage = (CardStage) Gdx.input.getInputProcessor();
		assertInstanceOf(FreeCell.class, stage.getRule());
		assertEquals(dealt, position(stage.getRule()));

		fillFoundations(stage.getRule());
		// A won game is saved on pause, but the next start deals FreeCell afresh instead of
		// resuming it.
		screen.pause();
		new GameScreen();
		Rule rule = ((CardStage) Gdx.input.getInputProcessor()).getRule();
		assertInstanceOf(FreeCell.class, rule);
		assertFalse(rule.hasWon());
		assertEquals(52, cardsOnBoard(rule));
	}

	@Test
	void aSavedGameThatDoesNotLoadIsDeletedAndDealtNew() {
		// The last game points at a save file that does not hold a game.
		Gdx.files.local("Klondike.sav").writeString("not a game", false);
		Gdx.app.getPreferences("config").putString("lastgame", "Klondike").flush();
		CardStage stage = newStage();
		assertFalse(Gdx.files.local("Klondike.sav").exists());
		assertInstanceOf(Klondike.class, stage.getRule());
		assertEquals(52, cardsOnBoard(stage.getRule()));
	}

	@Test
	void escapeRebuildsTheBoardWithoutChangingTheGame() {
		CardStage stage = newStage();
		Rule rule = stage.getRule();
		String dealt = position(rule);
		ArrayList<CardAnchorActor> before = new ArrayList<CardAnchorActor>(stage.getAnchorActors());
		// Opens the menu list so that the ESCAPE below closes it.
		tap(stage, find(stage.getRoot(), TextButton.class, "Menu"));
		press(stage, Input.Keys.ESCAPE);
		assertSame(rule, stage.getRule());
		assertEquals(dealt, position(rule));
		assertNull(find(stage.getRoot(), List.class, null));
		assertEquals(before.size(), stage.getAnchorActors().size());
		// Every pile actor is new, though the count and the position are unchanged.
		for (CardAnchorActor actor : stage.getAnchorActors())
			assertFalse(before.contains(actor));
	}
}
