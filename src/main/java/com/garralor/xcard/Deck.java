package com.garralor.xcard;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;

/**
 * The class Deck holds Cards.
 *
 * When created the Cards are initialized and optionally shuffled
 */
public class Deck implements Serializable {

	private static final long serialVersionUID = 1L;
	private int mCardCount;

	/** array to hold all cards */
	private Card[] mCard;

	private int mTotalCards;
	private Stack<Card> stack = new Stack<Card>();
	private int mSuits;
	private int mDecks;

	/**
	 * Constructs a shuffled Deck with 52 Cards
	 */
	public Deck() {
		init(1, 4, true);
	}

	/**
	 * Constructs a shuffled Deck of decks times 52 Cards
	 * 
	 * @param decks
	 */
	public Deck(int decks) {
		init(decks, 4, true);
	}

	/**
	 * Constructs a Deck.
	 * 
	 * @param decks specifies the numbner of decks
	 * @param suits specifies the number of suits allowed, e.g. 1 for aces decks, 2 for red and black and 4 for regular decks
	 */
	public Deck(int decks, int suits) {
		// Fewer suits are made up for with more decks, so each deck keeps 52 cards. For example,
		// suits 2 gives 2 x 2 x 13 = 52 and suits 1 gives 4 x 1 x 13 = 52. Other suit counts are
		// not scaled.
		if(suits==2){
			decks*=2;
		}else if(suits==1){
			decks*=4;
		}
		init(decks, suits, true);
	}

	/**
	 * Constructs a Deck of 52 Cards, shuffled if desired
	 * 
	 * @param shuffled
	 */
	public Deck(boolean shuffled) {
		init(1, 4, shuffled);
	}

	/**
	 * Initializes a Deck with a number of decks, suits and applies shuffling if desired
	 * 
	 * @param decks
	 * @param suits
	 * @param shuffled
	 */
	private void init(int decks, int suits, boolean shuffled) {
		mDecks = decks;
		mSuits = suits;
		// For example, 2 decks of 4 suits gives 2 * 13 * 4 = 104 cards.
		mCardCount = decks * 13 * suits;
		mTotalCards = mCardCount;
		mCard = new Card[mCardCount];

		for (int deck = 0; deck < decks; deck++) {
			for (int suit = 0; suit < suits; suit++) {
				for (int value = 0; value < 13; value++) {
					// The layout is deck-major, then suit, then value. Values run 1..13 and suits
					// run 0..suits-1.
					mCard[deck * suits * 13 + suit * 13 + value] = new Card(
							value + 1, suit);
				}
			}
		}

		if (shuffled) {
			shuffle();
			shuffle();
			shuffle();
		}

		// The stack is filled once, from the shuffled array. The last array element ends up on top
		// and is popped first.
		stack.addAll(Arrays.asList(mCard));
	}

	/**
	 * Pushes a Card on the stack
	 * 
	 * @param card
	 *            the Card to be pushed
	 */
	public void pushCard(Card card) {
		stack.add(card);
	}

	/**
	 * Pops a Card from the stack
	 * 
	 * @return the topmost Card or null if stack is empty
	 */
	public Card popCard() {
		// Returns null rather than throwing when no cards are left.
		return !stack.isEmpty() ? stack.pop() : null;
	}

	public boolean empty() {
		return stack.isEmpty();
	}

	/**
	 * Fixed at construction. Pushing and popping do not change it.
	 */
	public int getTotalCards() {
		return mTotalCards;
	}

	/**
	 * @return the number of decks
	 */
	public int getDecks() {
		return mDecks;
	}

	/**
	 * @return the number of suits
	 */
	public int getSuits() {
		return mSuits;
	}

	/**
	 * Shuffles a the Deck of Cards
	 */
	public void shuffle() {
		// Only the array is reordered. The stack was filled in init, so calling this later does
		// not change the deal order.
		int lastIdx = mCardCount - 1;

		Random rand = new Random();

		for (; lastIdx > 0; --lastIdx) {
			int swapIdx = rand.nextInt(lastIdx + 1);

			Card swapCard = mCard[swapIdx];

			mCard[swapIdx] = mCard[lastIdx];
			mCard[lastIdx] = swapCard;
		}
	}

	/**
	 * Returns a Card from the Deck if it exists, or null otherwise
	 * 
	 * @return a Card with the given value, if it exists or null
	 */
	public Card removeCard(int value) {
		Card card;
		Iterator<Card> iterator = stack.iterator();
		while (iterator.hasNext()) {
			card = iterator.next();
			// Matches on value only, so the first card of that value in any suit is taken. It
			// returns immediately after remove, so the iterator is never used after the stack
			// changes.
			if (card.getValue() == value) {
				stack.remove(card);
				return card;
			}
		}
		return null;
	}
}
