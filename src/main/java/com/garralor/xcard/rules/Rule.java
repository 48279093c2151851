/*
 * Base class for one solitaire game's rules. It holds the anchors, the deck, a score and a stack
 * of recorded moves that undo works through. A click on a card picks a target anchor by priority
 * and queues an Event, while a drop records a Move and performs it at once. isPlayable limits how
 * many cards can move by counting empty anchors, and it can send a lone start card to its
 * foundation automatically. Undo takes moves back one at a time, or every move between a Stop
 * marker and its Start marker together. Subclasses build the layout in applyDeck through newGame,
 * which the constructor calls.
 */
package com.garralor.xcard.rules;

import com.garralor.xcard.Card;
import com.garralor.xcard.Deck;
import com.garralor.xcard.Event;
import com.garralor.xcard.Move;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.AnchorType;
import com.garralor.xcard.anchors.DealFromAnchor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

public abstract class Rule implements Serializable {
	/**
	 * Implement game specific moves to developers want to implement undo
	 * functionality
	 */

	private static final long serialVersionUID = 1L;
	/**
	 * Running score; every undo call takes 5 points off it.
	 */
	private int mScore = 0;

	/**
	 * Each makeMove sets this back to true, and undo clears it, so isPlayable does not auto-send a
	 * card to a sink straight after an undo.
	 */
	private boolean autoplay = true;
	/**
	 * User setting that gates both the auto-send in isPlayable and autoResolve.
	 */
	private boolean mAutoResolve = true;
	public boolean showMoves = false;
	protected ArrayList<Anchor> mAnchors = new ArrayList<Anchor>();
	protected Deck mDeck = null;

	/*
	 * default is to allow as many cards in deploy from generic anchors - for
	 * anchors with a limit amount of cards allowed the variable has to be set
	 * to limit the amout of cards to be playable
	 */
	public boolean mLimitAmountOfCardsToGenericAnchors = false;

	/**
	 * Undo history with the newest move on top; Start and Stop markers bracket a group of moves
	 * that undo as one.
	 */
	private Stack<Move> moves;

	/**
	 * newGame, and so the subclass's applyDeck, runs here while Rule is being built, before any
	 * subclass constructor body.
	 */
	public Rule() {
		if (moves == null)
			moves = new Stack<Move>();

		newGame();
	}

	public void makeMoveStart() {
		moves.add(new Move(Move.Type.Start));
	}

	public void makeMoveRevealCard(Anchor to) {
		moves.add(new Move(Move.Type.RevealCard, to));
	}

	/**
	 * The redeal happens first and is then recorded; undoMove only lowers the redeal count on the
	 * DealFromAnchor.
	 */
	public void makeMoveReDeal(Anchor to) {
		((DealFromAnchor) to).reDeal();
		moves.add(new Move(Move.Type.ReDeal, to));
	}

	public void makeMoveStop() {
		moves.add(new Move(Move.Type.Stop));
	}

	/**
	 * The source anchor is read from the top card, so the stack must not be empty, because
	 * Stack.peek throws EmptyStackException on an empty stack. The move is recorded before it is
	 * performed.
	 */
	public void makeMove(Stack<Card> cards, Anchor to) {
		Move m = new Move(cards, cards.peek().getAnchor(), to);
		moves.add(m);
		autoplay = true;
		m.performStack();
	}

	public void makeMove(Card card, Anchor to, boolean append) {
		Move m = new Move(card, card.getAnchor(), to, append);
		moves.add(m);
		autoplay = true;
		m.perform();
	}

	/**
	 * Gathers the card and every card above it, pushing from the top down so the clicked card ends
	 * on top. For example, with 5 cards and the card at index 2, the loop pushes indices 4, 3 and
	 * 2. The move is queued as an Event rather than done here, and the method returns whether
	 * anything was queued.
	 */
	private boolean performCard(Card card, Anchor target) {
		Stack<Card> cards = new Stack<Card>();
		int idx = card.getAnchor().indexOf(card);
		for (int i = card.getAnchor().getSize(); i > idx; i--) {
			cards.push(card.getAnchor().getCard(i - 1));
		}
		if (!cards.isEmpty())
			Event.addEvent(cards, target);

		return !cards.isEmpty();
	}

	/**
	 * Subclasses rely on four foundations, and hasWon divides the deck by this count.
	 */
	public int getSinkCount() {
		return 4;
	}

	/**
	 * Checks the targets in priority order, and the first anchor that accepts the card wins.
	 * Foundations and reserves only take a card that is on top of its anchor.
	 */
	public boolean clickOnCard(Card card) {
		if (isPlayable(card)) {
			for (Anchor a : getAnchors()) {
				// sink on top?
				if (a.getType() == AnchorType.SINK
						&& card.getAnchor().peekCard().equals(card)
						&& (a.isAnchorTarget(card) || a.isCardTarget(card))) {
					return performCard(card, a);
				}
			}
			for (Anchor a : getAnchors()) {
				// non-empty tableau with the same suit on top?
				if (a.getType() == AnchorType.GENERIC && !a.isEmpty()
						&& a.peekCard().getSuit() == card.getSuit()
						&& (a.isAnchorTarget(card) || a.isCardTarget(card))) {
					return performCard(card, a);
				}
			}
			for (Anchor a : getAnchors()) {
				// non-empty tableau?
				if (a.getType() == AnchorType.GENERIC && !a.isEmpty()
						&& (a.isAnchorTarget(card) || a.isCardTarget(card))) {
					return performCard(card, a);
				}
			}
			// This includes empty tableaus, which are reached only when no non-empty tableau
			// accepts the card.
			for (Anchor a : getAnchors()) {
				// any tableau?
				if (a.getType() == AnchorType.GENERIC
						&& (a.isAnchorTarget(card) || a.isCardTarget(card))) {
					return performCard(card, a);
				}
			}
			for (Anchor a : getAnchors()) {
				// reserve?
				if (a.getType() == AnchorType.RESERVE
						&& card.getAnchor().peekCard().equals(card)
						&& a.isAnchorTarget(card)) {
					return performCard(card, a);
				}
			}

			return false;
		}
		return false;
	}

	/**
	 * Counts empty generic or reserve anchors whose start value is ANY or equal to the card's
	 * value. The count starts at 1 so that a single card can always move. Two such empty anchors
	 * give 3.
	 */
	public int computeEmptyStack(Card card) {
		int tableausEmptyCount = 1;
		for (Anchor a : mAnchors) {
			if ((a.getType() == AnchorType.GENERIC && a.isEmpty())
					|| (a.getType() == AnchorType.RESERVE && a.isEmpty())) {
				if (a.getStartValue() == Card.ANY
						|| a.getStartValue() == card.getValue()) {
					tableausEmptyCount++;
				}
			}
		}
		return tableausEmptyCount;
	}

	public boolean isPlayable(Card card) {
		// make a card not playable if not enough empty tableaus are
		// available to move the stack starting at it
		if (mLimitAmountOfCardsToGenericAnchors) {
			if (card.getAnchor().getType() == AnchorType.GENERIC) {
				int idx = card.getAnchor().indexOf(card);
				if (idx == -1)
					return false;
				int tableausEmptyCount = computeEmptyStack(card);
				// Example: size 6 and idx 2 make a run of 4 cards, so the count must be at least
				// 4, which means 3 usable empty anchors.
				if (tableausEmptyCount < (card.getAnchor().getSize() - idx)) {
					return false;
				}
			}
		}

		boolean ret = card.getAnchor().isPlayable(card);
		// automatically send a top start card to a matching sink when no
		// other events are pending
		if (ret && autoplay && mAutoResolve) {
			for (Anchor a : getAnchors()) {
				if ((isAnchorTarget(card, a) || isCardTarget(card, a))
						&& a.getType() == AnchorType.SINK
						&& card.getAnchor().getType() != AnchorType.SINK
						&& Event.events.isEmpty()
						&& card.getValue() == a.getStartValue()
						&& card.getAnchor().peekCard().equals(card)) // last card in stack (check for hidden cards?)
				{
					Event.addEvent(card, a);
					return false;
				}
			}
		}
		return ret;
	}

	public float getScale() {
		return 1.0f;
	}

	public void modifyScore(int mod) {
		mScore += mod;
	}

	public void resetScore() {
		mScore = 0;
	}

	public int getScore() {
		return mScore;
	}

	/**
	 * Cards stay on the source until the move, recorded first, takes them off, so a card it
	 * turns up is recorded above it. The dragged card ends on top of the stack.
	 */
	public void dropOnAnchor(Card card, Anchor source, Anchor target) {
		// Collects the cards as performCard does, but records the move and performs it at once
		// through makeMove.
		Stack<Card> cards = new Stack<Card>();
		int idx = source.indexOf(card);
		for (int i = source.getSize(); i > idx; i--) {
			cards.push(source.getCard(i - 1));
		}
		if (!cards.isEmpty())
			makeMove(cards, target);
	}

	/**
	 * Works the same way as dropOnAnchor.
	 */
	public void dropOnCard(Card card, Anchor source, Anchor target) {
		Stack<Card> cards = new Stack<Card>();
		int idx = source.indexOf(card);
		for (int i = source.getSize(); i > idx; i--) {
			cards.push(source.getCard(i - 1));
		}
		if (!cards.isEmpty())
			makeMove(cards, target);
	}

	/**
	 * Runs only after a card lands on a foundation. It looks at the top cards of the generic,
	 * waste and reserve anchors in list order and queues at most one of them to the first
	 * foundation that accepts it. It stops early if it reaches the card that just landed.
	 */
	public void autoResolve(Card card) {
		if (card.getAnchor().getType() == AnchorType.SINK && mAutoResolve) {
			// resolve all playable deploy cards
			for (Anchor c : getAnchors()) {
				if ((c.getType() == AnchorType.GENERIC || c.getType() == AnchorType.DEAL_TO || c
						.getType() == AnchorType.RESERVE) && !c.isEmpty()) {
					Card last = c.peekCard();
					// end at given card
					if (last.equals(card)) {
						return;
					}
					for (Anchor a : getAnchors()) {
						if (a.getType() == AnchorType.SINK
								&& (isAnchorTarget(last, a) || 
										isCardTarget(last, a))) {
							Event.addEvent(last, a);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * A reveal hides one more card, and a redeal lowers the redeal count. Either one also undoes a
	 * None move found just below it. Every other type is inverted, as a stack when mCards is set
	 * and as a single card otherwise.
	 */
	private void undoMove(Move m) {
		if (m.mType == Move.Type.RevealCard) {
			m.mTo.setHiddenCardCount(m.mTo.getHiddenCardCount() + 1);
			if (!moves.isEmpty()) {
				if (moves.peek().mType == Move.Type.None) {
					undoMove(moves.pop());
				}
			}
		} else if (m.mType == Move.Type.ReDeal) {
			DealFromAnchor s = ((DealFromAnchor) m.mTo);
			s.setRedealsDone(s.getReDealsDone() - 1);
			if (!moves.isEmpty()) {
				if (moves.peek().mType == Move.Type.None) {
					undoMove(moves.pop());
				}
			}
		} else {
			if (m.mCards == null)
				m.performInvert();
			else
				m.performStackInvert();
		}
	}

	/**
	 * Does nothing while events are still queued. After a Stop marker, each move is undone until
	 * Start is reached; the Start marker is popped but not undone, and 5 points are taken once.
	 */
	public void undo() {
		if (!moves.isEmpty() && Event.events.isEmpty()) {
			autoplay = false;

			Move m = moves.pop();
			if (m.mType == Move.Type.Stop) {
				m = moves.pop();
				// The penalty goes to the rule of the anchor holding the card of the most recent
				// move in the group.
				m.mCard.getAnchor().getRule().modifyScore(-5);

				while (m.mType != Move.Type.Start) {
					undoMove(m);
					m = moves.pop();
				}
			} else {
				undoMove(m);
				modifyScore(-5);
			}
		}
	}

	public boolean isAnchorTarget(Card card, Anchor target) {
		return target.isAnchorTarget(card);
	}

	public boolean isCardTarget(Card card, Anchor target) {
		return target.isCardTarget(card);
	}

	public void showCard(Anchor a) {
		makeMoveRevealCard(a);
	}

	public Deck getDeck() {
		return mDeck;
	}

	public void clearMoves() {
		moves.clear();
	}

	/**
	 * A foundation counts as full when its size equals the deck total divided by getSinkCount. For
	 * example, a 52-card deck gives 13 cards per foundation, and the game is won when every
	 * foundation is full.
	 */
	public boolean hasWon() {
		int fullSink = 0;

		for (Anchor a : mAnchors) {
			if (a.getType() == AnchorType.SINK && !a.isEmpty()
					&& a.getSize() == mDeck.getTotalCards() / getSinkCount()) {
				++fullSink;
			}
		}

		return (fullSink == getSinkCount());
	}

	/**
	 * Describes only the first foundation and the first tableau found, using break, and treats all
	 * the others as alike.
	 */
	public String getRuleText() {
		String ruleText = "";

		for (Anchor a : mAnchors) {
			if (a.getType() == AnchorType.SINK) {
				ruleText += "Foundations:\n";
				ruleText += "- start with " + Card.valueToString(a.getStartValue()) + " card\n";
				ruleText += "- build cards "+(a.getOrder() == Anchor.Order.ASC ? "ascending" : "descending") + " with "+a.getSuite().toString()+"\n";
				break;
			}
		}
		
		ruleText += "\n";

		for (Anchor a : mAnchors) {
			if (a.getType() == AnchorType.GENERIC) {
				ruleText += "Tableaus:\n";
				ruleText += "- start with " + Card.valueToString(a.getStartValue()) + " card\n";
				ruleText += "- build cards "+(a.getOrder() == Anchor.Order.ASC ? "ascending" : "descending") + " with "+a.getSuite().toString()+"\n";
				ruleText += "- play cards "+(a.getOrderPlayable() == Anchor.Order.ASC ? "ascending" : "descending") + " with "+a.getSuitPlayable().toString()+"\n";
				break;
			}
		}
		
		return ruleText;
	}
	
	public boolean hasMoves() {
		return !this.moves.isEmpty();
	}

	public void setAutoresolve(boolean autoResolve) {
		mAutoResolve = autoResolve;
	}

	public boolean getAutoresolve() {
		return mAutoResolve;
	}
	
	public abstract void applyDeck(Deck deck);

	public abstract void clickOnAnchor(Anchor a);

	public abstract ArrayList<Anchor> getAnchors();

	public abstract void newGame();
	
	public abstract String getName();
}
