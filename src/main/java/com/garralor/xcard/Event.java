package com.garralor.xcard;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.anchors.DealFromAnchor;
import com.garralor.xcard.rules.Rule;

import java.util.LinkedList;
import java.util.Stack;

/**
 * Represents game actions like moving a card or a stack of cards from one anchor to another
 * It provides methods to trigger moves or implicit game events like ReDeal, Start and Stop
 */
public class Event extends Action {
    /**
     * A global queue shared by every rule. CardStage.init clears it when the layout is rebuilt.
     */
    public static LinkedList<Event>events=new LinkedList<Event>();

    public Stack<Card>mCards=null;//not null for a stack move action
    public Card mCard=null;//not null for a move action
    public boolean polled=false;
    public Type mType=Type.None;
    public Anchor mAnchor;
    private Rule mRule;

    static enum Type{
        Start,Stop,None,ReDeal
    }

    /**
     * Creates an event that moves a card to the provided anchor
     * @param card  to move
     * @param anchor to move it to
     */
    public Event(Card card, Anchor anchor){
        mCard=card;
        mAnchor=anchor;
        // The card must already sit on an anchor that has a rule, because the rule is taken from
        // there.
        mRule=mCard.getAnchor().getRule();
    }

    /**
     * Created a new game implicit Event with the type given
     * @param rule
     * @param type
     */
    public Event(Rule rule,Type type){
        mType=type;
        mRule=rule;
    }

    /**
     * Creates a new game event with Type type and the anchor anchor
     * @param rule
     * @param type
     * @param anchor
     */
    public Event(Rule rule,Type type,Anchor anchor){
        mType=type;
        mRule=rule;
        mAnchor=anchor;
    }

    /**
     * Creates an event that moves a stack of cards to the provided anchor
     * @param cards
     * @param anchor
     */
    public Event(Stack<Card>cards, Anchor anchor){
        mCards=cards;
        // The top card of the stack identifies the move and supplies the rule. An empty stack
        // makes peek throw.
        mCard=cards.peek();
        mRule=mCard.getAnchor().getRule();
        mAnchor=anchor;
    }

    public static void addEvent(Stack<Card>cards,Anchor anchor){
        events.addLast(new Event(cards,anchor));
    }

    public static void addStartEvent(Rule rule){
        events.add(new Event(rule,Type.Start));
    }

    public static void addStopEvent(Rule rule){
        events.add(new Event(rule,Type.Stop));
    }

    public static void addReDealEvent(DealFromAnchor anchor) {
        events.add(new Event(anchor.getRule(),Type.ReDeal,anchor));
    }


    public static void addEvent(Card card,Anchor anchor){
        events.addLast(new Event(card, anchor));
    }

    /**
     * Returning true completes the action after a single call. Only move events remove themselves
     * from events. Start, Stop and ReDeal entries stay in the list.
     */
    @Override
    public boolean act(float delta) {
        if(mType==Type.Start){
            mRule.makeMoveStart();
        }else
        if(mType==Type.Stop){
            mRule.makeMoveStop();
        }else
        if(mType==Type.ReDeal){
            mRule.makeMoveReDeal(mAnchor);
        }else {
            // mCards is checked first because a stack move also sets mCard.
            if (mCards!=null) {
                mRule.makeMove(mCards, mAnchor);
            }else{
                mRule.makeMove(mCard,mAnchor,true);
            }
            events.remove(this);
        }
        return true;
    }
}
