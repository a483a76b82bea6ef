/*
 * A menu entry for an on/off setting; its label ends with the setting's current state.
 */
public final class ToggleEntry extends Command {
	private final ToggleAction toggle;

	public ToggleEntry(ToggleAction action, int textId) {
		super(action, textId);
		toggle = action;
	}

	final String label() {
		return super.label() + (toggle.isOn() ? ": on" : ": off");
	}
}
