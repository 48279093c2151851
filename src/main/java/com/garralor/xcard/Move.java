/*
 * Records one step of play so it can be applied and later undone: one card or a run of cards
 * moving between two anchors, or a bare marker labelled by its Type. perform and performStack
 * apply a move, and performInvert and performStackInvert reverse it. Each card that lands on a
 * SINK from a non-SINK anchor adds 50 points through the destination's rule, and undoing it takes
 * the 50 back.
 */
package com.garralor.xcard;

import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.Anchor.AnchorType;

import java.io.Serializable;
import java.util.Stack;

public class Move implements Serializable {
	private static final long serialVersionUID = 1L;

	public static enum Type {
		Start, Stop, None, RevealCard, ReDeal
	};

	public Card mCard;
	public Anchor mTo;
	public Anchor mFrom;
	public Stack<Card> mCards = null;
	public Type mType = Type.None;
	private boolean mAuto;

	public Move(Type type) {
		this.mType = type;
	}

	private Move(Anchor from, Anchor to, boolean auto) {
		this.mFrom = from;
		this.mTo = to;
		this.mAuto = auto;
	}

	public Move(Type type, Anchor to) {
		this(type);
		this.mTo = to;
	}

	public Move(Card c, Anchor from, Anchor to, boolean auto) {
		this(from, to, auto);
		this.mCard = c;
	}

	public Move(Stack<Card> cards, Anchor from, Anchor to) {
		this(from, to, false);
		this.mCards = cards;
		// java.util.Stack.peek throws EmptyStackException on an empty stack, so cards must hold at
		// least one card.
		this.mCard = cards.peek();
	}

	public void performStackInvert() {
		if (mFrom.getType() == AnchorType.DEAL_TO) {
			// Dealt-to cards go back in list order from index 0 with no score change; both
			// branches empty mCards.
			while (!mCards.isEmpty()) {
				Card tmp = mCards.remove(0);
				mTo.removeCard(tmp);
				mFrom.addCard(tmp, false);
			}
		} else {
			while (!mCards.isEmpty()) {
				Card tmp = mCards.pop();
				mTo.removeCard(tmp);
				mFrom.addCard(tmp, false);
				if (mTo.getType() == AnchorType.SINK
						&& mFrom.getType() != AnchorType.SINK) {
					mTo.getRule().modifyScore(-50);
				}
			}
		}
	}

	public void perform() {
		Card card = mCard;
		mFrom.removeCard(card);
		mTo.addCard(card, mAuto);
		if (mTo.getType() == AnchorType.SINK
				&& mFrom.getType() != AnchorType.SINK) {
			mTo.getRule().modifyScore(50);
		}
	}

	public void performInvert() {
		mTo.removeCard(mCard);
		// Undo always passes auto = false, so the rule's autoResolve never runs on the way back.
		mFrom.addCard(mCard, false);
		if (mTo.getType() == AnchorType.SINK
				&& mFrom.getType() != AnchorType.SINK) {
			mTo.getRule().modifyScore(-50);
		}
	}

	public void performStack() {
		// Cards move from the highest index down to index 0, so element 0 lands on top and is the
		// only card passed auto = true.
		for (int i = mCards.size() - 1; i >= 0; i--) {
			Card curCard = mCards.get(i);
			mFrom.removeCard(curCard);
			mTo.addCard(curCard, i == 0);

			if (mTo.getType() == AnchorType.SINK
					&& mFrom.getType() != AnchorType.SINK) {
				mTo.getRule().modifyScore(50);
			}
		}
	}

	@Override
	public String toString() {
		return mType.toString();
	}
}
