/*
 * Draws one card anchor of a card stage as a scene2d group and keeps its child CardActors in step
 * with the anchor's card list on every act call. The deal-from kind instead shows a card back or
 * an empty frame, and passes clicks to the stage's Rule while the Event queue is empty. The other
 * kinds also recount drag-and-drop targets for every anchor one act after a change. They also
 * drain the shared static Event queue: non-None events run at once, and None events wait one act,
 * then slide the source anchor's top card here before running.
 */
package com.garralor.xcard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;
import com.garralor.xcard.anchors.DealToAnchor;
import com.garralor.xcard.rules.Rule;

public class CardAnchorActor extends VerticalGroup
{
	/**
	 * Frame drawn beneath the children; act swaps it between the card back and the white frame for
	 * the deal-from kind.
	 */
	private TextureAtlas.AtlasRegion mTextureRegion;
	
	private Anchor mAnchor;
	private Anchor.AnchorType mAnchorType;
	
	private CardStage mCardStage;
	
	private Rule mRule;
	
	/**
	 * Used for the z-index and as the suffix in getName.
	 */
	private int mNumber;
	
	/**
	 * Vertical step per hidden and per face-up card in the generic layout; STANDARD_SPACING is
	 * also the horizontal fan step for deal-to.
	 */
	private final float HIDDEN_SPACING = -10f, STANDARD_SPACING = -30f;
	private Label mLabel;
	/**
	 * Sum of updateDragAndDrop results over this anchor's card actors, written during a target
	 * refresh.
	 */
	private int mTargets;
	
	//Frame delays for updating the drag and drop targets and for polling events.
	private int mDelayedUpdate = -1, mDelayedAct = -1;
	/**
	 * Lets act swap texture and label only when emptiness changes; starts true to match init.
	 */
	private boolean mIsBack = true;
	
	public CardAnchorActor(CardStage stage, Anchor anchor, int number)
	{
		this.mAnchor = anchor;
		mAnchorType = anchor.getType();
		
		this.mCardStage = stage;
		mRule = mCardStage.getRule();
		this.mNumber = number;
		// Starts at 1, so act counts it down to 0 and the first target refresh runs on the second
		// act call.
		mDelayedUpdate = 1;
		
		this.setTouchable(Touchable.enabled);
		
		init();
		this.setZIndex(number * 100);
		
		// The label shows the anchor's start value, or a red X for deal-from; act adds it only
		// while the anchor is empty.
		mLabel = new Label(Card.valueToString(anchor.getStartValue()), stage.skin, "bigFont", Color.WHITE);
		if (anchor.getType() == Anchor.AnchorType.DEAL_FROM)
			mLabel = new Label("X", stage.skin, "bigFont", Color.RED);
		
		// Centres the label on the point (30, 45) inside the frame.
		mLabel.setPosition(30f - mLabel.getWidth() / 2, 45f - mLabel.getHeight() / 2);
	}
	
	private void init()
	{
		if (mAnchorType == Anchor.AnchorType.DEAL_FROM)
		{
			mTextureRegion = Assets.getInstance().getAtlasRegion(Assets.BACK);
			
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// While events are still queued, the click is cancelled instead of reaching
					// the rule.
					if (!Event.events.isEmpty())
					{
						event.cancel();
					}
					else
					{
						mRule.clickOnAnchor(mAnchor);
					}
				}
			});
		}
		else
		{
			mTextureRegion = Assets.getInstance().getAtlasRegion("frame.white");	
		}
		
		this.setX(mAnchor.getX());
		this.setY(mAnchor.getY());
		
		this.setWidth(CardActor.WIDTH);
		this.setHeight(CardActor.HEIGHT);
		
		this.setScale(mCardStage.getRule().getScale());
	}
	
	@Override
	public String getName()
	{
		// Type GENERIC with number 3 gives GENERIC3.
		return mAnchor.getType().name() + mNumber;
	}
	
	public CardActor getTopCardActor()
	{
		// Null when the group is empty or its last child is not a CardActor, such as the label.
		return getChildren().size != 0 && getChildren().peek() instanceof CardActor ? (CardActor)getChildren().peek() : null;
	}
	
	/**
	 * Copies the cards from index position up to the top into new CardActors, and sets the
	 * originals' visibility to leaveVisible; every child from position on must be a CardActor for
	 * the cast to hold.
	 */
	public VerticalGroup getCards(final int position, boolean leaveVisible)
	{
		VerticalGroup verticalGroup = new VerticalGroup();
		SnapshotArray<Actor> children = getChildren();
		
		for (int i = position; i < children.size; i++)
		{
			children.get(i).setVisible(leaveVisible);
			verticalGroup.addActor(new CardActor(mCardStage, ((CardActor)children.get(i)).getCard()));
		}
		
		return verticalGroup;
	}
	
	public void act(float delta) 
	{
		super.act(delta);
		
		if (mAnchorType == Anchor.AnchorType.DEAL_FROM)
		{
			// An empty deal-from anchor shows the white frame, plus the X label only when it has
			// no children and canRedeal is false.
			if (mAnchor.isEmpty())
			{
				mTextureRegion = Assets.getInstance().getAtlasRegion("frame.white");
				
				if (getChildren().size == 0 && !((DealFromAnchor)mAnchor).canRedeal())
					addActor(mLabel);
				
				mIsBack = false;
			}
			else if (!mIsBack)
			{
				mIsBack = true;
				removeActor(mLabel);
				mTextureRegion = Assets.getInstance().getAtlasRegion(Assets.BACK);
			}
		}
		else
		{
			//Updates the drag and drop targets every new update.
			if (mDelayedUpdate == 0)
			{
				// Only this actor's count is zeroed here; the loop overwrites the count of each
				// anchor actor whose anchor holds cards and leaves empty ones as they were.
				mTargets = 0;
				
				for (CardAnchorActor cardAnchorActor : mCardStage.getAnchorActors())
				{
					if (cardAnchorActor.getAnchor().isEmpty() == false)
					{
						int targets = 0;
						
						for (Actor child : cardAnchorActor.getChildren())
						{
							if (child instanceof CardActor)
								targets += ((CardActor)child).updateDragAndDrop();
						}

						cardAnchorActor.setTargets(targets);
					}
				}
				
				mDelayedUpdate = -1;
			}
			
			//If a card was removed from the anchor reupdate.
			if (mAnchor.isEmpty() && getChildren().size > 0 && !(getChildren().first() instanceof Label))
			{
				// The label test keeps an empty sink's label from being cleared on every act.
				clear();
				
				mDelayedUpdate = 0;
			}
			
			//Add new actors.
			if (getChildren().size < mAnchor.getSize())
			{
				// Both branches append one CardActor per card from the first missing index, so
				// existing actors keep their order.
				if (mAnchorType == Anchor.AnchorType.GENERIC)
				{
					for(int i = getChildren().size; i < mAnchor.getSize(); i++)
					{
						CardActor newCard = new CardActor(mCardStage, mAnchor.getCard(i));
						addActor(newCard);
					}
				}
				else if (mAnchorType == Anchor.AnchorType.SINK ||
						mAnchorType == Anchor.AnchorType.DEAL_TO ||
						mAnchorType == Anchor.AnchorType.RESERVE)
				{
					for(int i = getChildren().size; i < mAnchor.getSize(); i++)
					{
						CardActor newCard = new CardActor(mCardStage, mAnchor.getCard(i));
						addActor(newCard);
					}
				}
				
				// Setting 0 schedules the refresh for the next act, since the check above already
				// ran in this one.
				mDelayedUpdate = 0;
			}
			//Remove extra actors.
			else if (getChildren().size > mAnchor.getSize())
			{
				if (mAnchorType == Anchor.AnchorType.GENERIC)
				{
					while(getChildren().size > mAnchor.getSize())
						removeActor(getChildren().peek());
				}
				else if (mAnchorType == Anchor.AnchorType.SINK ||
						mAnchorType == Anchor.AnchorType.DEAL_TO ||
						mAnchorType == Anchor.AnchorType.RESERVE)
				{
					// Stops at a leading label so an empty sink's label is not popped.
					while(getChildren().size > mAnchor.getSize() && !(getChildren().first() instanceof Label))
						removeActor(getChildren().peek());
				}
				
				if (!(getChildren().first() instanceof Label))
					mDelayedUpdate = 0;
			}
			
			//Delays the polling of the first event.
			//This prevents events from just flying past while neglecting the animation.
			if (!Event.events.isEmpty() && Event.events.getFirst().polled == false)
			{
				final Event event = Event.events.getFirst();
				
				// Typed events run in whichever non-deal-from actor acts first; only None events
				// are tied to an anchor and animated.
				if (event.mType != Event.Type.None)
				{
					event.act(delta);
					Event.events.remove(event);
				}
				else if (mAnchor.equals(event.mAnchor) && mDelayedAct == 0)
				{
					// Marking polled stops every actor from taking the event again while the
					// animation runs.
					event.polled = true;
					mDelayedAct = -1;
					
					for (CardAnchorActor candidate : mCardStage.getAnchorActors())
					{
						if (candidate.getAnchor().equals(event.mCard.getAnchor()))
						{
							CardActor cActor = candidate.getTopCardActor();
							if (cActor == null)
							{
								// Create a temporary card actor to animate.
								cActor = new CardActor(mCardStage, event.mCard);
								candidate.addActor(cActor);
							}
							
							//Perhaps the AnchorActor has no cards.
							Vector2 to = cActor.getParent().stageToLocalCoordinates(new Vector2(getX(), getY()));
							
							CardActor toAct = getTopCardActor();
							
							//If the anchor has cards, move to the top of those cards.
							if (toAct != null)
							{
								to = new Vector2(toAct.getX(), toAct.getY());
								to = toAct.getParent().localToStageCoordinates(to);
								to = cActor.getParent().stageToLocalCoordinates(to);
							}

							// The card slides for 0.2 seconds, then the event runs as an action,
							// then the card actor is removed.
							cActor.addAction(Actions.sequence(Actions.moveTo(to.x, to.y, 0.2f), event, Actions.removeActor()));
							
							break;
						}
					}
				}
				else if (mAnchor.equals(event.mAnchor))
				{
					mDelayedAct = 0;
				}
			}
			
			// Counts a positive delay down to 0, which triggers the refresh on the next act.
			if (mDelayedUpdate > 0)
				mDelayedUpdate--;
			
			if (mAnchorType == Anchor.AnchorType.SINK && mAnchor.isEmpty() && getChildren().size == 0)
				addActor(mLabel);
			else if (!mAnchor.isEmpty())
				removeActor(mLabel);

		}
	}
	
	@Override
	protected void childrenChanged() 
	{
		super.childrenChanged();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		// Tints the batch with the actor colour times parentAlpha, draws the frame, then
		// super.draw draws the children over it.
		Color color = this.getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		batch.draw(mTextureRegion, getX(), getY(), getOriginX(), getOriginY(), 
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());		
		
		super.draw(batch, parentAlpha);
	}
	
	public Anchor getAnchor()
	{
		return mAnchor;
	}
	
	@Override
	public void layout()
	{	
		// Only CardActor children are placed; the first sits at y 0 and each later one steps
		// downward.
		if (mAnchorType == Anchor.AnchorType.GENERIC)
		{
			float yDistance = STANDARD_SPACING, currentDistance = 0;
			int lastHidden = 0;	
			
			int size = getChildren().size;
			for (int i = 0; i < size ; i++)
			{
				Actor child = getChildren().get(i);
				
				if (child instanceof CardActor)
				{
					boolean isHidden = ((CardActor)child).getCard().isHidden();
					
					child.setY(currentDistance);

					if (isHidden)
					{
						currentDistance += HIDDEN_SPACING;
						lastHidden = i;
					}
					else
					{
						//Squeeze long face-up runs so they fit on the stage.
						if (size - lastHidden > 10 && lastHidden + 1 == i)
						{
							// Stage y 400, lastHidden 2, size 15 gives diff 400 - 45 - 20 = 335
							// and newDistance -335/13, about -25.8, which is used; stage y 600,
							// lastHidden 0, size 12 gives about -46.3, clamped to -30, so
							// squeezing only tightens.
							float diff = localToStageCoordinates(new Vector2(0, 0)).y - 45f;
							diff += lastHidden * HIDDEN_SPACING;
							float newDistance = (diff / (size - lastHidden)) * -1;
							
							
							if (newDistance < STANDARD_SPACING)
							{
								yDistance = STANDARD_SPACING;
							}
							else
							{
								yDistance = newDistance;
							}
						}
						
						currentDistance += yDistance;
					}
				}
					
			}
		}
		else if (mAnchorType == Anchor.AnchorType.DEAL_TO)
		{
			int showCards = ((DealToAnchor)mAnchor).getDealCard();
			
			if (showCards > 1)
			{	
				int size = getChildren().size;
				for (int i = size - 1; i >= 0; i--)
				{
					// i is the distance from the top: with size 5 and showCards 3, children 4, 3
					// and 2 sit at x 0, -30 and -60, and children 0 and 1 are hidden at x 0.
					Actor child = getChildren().get(size - i - 1);
					
					if (i < showCards)
					{
						child.setX(i * (STANDARD_SPACING));
						child.setVisible(true);
					}
					else
					{
						child.setX(0);
						child.setVisible(false);
					}
				}
			}
			else
			{
				// One dealt card or fewer falls back to hideCards.
				hideCards();
			}
		}
		else if (mAnchorType == Anchor.AnchorType.SINK)
		{
			hideCards();
		}
	}
	
	/**
	 * Shows only the top two children, so with 5 children indices 3 and 4 stay visible; x
	 * positions are left unchanged.
	 */
	private void hideCards()
	{
		int size = getChildren().size;
		
		for (int i = size - 1; i >= 0; i--)
		{
			Actor child = getChildren().get(i);
			child.setVisible(size - 2 <= i);
		}
	}
	
	public int getTargets()
	{
		return mTargets;
	}
	
	private void setTargets(int targets)
	{
		mTargets = targets;
	}
}
