/*
 * Checks that starting the emulator opens the main menu as the first screen.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void theProgramStartsIntoTheMainMenu() throws Exception {
		Emulator.start();
		assertSame(Game.screens[1], Emulator.firstScreen);
		assertTrue(Game.screens[1] instanceof MainMenu);
	}
}
