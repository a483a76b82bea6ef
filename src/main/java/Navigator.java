/*
 * The full-screen canvas that runs the frame loop on its own thread while it is shown. Each frame
 * ticks, syncs, renders and updates the current screen, then shows the buffer. A screen change asked
 * for with setCurrent is carried out by the loop between two frames: the old screen is released,
 * the new one starts with no key held and its flags clear, then each frame loads a step of it and
 * draws its progress, until loadScreens returns 0 and its timer starts. Keys reach a loaded screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class Navigator extends GameCanvas implements Runnable {
	private final static int FRAME_MS = 50;

	GameStateBase current;
	private GameStateBase next;
	private boolean loading;
	private Thread thread;

	public Navigator() {
		super(false);
		setFullScreenMode(true);
		Game.graphics = getGraphics();
		Game.width = getWidth();
		Game.height = getHeight();
	}

	public final synchronized void setCurrent(GameStateBase screen) {
		next = screen;
	}

	@Override
	public final void run() {
		Thread self = Thread.currentThread();
		while (thread == self) {
			long start = System.currentTimeMillis();
			frame();
			flushGraphics();
			long rest = FRAME_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException ignored) {
			}
		}
	}

	/**
	 * Runs one frame, or one step of loading the screen asked for in its place. The buffer is shown
	 * by the caller, outside the lock that keys also take.
	 */
	final synchronized void frame() {
		if (next != null) {
			if (current != null) {
				current.release();
			}
			current = next;
			next = null;
			loading = true;
			current.resetKeyBits();
			current.clearFlags();
		}
		if (loading) {
			int percent = current.loadScreens();
			if (percent == 0) {
				loading = false;
				current.startTimer();
			} else {
				Game.graphics.setColor(0);
				Game.graphics.fillRect(0, 0, Game.width, Game.height);
				Game.graphics.setColor(0xFFFFFF);
				Game.graphics.drawString(percent + "%", Game.width / 2, Game.height / 2,
						Graphics.HCENTER | Graphics.BASELINE);
			}
		} else if (current != null) {
			current.tickTimer();
			current.syncTimer();
			current.render();
			current.update();
		}
	}

	protected final synchronized void keyPressed(int keyCode) {
		if (current != null && !loading) {
			current.pressKey(keyCode);
		}
	}

	protected final synchronized void keyReleased(int keyCode) {
		if (current != null && !loading) {
			current.releaseKey(keyCode);
		}
	}

	protected final void showNotify() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	protected final void hideNotify() {
		thread = null;
	}
}
