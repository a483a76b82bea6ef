/*
 * The MIDlet. It keeps the state that the screens share as statics, builds the screens once and
 * hands them to the navigator. Progress (each level's score and medal bits, and the highest level
 * reached) is kept in a RecordStore and read back at the next start.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class Game extends MIDlet {
	private final static String STORE = "progress";

	public static Game midlet;
	public static Display display;
	public static Navigator navigator;
	public static Graphics graphics;
	public static Font font;
	public static int width;
	public static int height;
	public static Renderer renderer;
	public static MidiPlayer music;
	/**
	 * 1 and 6 are the main menu, 2 and 3 the mission, 4 the results and 8 the ending.
	 */
	public static GameStateBase[] screens;
	public static boolean musicOn = true;
	public static boolean vibrateOn = true;
	public static int currentLevel;
	/**
	 * The gun's level, kept from one mission to the next.
	 */
	public static byte gunLevel;
	/**
	 * Kills of the mission by unit kind, and what a kill of each kind scores.
	 */
	public static int[] kills = new int[11];
	public static int[] scoreWeights = {0, 100, 0, 50, 1000, 1000, 1000, 2500, 0, 25, 0};
	public static int totalShots;
	public static int comboHits;
	/**
	 * By level: the weighted score of the last won mission and the medal bits earned.
	 */
	public static int[] scores = new int[9];
	public static short[] medalFlags = new short[9];
	public static short maxLevel;

	protected final void startApp() {
		if (midlet == null) {
			midlet = this;
			display = Display.getDisplay(this);
			navigator = new Navigator();
			font = Font.getDefaultFont();
			renderer = new Renderer();
			music = new MidiPlayer();
			GameWorld.initialize();
			readProgress();
			// The first mission offered is the one after the highest level won.
			currentLevel = maxLevel;
			screens = new GameStateBase[9];
			screens[1] = screens[6] = new MainMenu();
			screens[2] = screens[3] = new GameplayScreen();
			screens[4] = new MissionScreen();
			screens[8] = new EndingScreen();
			navigator.setCurrent(screens[1]);
		}
		display.setCurrent(navigator);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		music.stop();
	}

	/**
	 * Levels 0 to 2 are desert (0), 3 to 5 arctic (1), 6 and 7 ocean (2) and 8 desert again; a
	 * random level takes its theme from its number.
	 */
	public final static int getTheme() {
		if (currentLevel > 8) {
			return currentLevel % 3;
		}
		return currentLevel == 8 ? 0 : currentLevel / 3;
	}

	public final static void saveProgress() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < scores.length; i++) {
				out.writeInt(scores[i]);
				out.writeShort(medalFlags[i]);
			}
			out.writeShort(maxLevel);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception ignored) {
		}
	}

	private static void readProgress() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			for (int i = 0; i < scores.length; i++) {
				scores[i] = in.readInt();
				medalFlags[i] = in.readShort();
			}
			maxLevel = in.readShort();
			store.closeRecordStore();
		} catch (Exception nothingSaved) {
		}
	}
}
