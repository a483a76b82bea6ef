/*
 * One page of a Level: its entries (or text box), the actions behind the two soft keys and an
 * optional Theme. Pages are created as MenuItem.
 */
public abstract class Menu {
	public CommandList commands;
	public Button leftButton;
	public Button rightButton;
	public Theme theme;
}
