/*
 * A scene2d stage that shows one card game, driven by the Rule held in mRule. init() and load()
 * both clear every actor, then rebuild the top bar and one CardAnchorActor per anchor of the rule;
 * the menu, options, rule, help and game-list popups are added as actors on top and disappear at
 * the next rebuild. mRule is replaced either by newGame(), which builds it by reflection, or by
 * load(), which reads it from a local ".sav" file written by save(). Each act() sums the anchors'
 * targets, refreshes the labels, and adds or removes a win label.
 */
package com.garralor.xcard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.garralor.xcard.anchors.Anchor;
import com.garralor.xcard.rules.Agnes;
import com.garralor.xcard.rules.BlindAlleys;
import com.garralor.xcard.rules.Carlton;
import com.garralor.xcard.rules.Cone;
import com.garralor.xcard.rules.Downhill;
import com.garralor.xcard.rules.EastHaven;
import com.garralor.xcard.rules.FortyThieves;
import com.garralor.xcard.rules.FreeCell;
import com.garralor.xcard.rules.Kingsley;
import com.garralor.xcard.rules.Klondike;
import com.garralor.xcard.rules.Penguin;
import com.garralor.xcard.rules.Prison;
import com.garralor.xcard.rules.Raglan;
import com.garralor.xcard.rules.Rule;
import com.garralor.xcard.rules.Scarf;
import com.garralor.xcard.rules.SevenInARow;
import com.garralor.xcard.rules.Somerset;
import com.garralor.xcard.rules.Whitehead;
import com.garralor.xcard.rules.Yukon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * CardStage holds all the Actors necessary to display a card game
 * it also catches key events and processes input events
 */
public class CardStage extends Stage {
    /**
     * Logical world size in portrait; popups are centered against these constants, and GameScreen
     * uses them as the viewport's world size.
     */
    public final static int WIDTH=480;
    public final static int HEIGHT=800;
    public final static int SINK_CONST=0;

    /**
     * Shared skin from the Assets singleton; it must be set before init(), because setUpTable()
     * builds every widget with it.
     */
    public Skin skin;

    public final static int TOP_MARGIN=50;
    public final static int SINK_MARGIN=7;

    /**
     * The size given to the constructor; only the top bar uses it, while popups use WIDTH and
     * HEIGHT instead.
     */
    public int mWidth;
    public int mHeight;

    private Label mFrameLabel;
    private Label mMovesLabel;
    private Label mScoreLabel;

    /**
     * One actor per anchor of mRule, numbered from 1; init() and load() empty it and refill it
     * whenever the layout is rebuilt.
     */
    private ArrayList<CardAnchorActor> mAnchorActors=new ArrayList<CardAnchorActor>();
    /**
     * Default game until load() or newGame() replaces it.
     */
    private Rule mRule=new Klondike();
    /**
     * True while the win label is on stage; act() uses it so the label is added only once per win.
     */
    private boolean mHasWon=false;
    private Label mWinLabel;

    /**
     *
     * @param width of the stage
     * @param height of the stage
     */
    public CardStage(int width,int height) {
        // StretchViewport fills the whole screen with the world size without keeping its aspect
        // ratio.
        super(new StretchViewport(width,height));
        mWidth=width;
        mHeight=height;
        // Catching the back key keeps Android from closing the app, so keyUp() can use it as undo.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);
        skin=Assets.getInstance().getSkin();

        // Runs after skin is assigned, since init() builds widgets from it.
        init();
     }

    /**
     * Starts a new game given the name of the rule class
     * @param className
     */
    private void newGame(String className){
        // The name must be a simple class name in the rules package with a public no-argument
        // constructor. On any failure the trace is printed and mRule stays the previous rule.
        // Actors are not rebuilt here, so callers follow with load() or init().
        try{
            Class ruleClass = Class.forName("com.garralor.xcard.rules."+className);
            Constructor constructor = ruleClass.getConstructor();
            mRule=(Rule) constructor.newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Displays options to the user
     */
    private void showOptions(){
        // showMoves is kept on the rule and is serialized with it, while the score and frame
        // checkboxes only change label visibility; setUpTable() recreates those labels, so those
        // two settings reset on every rebuild.
        final CheckBox movesCheckBox=new CheckBox(" Display available Moves",skin);
        movesCheckBox.setChecked(mRule.showMoves);
        movesCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mRule.showMoves=movesCheckBox.isChecked();
                mMovesLabel.setVisible(movesCheckBox.isChecked());
            }
        });

        final CheckBox scoreCheckBox=new CheckBox(" Display the Score",skin);
        scoreCheckBox.setChecked(mScoreLabel.isVisible());
        scoreCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mScoreLabel.setVisible(scoreCheckBox.isChecked());
            }
        });

        final CheckBox autoResolve=new CheckBox(" Autoresolve",skin);
        autoResolve.setChecked(mRule.getAutoresolve());
        autoResolve.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mRule.setAutoresolve(autoResolve.isChecked());
            }
        });

        final CheckBox frameCheckBox=new CheckBox(" Show Frames",skin);
        frameCheckBox.setChecked(mFrameLabel.isVisible());
        frameCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mFrameLabel.setVisible(frameCheckBox.isChecked());
            }
        });

        // The window stays on stage until its close button removes it or the next rebuild clears
        // the stage.
        final Window window=new Window("Options",skin);
        TextButton closeButton=new TextButton("X",skin);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                window.remove();
            }
        });
        window.defaults().spaceBottom(10);
        window.setMovable(false);
        window.setWidth(380);
        // With a width of 380 the left edge is 240 - 190 = 50.
        window.setPosition(CardStage.WIDTH/2-window.getWidth()/2, CardStage.HEIGHT/2-window.getHeight()/2);
        window.getTitleTable().add(closeButton).height(50).width(50);
        window.add(movesCheckBox).minWidth(380);
        window.row();
        window.add(scoreCheckBox).minWidth(380);
        window.row();
        window.add(autoResolve).minWidth(380);
        window.row();
        window.add(frameCheckBox).minWidth(380);
        window.padTop(60);
        window.pack();

        addActor(window);
    }

    /**
     * Displays the rule of the current game
     */
    private void showRule(){
        // Touch is disabled on the text label so the label itself handles no input.
        Label rule=new Label(mRule.getRuleText(),skin.get("default", Label.LabelStyle.class));
        rule.setTouchable(Touchable.disabled);
        final Window window=new Window("Rule",skin);
        TextButton closeButton=new TextButton("X",skin);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                window.remove();
            }
        });
        window.defaults().spaceBottom(40);
        window.setMovable(false);
        window.setWidth(380);
        window.setPosition(CardStage.WIDTH/2-window.getWidth()/2, CardStage.HEIGHT/2-window.getHeight()/2);
        window.getTitleTable().defaults().height(50);
        window.getTitleTable().add(closeButton).height(50).width(50);
        window.getTitleTable().defaults().height(100);
        window.add(rule).minWidth(380);
        window.padTop(60);
        window.pack();

        addActor(window);

    }

    /**
     * Displays help messages
     */
    private void showHelp(){
        Label help=new Label("Drag and drop a card to its destination\n" +
                "or simply tap on a card to trigger autoresolving\n\n"+
                "Use backkey to revert a move, you can revert\n" +
                "as many moves as you want",skin.get("default", Label.LabelStyle.class));
        final Window window=new Window("Help",skin);
        TextButton closeButton=new TextButton("X",skin);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                window.remove();
            }
        });
        window.defaults().spaceBottom(40);
        window.setMovable(false);
        window.setWidth(380);
        window.setPosition(CardStage.WIDTH/2-window.getWidth()/2, CardStage.HEIGHT/2-window.getHeight()/2);
        window.getTitleTable().defaults().height(50);
        window.getTitleTable().add(closeButton).height(50).width(50);
        window.getTitleTable().defaults().height(100);
        window.add(help).minWidth(380);
        window.padTop(60);
        window.pack();

        addActor(window);
    }

    /**
     * Displays a list of the available games
     */
    private void showGames(){
        // These are simple class names because newGame() resolves them as
        // "com.garralor.xcard.rules." + name. Using .class keeps renames compile-checked.
        final String items[]={
                Klondike.class.getSimpleName(),
                FortyThieves.class.getSimpleName(),
                Yukon.class.getSimpleName(),
                Agnes.class.getSimpleName(),
                BlindAlleys.class.getSimpleName(),
                Carlton.class.getSimpleName(),
                Cone.class.getSimpleName(),
                Kingsley.class.getSimpleName(),
                Whitehead.class.getSimpleName(),
                SevenInARow.class.getSimpleName(),
                Somerset.class.getSimpleName(),
                Raglan.class.getSimpleName(),
                EastHaven.class.getSimpleName(),
                Downhill.class.getSimpleName(),
                FreeCell.class.getSimpleName(),
                Prison.class.getSimpleName(),
                Penguin.class.getSimpleName(),
                Scarf.class.getSimpleName(),
        };
        // Single selection, so getSelected() names exactly one game.
        final List<String> list=new List<String>(skin);
        list.getSelection().setMultiple(false);
        list.setItems(items);
        list.addListener(new ClickListener(){
            public void clicked(InputEvent event,float x, float y){
                // The order matters: the current game is saved under its own name first, then a
                // fresh rule of the chosen class is built, and load() replaces it with that game's
                // save if one exists and is not already won. init() then rebuilds again, clearing
                // queued events and the list itself.
                save();
                newGame(list.getSelected());
                load(list.getSelected());
                init();
            }
        });
        ScrollPane scrollPane=new ScrollPane(list,skin);
        // A width of 240 gives x = 240 - 120 = 120. Only vertical scrolling is allowed.
        scrollPane.setSize(240,700);
        scrollPane.setX(CardStage.WIDTH/2-scrollPane.getWidth()/2);
        scrollPane.setY(60);
        scrollPane.setScrollingDisabled(true,false);
        scrollPane.setFadeScrollBars(false);
        addActor(scrollPane);
    }

    /**
     * Adds all view actors like menu button
     */
    private void setUpTable(){
        TextButton menuButton=new TextButton("Menu",skin);
        menuButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are dispatched by comparing the selected text, so each branch below must
                // match these strings exactly.
                final String menuItems[]={"Choose Game","New Game","Restart Game","Option","Show Rule","Help","Continue"};
                final List<String> list=new List<String>(skin);
                list.getSelection().setMultiple(false);
                list.setItems(menuItems);
                list.addListener(new ClickListener(){
                    public void clicked(InputEvent event,float x, float y){
                        // A new deal with its score and undo history cleared, so back can't step
                        // into the previous game.
                        if(list.getSelected().equals("New Game")){
                            mRule.newGame();
                            mRule.resetScore();
                            mRule.clearMoves();
                            init();
                        }else
                        if(list.getSelected().equals("Show Rule")){
                            showRule();
                        }else
                        if(list.getSelected().equals("Restart Game")){
                            // Undoing until no moves remain returns to the original deal rather
                            // than dealing a new one.
                            while(mRule.hasMoves()){
                                mRule.undo();
                            }
                            mRule.resetScore();
                            init();
                        }else
                        if(list.getSelected().equals("Continue")){
                            // The list's parent is its ScrollPane, so this closes the whole menu.
                            // The other items open their windows on top and leave the menu in
                            // place.
                            list.getParent().remove();
                        }else
                        if(list.getSelected().equals("Help")){
                            showHelp();
                        }else
                        if(list.getSelected().equals("Choose Game")){
                            showGames();
                        }else
                        if(list.getSelected().equals("Option")){
                            showOptions();
                        }

                    }
                });
                ScrollPane scrollPane=new ScrollPane(list,skin);
                // Flick scrolling is off so a drag on the menu doesn't scroll it.
                scrollPane.setFlickScroll(false);
                scrollPane.setSize(240,760);
                scrollPane.setX(CardStage.WIDTH / 2 - scrollPane.getWidth() / 2);
                addActor(scrollPane);
            }
        });

        // Labelled with the current rule's name; it is rebuilt on every setUpTable(), so it
        // follows game changes.
        TextButton gameButton=new TextButton(mRule.getName(),skin);
        gameButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showGames();
            }
        });

        Table table=new Table();

        // Cells default to 150 by 40; the menu, score and moves cells override the width, giving
        // 150 + 100 + 120 + 100 = 470 of the 480 units.
        table.defaults().height(40);
        table.defaults().width(150);
        table.add(gameButton);
        table.add(menuButton).size(100,40);
        mScoreLabel=new Label("Score: 0",skin);
        mMovesLabel=new Label("Moves: 0",skin);
        mFrameLabel=new Label("Frames: 0",skin);

        table.add(mScoreLabel).size(120,40);
        table.add(mMovesLabel).size(100,40);
        // The frame counter sits in the bottom-left corner, apart from the top bar.
        mFrameLabel.setPosition(10,10);
        addActor(mFrameLabel);
        addActor(table);
        table.setSize(mWidth, 40);
        // The bar spans the full width along the top edge: with a height of 800 it starts at y =
        // 760.
        table.setPosition(0,mHeight - 40);

        final Dialog dialog=new Dialog("My First Dialog",skin);
        dialog.text("This is a text");
        dialog.button("OK button");

        dialog.setPosition(100,100);

        // Moves visibility comes from the rule so the option survives rebuilds; the frame counter
        // always starts hidden.
        mMovesLabel.setVisible(mRule.showMoves);
        mFrameLabel.setVisible(false);
    }

    /**
     * add CardAchorActors based on the current rule
     */
    private void init(){
        // Pending Events are cleared before the old actors go, so moves queued against the
        // previous layout never run on the rebuilt one.
        mHasWon=false;
        Event.events.clear();
        // This also removes any open popup and the win label, which is why mHasWon is reset above.
        this.clear();//remove all actors
        mAnchorActors.clear();//clear logic

        // The table is added before the anchors, so the anchors are drawn on top of it.
        setUpTable();

        int ancNum=0;
        for(Anchor anchor:mRule.getAnchors()){
            // The pre-increment numbers the actors 1, 2, 3 and so on.
            CardAnchorActor act=new CardAnchorActor(this,anchor,++ancNum);
            mAnchorActors.add(act);
            addActor(act);
        }
    }

    public void load() {
        // An empty name means the last game saved.
        load("");
    }

    /**
     * load a game with the provided name or the latest game if the name is ""
     * @param gameName
     */
    public void load(String gameName) {
        Preferences prefs = Gdx.app.getPreferences("config");
        // If no "lastgame" preference exists, the name stays empty and the lookup below is for a
        // file named ".sav".
        if (gameName.equals("")) {
            if (prefs.contains("lastgame")) {
                gameName = prefs.getString("lastgame");
            }
        }
        // Saves live in local storage, one file per game name, as written by save().
        File saveGame = Gdx.files.local(gameName + ".sav").file();
        if (saveGame.exists()) {
            // Try-with-resources closes both streams even when reading fails.
            try (FileInputStream fin = new FileInputStream(saveGame);
                 ObjectInputStream oin = new ObjectInputStream(fin)) {
                // The whole Rule, with its anchors and cards, comes back through Java
                // serialization.
                mRule = (Rule) oin.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable save is deleted, and a fresh rule of that name is tried instead.
                Gdx.files.local(gameName + ".sav").delete();
                newGame(gameName);
            }
            // A finished game is replaced by a fresh deal instead of reopening the won board.
            if (mRule.hasWon()) {
                newGame(gameName);
            }
        }


        // When no save file exists, mRule is kept as it is and only the actors are rebuilt.
        this.clear();//remove all actors
        mAnchorActors.clear();//clear logic
        int ancNum = 0;
        for (Anchor anchor : mRule.getAnchors()) {
            CardAnchorActor act = new CardAnchorActor(this, anchor, ++ancNum);
            // Unlike init(), load() places each actor at its anchor's stored coordinates.
            act.setPosition(anchor.getX(), anchor.getY());
            mAnchorActors.add(act);
            addActor(act);
        }

        // Here the table is added after the anchors, so it is drawn above them.
        setUpTable();
    }

    /**
     * save the current game
     */
    public void save(){
        // The file is named after getName(), while showGames() loads by simple class name, so a
        // save is found from the list only when the two are equal.
        try (FileOutputStream fout = new FileOutputStream(Gdx.files.local(mRule.getName() + ".sav").file());
             ObjectOutputStream oout = new ObjectOutputStream(fout)) {
            oout.writeObject(mRule);

            oout.close();

            // "lastgame" is written only after the object was written without error; flush() makes
            // the preference persist.
            Preferences prefs=Gdx.app.getPreferences("config");
            prefs.putString("lastgame",mRule.getName());
            prefs.flush();

        }catch (Exception e){
            // A failed save only prints the trace; the previous "lastgame" value is left
            // unchanged.
            e.printStackTrace();
        }
    }

    public ArrayList<CardAnchorActor> getAnchorActors(){
        // This is the live list, which is emptied and refilled on each rebuild.
        return mAnchorActors;
    }

    @Override
    public void act() {
        // super.act() runs the actors' actions, including queued Events, before the labels read
        // the rule's state.
        super.act();
        int targets=0;
        for(CardAnchorActor caa:mAnchorActors){
            // The "Moves" count is the sum of the targets reported by every anchor actor.
            targets+=caa.getTargets();
        }
        mScoreLabel.setText("Score: "+mRule.getScore());
        mMovesLabel.setText("Moves: "+targets);
        mFrameLabel.setText(""+Gdx.graphics.getFramesPerSecond());
        // mHasWon makes sure the win label is added once per win. init() resets it, and so does
        // an undo of the winning move, which also takes the label away.
        if(!mHasWon && mRule.hasWon()){
            mWinLabel=new Label("You win",skin);
            // Centered horizontally using the label's own width, at mid-height.
            mWinLabel.setPosition(CardStage.WIDTH/2-mWinLabel.getWidth()/2,HEIGHT/2);
            addActor(mWinLabel);
            mHasWon=true;
        }else if(mHasWon && !mRule.hasWon()){
            mWinLabel.remove();
            mHasWon=false;
        }
    }

    @Override
    public boolean keyUp(int keyCode) {
        if(keyCode== Input.Keys.ESCAPE){
            // Escape only rebuilds the layout from the current rule; the game itself is not reset.
            init();
            return true;
        }else
        if(keyCode== Input.Keys.BACK || keyCode==Input.Keys.B){
            // Back or B undoes one move, and unlike Escape the key is still passed on to the
            // stage.
            mRule.undo();
        }
        return super.keyUp(keyCode);
    }

    public Rule getRule() {
        // The returned rule is replaced on game changes and loads, so a caller that keeps it holds
        // the old game afterward.
        return mRule;
    }
}
