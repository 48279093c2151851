/*
 * Draws one playing card as a scene2d group of layered images and a value label, and hands every
 * click, drag and drop to the stage's Rule for the move decision. The constructor builds the
 * layers from the shared atlas. updateDragAndDrop clears this card's drag sources and targets and
 * registers them again from the rule's current answers, so it has to be re-run whenever the rule's
 * answers may have changed. While any Event is queued, drags and clicks are refused. act keeps the
 * face-down cover in step with the card's hidden state in the model.
 */
package com.garralor.xcard;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.rules.Rule;

/**
 * CardActor
 *
 */
public class CardActor extends Group {
	public static final int WIDTH = 60;
	public static final int HEIGHT = 90;

	/**
	 * Each card owns its own DragAndDrop; it is emptied and refilled by updateDragAndDrop.
	 */
	private DragAndDrop mDragAndDrop = new DragAndDrop();

	/**
	 * CardSource
	 *
	 */
	class CardSource extends DragAndDrop.Source {
		public CardSource(Actor actor) {
			super(actor);
		}
		public DragAndDrop.Payload dragStart (InputEvent event, float x, float y, int pointer) {
			// Nur möglich, wenn keine Events offen sind
			if (Event.events.isEmpty()) {
				final DragAndDrop.Payload payload = new DragAndDrop.Payload();
				CardAnchorActor pa = (CardAnchorActor)(this.getActor().getParent());
				// The drag actor is the group the parent anchor actor returns for this card's
				// index, fetched with false; dragStop repeats the call with true.
				VerticalGroup vg = pa.getCards(mCard.getAnchor().indexOf(mCard), false);
				vg.setTouchable(Touchable.enabled);
				// Negative spacing of -60 between 90 px cards leaves 30 px of each lower card
				// showing.
				vg.space(-CardActor.WIDTH);
				payload.setDragActor(vg);
				return payload;
			} else {
				return null;
			}
		}
		public void dragStop (InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
			// A null target means the drop landed on no registered target.
			if (target == null) {
				CardAnchorActor pa = (CardAnchorActor)(this.getActor().getParent());
				pa.getCards(mCard.getAnchor().indexOf(mCard), true);
			}
		};
	}

	/**
	 * CardTarget
	 *
	 */
	class CardTarget extends DragAndDrop.Target {
		public CardTarget(Actor actor) {
			super(actor);
		}
		@Override
		public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
			// Legality is already filtered when targets are registered, so every registered target
			// accepts the hover.
			return true;
		}
		@Override
		public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
			Card sourceCard = ((CardActor)source.getActor()).mCard;
			Anchor sourceAnchor = sourceCard.getAnchor();
			// This target wraps the top card actor of an anchor, so that card's anchor is the
			// destination.
			Anchor targetAnchor = ((CardActor)this.getActor()).mCard.getAnchor();
			mRule.dropOnCard(sourceCard, sourceAnchor, targetAnchor);
		}
	}
	
	/**
	 * AnchorTarget
	 *
	 */
	class AnchorTarget extends DragAndDrop.Target {
		public AnchorTarget(Actor actor) {
			super(actor);
		}
		@Override
		public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
			return true;
		}
		@Override
		public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
			Card sourceCard = ((CardActor)source.getActor()).mCard;
			Anchor sourceAnchor = sourceCard.getAnchor();
			Anchor targetAnchor = ((CardAnchorActor)this.getActor()).getAnchor();
			mRule.dropOnAnchor(sourceCard, sourceAnchor, targetAnchor);
		}
	}
	
	/** The m rule. */
	private Rule mRule = null;
	
	/** The m image. */
	private Image mImage = null;
	
	/** The m hidden. */
	private Image mHidden = null;
	
	/** The m label. */
	private Label mLabel = null;
	
	/** The m back ground. */
	private Image mBackGround = null;
	
	/** The m image small. */
	private Image mImageSmall = null;
	
	/**
	 * Last hidden state shown, so act only toggles visibility when the model changes.
	 */
	private boolean isHidden = false;
	
	/** The m card. */
	private Card mCard;
	
	/** The m card stage. */
	private CardStage mCardStage;
	
	/**
	 * Instantiates a new card actor.
	 *
	 * @param cardStage the card stage
	 * @param card the card
	 */
	public CardActor(CardStage cardStage, final Card card) {
		mRule = cardStage.getRule();
		TextureAtlas.AtlasRegion ar = null;
		// No default case: a suit outside 0 to 3 leaves ar null.
		switch (card.getSuit()) {
			case Card.CLUBS: ar = Assets.getInstance().getAtlasRegion("club156"); break;
			case Card.DIAMONDS: ar = Assets.getInstance().getAtlasRegion("diamond156"); break;
			case Card.HEARTS: ar = Assets.getInstance().getAtlasRegion("heart156"); break;
			case Card.SPADES: ar = Assets.getInstance().getAtlasRegion("spade156"); break;
		}
		mImageSmall = new Image(ar);
		// Aces and face cards use a dedicated center region, for example hearts king gives "H" +
		// "K" + "tmp" = "HKtmp".
		if (card.getValue() >= Card.JACK || card.getValue() == Card.ACE) {
			ar = Assets.getInstance().getAtlasRegion(Card.suiteToString(card.getSuit()) + Card.valueToString(card.getValue()) + "tmp");
		}
		mImage = new Image(ar);
		NinePatch np = new NinePatch(Assets.getInstance().getAtlasRegion("frame.black"));
		mBackGround = new Image(np);
		mBackGround.setBounds(0, 0, WIDTH, HEIGHT);
		addActor(mBackGround);
		// Inside the 60x90 card the picture is 50x60 at x=6 and the suit icon is 20x20 in the
		// top-right corner at (40,70).
		mImage.setBounds(6, 0, 50, 60);
		addActor(mImage);
		mImageSmall.setBounds(40, 70, 20, 20);
		addActor(mImageSmall);
		mHidden = new Image(Assets.getInstance().getAtlasRegion(Assets.BACK));
		mHidden.setBounds(0, 0, WIDTH, HEIGHT);
		addActor(mHidden);
		isHidden = card.isHidden();
		mHidden.setVisible(isHidden);
		this.setX(0);
		this.setY(0);
		this.setWidth(WIDTH);
		this.setHeight(HEIGHT);
		String labelText = card.getValueString();
		// One-character values get a leading space, e.g. "7" becomes " 7".
		if (labelText.length() == 1) labelText = " " + labelText; 
		Label.LabelStyle labelStyle;
		// Even suits (clubs 0, spades 2) use the black style; odd suits (diamonds 1, hearts 3) use
		// red.
		if (card.getSuit() % 2 == 0) {
			labelStyle = cardStage.skin.get("black", Label.LabelStyle.class);
		}
		else {
			labelStyle = cardStage.skin.get("red", Label.LabelStyle.class);
		}
		mLabel = new Label(labelText, labelStyle);
		mLabel.setPosition(2, 65);
		addActor(mLabel);
		// The label is added after the cover and so draws above it; it must be hidden together
		// with the cover.
		mLabel.setVisible(!isHidden);
		
		mCard = card;
		mCardStage = cardStage;
		
		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!Event.events.isEmpty()) {
					event.cancel();
				}
				else {
					// A click the rule does not act on costs 5 points.
					if(!mRule.clickOnCard(mCard))	mRule.modifyScore(-5);
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return mCard.getFileName() ;
	}

	/**
	 * Update drag and drop.
	 *
	 * @return the int
	 */
	public int updateDragAndDrop() {
		int targets = 0;
		mDragAndDrop.clear();
		mDragAndDrop.setTapSquareSize(20);
		// The drag actor is offset by -WIDTH/10 = -6 (integer division) and half the height, 45.
		mDragAndDrop.setDragActorPosition(-WIDTH/10 , this.getHeight()/2);
		
		// The return value counts possible moves: anchor targets count only if the card is not the
		// bottom card and sits on a GENERIC or DEAL_TO anchor; card targets count if its anchor is
		// not a SINK.
		if (mRule.isPlayable(mCard)) {
			mDragAndDrop.addSource(new CardSource(this));
			for (CardAnchorActor ca: mCardStage.getAnchorActors()) {
				Anchor a = ca.getAnchor();
				if (mRule.isAnchorTarget(mCard, a)) {
					mDragAndDrop.addTarget(new AnchorTarget(ca));
					if (mCard.getAnchor().getType() != Anchor.AnchorType.SINK && !mCard.isBottomCard() && (mCard.getAnchor().getType() == Anchor.AnchorType.GENERIC || mCard.getAnchor().getType() == Anchor.AnchorType.DEAL_TO)) {
						targets++;
					}			
				}
				if (mRule.isCardTarget(mCard, a)) {
					// An anchor whose top card actor is null gets no card target.
					if (ca.getTopCardActor() != null) {
						mDragAndDrop.addTarget(new CardTarget(ca.getTopCardActor()));
						if (mCard.getAnchor().getType() != Anchor.AnchorType.SINK) {
							targets++;
						}
					}					
				}
			}
		}
		return targets;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The hidden state is polled every frame instead of being pushed by the model.
		if (isHidden != mCard.isHidden()) {
			isHidden = mCard.isHidden();
			mHidden.setVisible(isHidden);
			mLabel.setVisible(!isHidden);
		}
	}

	/**
	 * Gets the card.
	 *
	 * @return the card
	 */
	public Card getCard() {
		return mCard;
	}
}
