/*
 * Part of the stand-in payment server (PaymentServer): writes its replies as JSON, from maps,
 * lists, strings, numbers and booleans, and reads the flat JSON objects the app sends (reqstr).
 */
package server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private Json() {
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> e = it.next();
				string(String.valueOf(e.getKey()), out);
				out.append(':');
				write(e.getValue(), out);
				if (it.hasNext()) {
					out.append(',');
				}
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Iterator<?> it = ((List<?>) value).iterator(); it.hasNext();) {
				write(it.next(), out);
				if (it.hasNext()) {
					out.append(',');
				}
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			string(value.toString(), out);
		}
	}

	private static void string(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		out.append('"');
	}

	/** A flat object of string (or bare) values, as AppUtils.mapToJson writes it; null if it is none. */
	static Map<String, String> read(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int[] at = { skip(text, 0) };
		if (at[0] >= text.length() || text.charAt(at[0]) != '{') {
			return null;
		}
		at[0] = skip(text, at[0] + 1);
		while (at[0] < text.length() && text.charAt(at[0]) != '}') {
			String key = value(text, at);
			at[0] = skip(text, at[0]);
			if (key == null || at[0] >= text.length() || text.charAt(at[0]) != ':') {
				return null;
			}
			at[0] = skip(text, at[0] + 1);
			String value = value(text, at);
			if (value == null) {
				return null;
			}
			map.put(key, value);
			at[0] = skip(text, at[0]);
			if (at[0] < text.length() && text.charAt(at[0]) == ',') {
				at[0] = skip(text, at[0] + 1);
			}
		}
		return at[0] < text.length() ? map : null;
	}

	private static int skip(String text, int i) {
		while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		return i;
	}

	/** A string (escapes undone) or a bare word, from at[0]; at[0] moves past it. */
	private static String value(String text, int[] at) {
		int i = at[0];
		StringBuilder out = new StringBuilder();
		if (i < text.length() && text.charAt(i) == '"') {
			for (i++; i < text.length() && text.charAt(i) != '"'; i++) {
				char c = text.charAt(i);
				if (c == '\\' && i + 1 < text.length()) {
					c = text.charAt(++i);
					if (c == 'u' && i + 4 < text.length()) {
						c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
						i += 4;
					} else if (c == 'n') {
						c = '\n';
					} else if (c == 'r') {
						c = '\r';
					} else if (c == 't') {
						c = '\t';
					}
				}
				out.append(c);
			}
			if (i >= text.length()) {
				return null;
			}
			at[0] = i + 1;
			return out.toString();
		}
		while (i < text.length() && ",}:".indexOf(text.charAt(i)) < 0 && !Character.isWhitespace(text.charAt(i))) {
			out.append(text.charAt(i++));
		}
		at[0] = i;
		return out.length() == 0 ? null : out.toString();
	}
}
