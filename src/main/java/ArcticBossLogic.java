/**
 * The arctic boss fights while active.
 */
public final class ArcticBossLogic {
	public static boolean active;
}
