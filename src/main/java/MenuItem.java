/*
 * The page kind every screen creates; all of a page's state is in Menu.
 */
public final class MenuItem extends Menu {
}
