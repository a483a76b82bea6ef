/*
 * Shows one page of a Level, named by the order in which it was added.
 */
public final class LevelAction extends Action {
	private final Level level;
	private final int page;

	public LevelAction(Level level, int page) {
		this.level = level;
		this.page = page;
	}

	public final boolean isEnabled() {
		return true;
	}

	public final void run() {
		level.showPage(page);
	}
}
