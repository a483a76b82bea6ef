/*
 * The entries of a menu page in the order they were added, and the page's text box if it has one.
 */
public abstract class CommandList {
	public abstract void add(Command command);

	abstract int size();

	abstract Command get(int index);

	abstract ProgressBar textBox();
}
