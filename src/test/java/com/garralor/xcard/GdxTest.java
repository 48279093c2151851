package com.garralor.xcard;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.garralor.xcard.anchors.Anchor;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs libGDX headless with a mocked GL20, and plays the board as a player would: taps, drags
 * and keys reach the listeners that the game registers.
 */
public abstract class GdxTest {

	@BeforeAll
	static void startGdx() {
		if (Gdx.app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ".prefs/xcard-tests/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
				.glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
				.glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		// The headless input forgets its processor; the board's one is wanted back.
		Gdx.input = new MockInput() {
			private InputProcessor mProcessor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				mProcessor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return mProcessor;
			}
		};
		// The splash screen loads the atlas that the board's skin is built on.
		Assets.getInstance().getAtlasRegion("ic_launcher");
	}

	/** Every test starts with no saves, no last game and no queued events. */
	@BeforeEach
	void forgetSaves() {
		for (File f : new File(".").getAbsoluteFile().listFiles())
			if (f.getName().endsWith(".sav"))
				f.delete();
		Gdx.app.getPreferences("config").clear();
		Gdx.app.getPreferences("config").flush();
		Event.events.clear();
	}

	/** A board as GameScreen makes it. */
	static CardStage newStage() {
		CardStage stage = new CardStage(CardStage.WIDTH, CardStage.HEIGHT);
		stage.load();
		settle(stage);
		return stage;
	}

	/** Runs frames until every queued event and animation has played out. */
	static void settle(CardStage stage) {
		for (int frame = 0; frame < 20 || !Event.events.isEmpty(); frame++) {
			if (frame > 2000)
				throw new AssertionError("events never finish: " + Event.events);
			stage.act(1 / 30f);
			stage.draw();
		}
		stage.act();
	}

	static void touch(InputEvent.Type type, Actor actor, Vector2 stagePoint) {
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStage(actor.getStage());
		event.setStageX(stagePoint.x);
		event.setStageY(stagePoint.y);
		event.setPointer(0);
		event.setButton(0);
		actor.fire(event);
	}

	static Vector2 centre(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	static void tap(CardStage stage, Actor actor) {
		Vector2 at = centre(actor);
		touch(InputEvent.Type.touchDown, actor, at);
		touch(InputEvent.Type.touchUp, actor, at);
		settle(stage);
	}

	/** Drags the actor to a stage point and lets go, after DragAndDrop's 250 ms drag time. */
	static void drag(CardStage stage, Actor actor, Vector2 to) throws InterruptedException {
		touch(InputEvent.Type.touchDown, actor, centre(actor));
		touch(InputEvent.Type.touchDragged, actor, to);
		Thread.sleep(300);
		touch(InputEvent.Type.touchDragged, actor, to);
		touch(InputEvent.Type.touchUp, actor, to);
		settle(stage);
	}

	static CardAnchorActor anchorActor(CardStage stage, Anchor anchor) {
		for (CardAnchorActor actor : stage.getAnchorActors())
			if (actor.getAnchor() == anchor)
				return actor;
		throw new AssertionError("no actor for " + anchor);
	}

	static CardActor cardActor(CardStage stage, Card card) {
		for (Actor child : anchorActor(stage, card.getAnchor()).getChildren())
			if (child instanceof CardActor && ((CardActor) child).getCard() == card)
				return (CardActor) child;
		throw new AssertionError("no actor for " + card);
	}

	/** Every actor of a type below a group, topmost first. */
	static <T extends Actor> ArrayList<T> all(Group group, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		for (int i = group.getChildren().size - 1; i >= 0; i--) {
			Actor child = group.getChildren().get(i);
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Group)
				found.addAll(all((Group) child, type));
		}
		return found;
	}

	/** The topmost actor of a type (a TextButton by its text) below a group. */
	static <T extends Actor> T find(Group group, Class<T> type, String text) {
		for (T actor : all(group, type))
			if (text == null || (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)))
				return actor;
		return null;
	}

	/** Taps an entry of a List as a player would, on the row where the List draws it. */
	static void choose(CardStage stage, String item) {
		stage.draw();
		@SuppressWarnings("unchecked")
		List<String> list = find(stage.getRoot(), List.class, null);
		int index = list.getItems().indexOf(item, false);
		Vector2 at = list.localToStageCoordinates(
				new Vector2(list.getWidth() / 2, list.getHeight() - (index + 0.5f) * list.getItemHeight()));
		touch(InputEvent.Type.touchDown, list, at);
		touch(InputEvent.Type.touchUp, list, at);
		settle(stage);
	}

	static void menu(CardStage stage, String item) {
		tap(stage, find(stage.getRoot(), TextButton.class, "Menu"));
		choose(stage, item);
	}
}
