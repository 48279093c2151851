/*
 * Tableau pile: a run can be picked up when every adjacent pair from the chosen card to the top
 * follows the playable suit and order rules. Empty slots can be limited by the number of free
 * stacks.
 */
package com.garralor.xcard.anchors;

import com.garralor.xcard.Card;
import com.garralor.xcard.rules.Rule;

public class GenericAnchor extends Anchor {

	private static final long serialVersionUID = 1585433468467436272L;

	public GenericAnchor(Rule r) {
		super(r);
	}

	@Override
	public AnchorType getType() {
		return AnchorType.GENERIC;
	}

	@Override
	public boolean isPlayable(Card thisCard) {
		// Example: in descending order with alternating colours, a face-up 7 with a 6 and then a 5
		// of the other colours above it lifts as one run.
		boolean result = !thisCard.isHidden();
		int i = thisCard.getAnchor().indexOf(thisCard);
		result &= (i != -1);
		int s = thisCard.getAnchor().getSize();
		for (int k = i + 1; k < s; k++) {
			Card left = thisCard.getAnchor().getCard(k - 1);
			Card right = thisCard.getAnchor().getCard(k);
			result &= compareSuit(left, right, mSuitePlayable);
			result &= compareValue(left, right, mOrderPlayable,
					mWrapValuePlayable);
		}
		return result;
	}

	@Override
	public boolean isAnchorTarget(Card thisCard) {
		if (mRule.mLimitAmountOfCardsToGenericAnchors) {
			int index = thisCard.getAnchor().indexOf(thisCard);
			if (index != -1) {
				// An empty target is not a free stack for this move, so it is subtracted; a run of
				// s - index cards needs at least that many free stacks.
				int freeStacks = mRule.computeEmptyStack(thisCard);
				if (mCards.isEmpty())
					freeStacks--;
				int s = thisCard.getAnchor().getSize();
				if (freeStacks < s - index)
					return false;
			}
		}
		return super.isAnchorTarget(thisCard);
	}

}
