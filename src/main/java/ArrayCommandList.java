/*
 * A CommandList kept in a growing array. progress is the page's text box, null on list pages.
 */
public final class ArrayCommandList extends CommandList {
	public ProgressBar progress;
	private Command[] commands = new Command[4];
	private int count;

	public final void add(Command command) {
		if (count == commands.length) {
			Command[] grown = new Command[count * 2];
			System.arraycopy(commands, 0, grown, 0, count);
			commands = grown;
		}
		commands[count++] = command;
	}

	final int size() {
		return count;
	}

	final Command get(int index) {
		return commands[index];
	}

	final ProgressBar textBox() {
		return progress;
	}
}
