/*
 * An action that flips a setting; isOn tells a ToggleEntry what to show.
 */
public abstract class ToggleAction extends Action {
	public abstract boolean isOn();
}
