/*
 * Something a menu entry or a soft-key button does when it is activated. An action that reports
 * itself disabled is skipped by the cursor and never run.
 */
public abstract class Action {
	public abstract boolean isEnabled();

	public abstract void run();
}
