/*
 * One entry of a menu page: a label and the action run when it is confirmed. The action may be
 * null, in which case the cursor can rest on the entry but confirming it does nothing.
 */
public class Command {
	final Action action;
	private final String text;

	public Command(Action action, int textId) {
		this(action, Texts.get(textId));
	}

	public Command(Action action, String text) {
		this.action = action;
		this.text = text;
	}

	String label() {
		return text;
	}
}
