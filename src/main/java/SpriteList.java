/*
 * The units of one list, in the order they joined. add and remove make a new array, so a loop over
 * items, such as update, may add or remove units as it goes.
 */
public final class SpriteList {
	public Unit[] items = new Unit[0];

	public final void add(Unit unit) {
		Unit[] grown = new Unit[items.length + 1];
		System.arraycopy(items, 0, grown, 0, items.length);
		grown[items.length] = unit;
		items = grown;
	}

	public final void remove(Unit unit) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == unit) {
				Unit[] shrunk = new Unit[items.length - 1];
				System.arraycopy(items, 0, shrunk, 0, i);
				System.arraycopy(items, i + 1, shrunk, i, shrunk.length - i);
				items = shrunk;
				return;
			}
		}
	}

	public final boolean isEmpty() {
		return items.length == 0;
	}

	public final void update(int delta) {
		Unit[] units = items;
		for (int i = 0; i < units.length; i++) {
			units[i].onTick(delta);
		}
	}

	public final void clear() {
		items = new Unit[0];
	}
}
