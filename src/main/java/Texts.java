/*
 * The game's texts by id, read once from /texts.txt. Each line there is an id, '=' and the text,
 * with "\n" standing for a line break; an id with no line gives "".
 */
import java.io.InputStream;

public final class Texts {
	private static String[] texts;

	public final static String get(int id) {
		if (texts == null) {
			read();
		}
		return id >= 0 && id < texts.length && texts[id] != null ? texts[id] : "";
	}

	private static void read() {
		texts = new String[128];
		StringBuffer read = new StringBuffer();
		try {
			InputStream in = Texts.class.getResourceAsStream("/texts.txt");
			for (int c; (c = in.read()) != -1;) {
				read.append((char) c);
			}
			in.close();
		} catch (Exception ignored) {
		}
		String all = read.toString();
		for (int start = 0; start < all.length();) {
			int end = all.indexOf('\n', start) < 0 ? all.length() : all.indexOf('\n', start);
			String line = all.substring(start, end);
			int equals = line.indexOf('=');
			if (equals > 0) {
				texts[Integer.parseInt(line.substring(0, equals).trim())] = unescape(line.substring(equals + 1).trim());
			}
			start = end + 1;
		}
	}

	private static String unescape(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				out.append('\n');
				i++;
			} else {
				out.append(text.charAt(i));
			}
		}
		return out.toString();
	}
}
