/**
 * The ocean boss fights while active.
 */
public final class OceanBossLogic {
	public static boolean active;
}
