/**
 * The desert bosses' fight: activate starts it and its countdown, which GameplayScreen shows on
 * the final level and ends by setting timeUp.
 */
public final class DesertBossLogic {
	public static boolean timerRunning;
	public static boolean timeUp;

	public final static void activate() {
		timerRunning = true;
		timeUp = false;
	}
}
