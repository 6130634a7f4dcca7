package com.cynelia.pool.device;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector3;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.android.PoolActivity;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.screens.UIScreen;
import com.cynelia.pool.ui.PActor;
import com.cynelia.pool.ui.PButton;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PSlider;
import com.cynelia.pool.ui.PTextOrImageButton;
import com.cynelia.pool.ui.PWindow;

/**
 * Stand-in device for running the game under Robolectric, which has no GL surface, no GL driver and
 * no touch screen. It launches PoolActivity in landscape, hands a GL stand-in that draws nothing to
 * the activity's AndroidGraphics as GLSurfaceView would, runs the frames on a render thread, sends
 * touches and the back key through the activity's GL view, and dumps what the screen shows.
 * Coordinates are screen pixels with the origin at the top left, as touches use them.
 */
public final class Device {
	public static final int WIDTH = 1280, HEIGHT = 720;

	public final ActivityController<PoolActivity> controller;
	public final PoolActivity activity;
	private final AndroidGraphics graphics;
	private final GL10 gl = StandInGL.create(WIDTH, HEIGHT);
	private final Thread renderThread;
	private volatile boolean running = true, created;
	private volatile long frames;
	private volatile Throwable failure;
	private long downTime;
	private Object checkout;

	/** Launches the app as a fresh process would: the game's singleton starts anew, stored data stays. */
	public static Device launch () {
		try {
			Field instance = GameLogicModel.class.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return new Device();
	}

	private Device () {
		StandInBillingService.register(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(PoolActivity.class).create().start().resume().visible();
		activity = controller.get();
		graphics = (AndroidGraphics)activity.getGraphics();
		renderThread = new Thread(this::renderLoop, "GLThread stand-in");
		renderThread.setDaemon(true);
		renderThread.start();
		waitUntil(() -> created, 30);
		frames(2);
	}

	private void renderLoop () {
		try {
			Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
			setupGL.setAccessible(true);
			setupGL.invoke(graphics, gl);
			// what onSurfaceCreated does besides EGL: the first frame's time counts from here
			Field lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			lastFrameTime.setAccessible(true);
			lastFrameTime.set(graphics, System.nanoTime());
			graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
			created = true;
			while (running) {
				graphics.onDrawFrame(gl);
				frames++;
				Thread.sleep(16);
			}
		} catch (Throwable t) {
			failure = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
			created = true;
		}
	}

	private void check () {
		if (failure != null) throw new IllegalStateException("render thread failed", failure);
	}

	/** Runs the main looper until the condition holds; fails after the given seconds. */
	public void waitUntil (Callable<Boolean> condition, double seconds) {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		try {
			while (!condition.call()) {
				check();
				if (System.nanoTime() > end) throw new AssertionError("timed out after " + seconds + " s");
				idle();
				Thread.sleep(5);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		check();
		idle();
	}

	/** Lets the given number of frames pass. */
	public void frames (int count) {
		long target = frames + count;
		waitUntil(() -> frames >= target || !renderThread.isAlive(), 30);
	}

	/** Lets the given seconds pass while the game runs. */
	public void waitSeconds (double seconds) {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		waitUntil(() -> System.nanoTime() >= end, seconds + 30);
	}

	private void idle () {
		shadowOf(Looper.getMainLooper()).idle();
		// the store's buy screen, once started, answers at once
		Object request = shadowOf(activity).getLastIntentSenderRequest();
		if (request != null && request != checkout) {
			checkout = request;
			try {
				StandInBillingService.finishCheckout(activity);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		if (activity.isFinishing() && !activity.isDestroyed() && renderThread.isAlive()) {
			controller.pause().stop().destroy();
			running = false;
		}
	}

	/** Runs the call on the render thread between two frames, as Gdx.app.postRunnable does; fails once the app has finished. */
	public <T> T onRenderThread (Callable<T> call) {
		AtomicReference<Object> result = new AtomicReference<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.set(call.call());
			} catch (Throwable t) {
				result.set(t);
			}
			if (result.get() == null) result.set(result);
		});
		waitUntil(() -> result.get() != null || !renderThread.isAlive(), 30);
		Object value = result.get();
		if (value == null) throw new IllegalStateException("the app has finished");
		if (value instanceof Throwable) throw new IllegalStateException((Throwable)value);
		@SuppressWarnings("unchecked")
		T t = value == result ? null : (T)value;
		return t;
	}

	private void motion (int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		frames(2);
	}

	public void touch (float x, float y) {
		motion(MotionEvent.ACTION_DOWN, x, y);
	}

	public void drag (float x, float y) {
		motion(MotionEvent.ACTION_MOVE, x, y);
	}

	public void release (float x, float y) {
		motion(MotionEvent.ACTION_UP, x, y);
	}

	public void tap (float x, float y) {
		touch(x, y);
		release(x, y);
	}

	/** Taps the topmost visible element with this label; fails when none shows. */
	public void tap (String label) {
		Element element = find(label);
		if (element == null) throw new AssertionError("no \"" + label + "\" on screen:\n" + dump());
		tap(element.x, element.y);
		frames(3);
	}

	/** Taps the splash and waits until the main menu shows its PLAY button. */
	public void toMainMenu () {
		tap(WIDTH / 2, HEIGHT / 2);
		waitUntil(() -> screen() instanceof com.cynelia.pool.screens.MainMenuScreen && find("playButton") != null, 30);
	}

	public void back () {
		View view = graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(3);
	}

	/** The current screen; read it from the render thread or between frames. */
	public UIScreen screen () {
		return (UIScreen)CyneliaGame.screen;
	}

	public <T> T field (Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				@SuppressWarnings("unchecked")
				T value = (T)f.get(owner);
				return value;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(owner.getClass() + " has no field " + name);
	}

	/** The game model of the current game screen, or null on other screens. */
	public GameModel gameModel () {
		UIScreen screen = screen();
		try {
			return screen == null ? null : this.<GameModel>field(screen, "mGameModel");
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * A visible element on screen: its label, kind, centre in screen pixels and mark (a slider's
	 * value in percent, "checked" on a toggle, "shows" and the region a button shows instead of its
	 * text).
	 */
	public static final class Element {
		public final String label, kind, mark;
		public final PActor actor;
		public final int x, y;

		Element (String label, String kind, String mark, PActor actor, float x, float y) {
			this.label = label;
			this.kind = kind;
			this.mark = mark;
			this.actor = actor;
			this.x = Math.round(x);
			this.y = Math.round(y);
		}

		@Override
		public String toString () {
			return kind + " \"" + label + "\" " + x + "," + y + (mark.isEmpty() ? "" : " " + mark);
		}
	}

	/** The visible texts and buttons, in drawing order. */
	public List<Element> elements () {
		return onRenderThread(() -> {
			List<Element> list = new ArrayList<>();
			UIScreen screen = screen();
			if (screen != null) collect(screen.pRoot, 0, 0, list);
			return list;
		});
	}

	/** Lists what shows: an actor faded out to alpha 0, or in a group that is, is left out. */
	private void collect (PGroup group, float offsetX, float offsetY, List<Element> list) {
		if (!group.isVisible() || group.alpha == 0) return;
		float childX = offsetX + group.getX() - this.<Float>field(group, "scrollX");
		float childY = offsetY + group.getY() + this.<Float>field(group, "scrollY");
		for (PActor actor : group.children) {
			if (actor == null || !actor.isVisible() || actor.alpha == 0) continue;
			if (actor instanceof PGroup) {
				collect((PGroup)actor, childX, childY, list);
				continue;
			}
			String label = actor instanceof PSlider ? title(group) + " slider" : label(actor);
			// the part of the box on screen, if any: its centre is where a tap lands
			float left = Math.max(childX + actor.getX(), 0), right = Math.min(childX + actor.getRight(), WIDTH);
			float top = Math.max(HEIGHT - (childY + actor.getTop()), 0), bottom = Math.min(HEIGHT - (childY + actor.getY()), HEIGHT);
			if (label != null && left <= right && top <= bottom) {
				String kind = actor instanceof PSlider ? "slider"
					: actor instanceof PButton ? (((PButton)actor).isDisabled() ? "disabled" : "button") : "text";
				list.add(new Element(label, kind, mark(actor), actor, (left + right) / 2, (top + bottom) / 2));
			}
		}
	}

	private String label (PActor actor) {
		for (String name : new String[] {"sb", "text", "image", "background"}) {
			Object value;
			try {
				value = field(actor, name);
			} catch (IllegalArgumentException e) {
				continue;
			}
			if (value instanceof AtlasRegion) return ((AtlasRegion)value).name;
			if (value instanceof CharSequence && ((CharSequence)value).length() > 0) return value.toString().trim();
		}
		return null;
	}

	/** The first text in a slider's row, which names it. */
	private String title (PGroup row) {
		for (PActor actor : row.children) {
			String title = actor instanceof PGroup ? title((PGroup)actor) : actor instanceof PSlider ? null : label(actor);
			if (title != null) return title;
		}
		return null;
	}

	private String mark (PActor actor) {
		if (actor instanceof PSlider) return Math.round(((PSlider)actor).percent * 100) + "%";
		String mark = actor instanceof PButton && ((PButton)actor).toggle && ((PButton)actor).isChecked() ? "checked" : "";
		if (actor instanceof PTextOrImageButton && ((PTextOrImageButton)actor).showImage)
			mark += (mark.isEmpty() ? "" : " ") + "shows " + ((AtlasRegion)((PTextOrImageButton)actor).image).name;
		return mark;
	}

	/** The topmost visible element with this label, or null. */
	public Element find (String label) {
		Element found = null;
		for (Element element : elements())
			if (element.label.equals(label)) found = element;
		return found;
	}

	/** Every text of the open window, those scrolled or laid out of view too, one a line. */
	public String windowText () {
		return onRenderThread(() -> {
			StringBuilder out = new StringBuilder();
			UIScreen screen = screen();
			if (screen != null && screen.openedWindow != null) texts(screen.openedWindow, out);
			return out.toString();
		});
	}

	private void texts (PGroup group, StringBuilder out) {
		for (PActor actor : group.children) {
			if (actor instanceof PGroup) texts((PGroup)actor, out);
			else if (actor instanceof com.cynelia.pool.ui.PText) out.append(((com.cynelia.pool.ui.PText)actor).sb).append('\n');
		}
	}

	/** Where a point of the table shows on screen; only on the game screens. */
	public int[] toScreen (float worldX, float worldY) {
		return onRenderThread(() -> project(worldX, worldY));
	}

	private int[] project (float worldX, float worldY) {
		UIScreen screen = screen();
		OrthographicCamera camera;
		try {
			camera = field(screen, "mGameCameras");
		} catch (IllegalArgumentException e) {
			camera = field(field(screen, "mGameRenderer"), "mGameCameras");
		}
		Vector3 v = new Vector3(worldX, worldY, 0);
		camera.project(v);
		return new int[] {Math.round(v.x), Math.round(HEIGHT - v.y)};
	}

	/** What the screen shows, as text. */
	public String dump () {
		StringBuilder out = new StringBuilder(), balls = new StringBuilder();
		onRenderThread(() -> {
			UIScreen screen = screen();
			out.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
			if (screen != null && screen.openedWindow != null) out.append("window: ").append(windowTitle(screen.openedWindow)).append('\n');
			GameModel model = gameModel();
			if (model != null && model.mBallModels != null) {
				out.append(String.format(Locale.ROOT, "game: state=%s player=%d (%s) frames=%s foul=%s\n", model.mGameState, model.mCurrentPlayer,
					model.getCurrentPlayer().mName, GameLogicModel.get().framesResults, model.foul == null ? "none" : model.foul.name));
				for (BallModel ball : model.mBallModels) {
					int[] p = project(ball.mPosition.x, ball.mPosition.y);
					balls.append("ball ").append(ball.number).append(' ').append(p[0]).append(',').append(p[1]).append('\n');
				}
			}
			return null;
		});
		for (Element element : elements())
			out.append(element).append('\n');
		return out.append(balls).toString();
	}

	private String windowTitle (PWindow window) {
		for (PActor actor : window.children) {
			String label = actor instanceof PGroup ? null : label(actor);
			if (label != null) return label;
		}
		return window.getClass().getSimpleName();
	}

	/** Closes the activity as the system does, and stops the render thread. */
	public void close () {
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		running = false;
		try {
			renderThread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Launches the app and reads commands, one a line, printing the dump after each: tap LABEL,
	 * tap X Y, touch X Y, drag X Y, release X Y, back, wait SECONDS, show, restart (closes the app
	 * and launches it again, keeping its stored data).
	 */
	public static void play (BufferedReader in, PrintStream out) throws IOException {
		Device device = launch();
		out.print(device.dump());
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			out.println("> " + line);
			String[] words = line.split("\\s+");
			String rest = line.substring(words[0].length()).trim();
			try {
				switch (words[0]) {
				case "tap":
					if (words.length == 3 && words[1].matches("-?\\d+") && words[2].matches("-?\\d+"))
						device.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
					else
						device.tap(rest);
					break;
				case "touch":
					device.touch(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
					break;
				case "drag":
					device.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
					break;
				case "release":
					device.release(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
					break;
				case "back":
					device.back();
					break;
				case "wait":
					device.waitSeconds(Double.parseDouble(words[1]));
					break;
				case "restart":
					device.close();
					device = launch();
					break;
				case "show":
					break;
				default:
					out.println("unknown command: " + words[0]);
					continue;
				}
			} catch (AssertionError | RuntimeException e) {
				out.println("failed: " + e.getMessage());
			}
			if (!device.activity.isFinishing()) {
				try {
					out.print(device.dump());
					continue;
				} catch (IllegalStateException e) {
					// the app may finish while the dump waits for the render thread
					if (!device.activity.isFinishing()) throw e;
				}
			}
			out.println("the app has finished");
			break;
		}
		device.close();
	}
}
