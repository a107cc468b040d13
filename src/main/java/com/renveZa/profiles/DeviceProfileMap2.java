/*
 * Builds a fixed lookup table of per-model DeviceProfile settings, keyed by a model name string
 * and filled entirely inside the constructor. The class is itself the map, so callers read it
 * through the ordinary LinkedHashMap methods, and iteration returns rows in the order the
 * constructor inserts them. Each row builds one DeviceProfile through one of several constructor
 * overloads. Most rows pass shared DeviceProfile constants for the values they have in common and
 * literals for the values that differ. Apart from the map entries, the only state is the owner
 * reference, which is stored before any row is inserted.
 */
package com.renveZa.profiles;

import java.util.LinkedHashMap;

import com.renveZa.profiles.DeviceProfile.Vendor;

/**
 * Extends LinkedHashMap directly, so every inherited mutating Map method (put, remove, clear,
 * putAll) can still be called on an instance after construction and changes the table for every
 * reader of that instance. Because the class is final and package-private, only code in this
 * package can construct it, and no subclass can override put to intercept or alter the rows the
 * constructor inserts.
 */
final class DeviceProfileMap2 extends LinkedHashMap<String, DeviceProfile>
{
	/**
	 * Assigned exactly once, in the constructor, and never reassigned because the field is final.
	 * Being package-private, it is read directly by code in the same package. None of the table
	 * contents depend on it: every row below is built only from literals, Vendor constants and
	 * DeviceProfile constants.
	 */
	final ModelTableThree owner;

	/**
	 * Builds the whole table eagerly, so every instance allocates its own full set of
	 * DeviceProfile objects. The owner argument is only stored, so null is accepted here. A second
	 * put with a key that is already present replaces the earlier profile without any error. The
	 * key keeps its first position in iteration order, so a repeated model name silently drops the
	 * row written first.
	 */
	DeviceProfileMap2(ModelTableThree owner)
	{
		// The no-argument LinkedHashMap constructor gives an initial capacity of 16, a load factor
		// of 0.75 and insertion order (access order off). As a result, get never moves an entry,
		// and iteration order is fixed by the sequence of puts below. With no capacity hint, the
		// backing table doubles each time the size passes three quarters of the current capacity:
		// at the 13th entry it grows to 32, at the 25th to 64, at the 49th to 128, and so on while
		// the rows are added.
		super();
		// Stored before the first put. The class is final and declares no put of its own, so every
		// put below runs the inherited HashMap logic and never reads this field. This order would
		// matter only if a put override were added to this class.
		this.owner = owner;

		// This row uses a 14-argument overload. It has no message slot after the vendor; instead
		// it takes a boolean, one int, the size and base constants, a short pair, two ints, a
		// Position, two booleans and a trailing int. The short pair needs explicit casts because
		// Java's method invocation conversion never narrows an int constant to short. Without the
		// cast, the call would either fail to compile or match a different overload.
		put("M351", new DeviceProfile("M351", Vendor.Meizu, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false, true, 2));
		// This row uses the 15-argument overload, in which the third argument is a String or null,
		// followed by two booleans, two ints, the size and base constants, a short pair, two ints,
		// a Position and a final boolean. Passing null here means this row carries no message. In
		// this overload and in the 8-argument one, the message is always the third argument.
		put("M040", new DeviceProfile("M040", Vendor.Meizu, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 8000, (short) -8000, 0, 0, DeviceProfile.defaultPosition, false));
		// Differs from the previous row in the first boolean, which is true here. In every row
		// that passes a short pair, the pair is a value followed by its negation, as with 1500 and
		// -1500 here.
		put("W732", new DeviceProfile("W732", Vendor.PHILIP, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		// This row uses the 8-argument overload: name, vendor, a message or null, two booleans and
		// two ints, then a trailing int. Every row in the table that uses this form ends with 1.
		// The size, base, short pair, Position and later values that the longer forms pass
		// explicitly are left to this constructor to supply.
		put("HS-T958", new DeviceProfile("HS-T958", Vendor.Hisense, null, true, true, 50, 50, 1));
		// Keys are matched with String.equals and String.hashCode, so a lookup must reproduce the
		// exact case, the spaces and the plus sign. This row also passes Position.DOWN where most
		// rows pass defaultPosition, and its second int is 150 instead of the usual 50.
		put("K-Touch T619+",
				new DeviceProfile("K-Touch T619+", Vendor.TianYu, null, false, false, 50, 150, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.Position.DOWN, false));
		// Another short-form row. Its two booleans, true and true, match the 8-argument row above,
		// and it keeps the 50, 50 pair.
		put("GN708T", new DeviceProfile("GN708T", Vendor.Gionee, null, true, true, 50, 50, 1));
		// Uses the 15-argument form with the common values (50, 50, the 1500 pair, 8 and 0). It
		// differs from many neighbouring rows only in its booleans and its vendor.
		put("PadFone 2", new DeviceProfile("PadFone 2", Vendor.Asus, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("MT887", new DeviceProfile("MT887", Vendor.Motorola, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// A short-form row whose booleans are true then false, the reverse of the combination most
		// other rows use.
		put("XT928", new DeviceProfile("XT928", Vendor.Motorola, null, true, false, 50, 50, 1));
		put("MOT-XT788", new DeviceProfile("MOT-XT788", Vendor.Motorola, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The first of several rows sharing one vendor constant. Its first int is 150 where most
		// rows pass 50, and its first later int is 10 instead of the usual 8.
		put("HTC One X", new DeviceProfile("HTC One X", Vendor.HTC, null, false, true, 150, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
		// The message literal here is repeated word for word in two later rows. Java interns
		// identical string literals, so all three rows share a single String instance. The text
		// asks the user to switch on an audio option under the device settings before use. The
		// short pair here is 7000 and -7000.
		put("HTC T528t", new DeviceProfile("HTC T528t", Vendor.HTC, "使用前请在 ‘设置’ 中将 ‘Beats Audio’选项打开！", false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 7000,
				(short) -7000, 9, 0, DeviceProfile.defaultPosition, false));
		// Reuses the same message as the previous row, with the common 1500 pair and the first
		// boolean set to true.
		put("HTC 606w", new DeviceProfile("HTC 606w", Vendor.HTC, "使用前请在 ‘设置’ 中将 ‘Beats Audio’选项打开！", true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8,
				0, DeviceProfile.defaultPosition, false));
		// 15000 is the largest short magnitude in the table and is still under Short.MAX_VALUE of
		// 32767. A literal past that range would wrap silently under the cast: (short) 40000
		// becomes 40000 - 65536 = -25536, with no compile error. This row also passes 0, 0 for the
		// two ints after the short pair.
		put("HTC 802d", new DeviceProfile("HTC 802d", Vendor.HTC, "使用前请在 ‘设置’ 中将 ‘Beats Audio’选项打开！", false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 15000,
				(short) -15000, 0, 0, DeviceProfile.defaultPosition, false));
		// This row's message gives a longer settings path, using ">>" between the steps, so it is
		// a different literal from the three rows above and is not shared with them. It passes
		// derived values where most rows pass the defaults: baseUnit multiplied by 4, and
		// doubleBase minus 2. Both are computed each time an instance is built. It then passes the
		// 3000 pair and the ints 0 and 2.
		put("HTC T528d", new DeviceProfile("HTC T528d", Vendor.HTC, "使用前请在 ‘设置’ >> ‘声音’ >> ‘音效增强器’ 中将 ‘打开Beats Audio’ 选项选中！", false, true, 50, 50, DeviceProfile.baseUnit * 4,
				DeviceProfile.doubleBase - 2, (short) 3000, (short) -3000, 0, 2, DeviceProfile.defaultPosition, false));
		// The key is long and the call spans several lines. The key string and the first
		// constructor argument must stay identical here, as they are in every row, or lookups by
		// the key would return a profile whose own name differs from it.
		put("HTC Sensation XE with Beats Audio Z715e",
				new DeviceProfile("HTC Sensation XE with Beats Audio Z715e", Vendor.HTC, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition,
						false));
		// One of the few rows passing Position.UP rather than defaultPosition. Otherwise it keeps
		// the common values.
		put("HTC One S", new DeviceProfile("HTC One S", Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.Position.UP, false));

		// Short form with 100 as its first int.
		put("HTC Desire S", new DeviceProfile("HTC Desire S", Vendor.HTC, null, false, false, 100, 50, 1));
		put("HTC T328w", new DeviceProfile("HTC T328w", Vendor.HTC, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The first row of a group sharing one vendor constant. All four rows in the group use the
		// 15-argument form with the 1500 pair. They vary only in the first later int (7 or 8) and
		// in the second int (50 or 100).
		put("LT29i", new DeviceProfile("LT29i", Vendor.SONY, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("C6602", new DeviceProfile("C6602", Vendor.SONY, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("LT26ii", new DeviceProfile("LT26ii", Vendor.SONY, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("S39h", new DeviceProfile("S39h", Vendor.SONY, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// Although this key is all digits, the map's key type is String. A get with an Integer of
		// the same digits would therefore find nothing, since Integer never equals a String.
		put("2013022", new DeviceProfile("2013022", Vendor.Mi, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The 8-argument form can carry a message too. This text asks the user to switch off an
		// audio effect under the settings' sound and vibration section before use. The next row
		// repeats the same literal and so shares the interned instance.
		put("MI 2", new DeviceProfile("MI 2", Vendor.Mi, "使用前请先将 ‘设置’ >> ‘全部设置’ >> ‘声音和振动’ >> ‘杜比音效’ 关闭", false, true, 50, 100, 1));
		// Same message as the row above, but through the 15-argument form, with 0 and 0 for the
		// two ints after the short pair.
		put("MI 2S",
				new DeviceProfile("MI 2S", Vendor.Mi, "使用前请先将 ‘设置’ >> ‘全部设置’ >> ‘声音和振动’ >> ‘杜比音效’ 关闭", false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition,
						false));
		put("MI 2SC", new DeviceProfile("MI 2SC", Vendor.Mi, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		// Short form with 80 as its first int, the only row in the table that uses 80 in that
		// slot.
		put("MI 1S", new DeviceProfile("MI 1S", Vendor.Mi, null, false, true, 80, 50, 1));
		put("MI 3", new DeviceProfile("MI 3", Vendor.Mi, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		// Starts a group of rows sharing one vendor constant, which runs down to the blank line
		// after it. Most rows in the group keep the 1500 pair and the value 8.
		put("vivo S7t", new DeviceProfile("vivo S7t", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));

		put("R813T", new DeviceProfile("R813T", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("R807", new DeviceProfile("R807", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("vivo Y11", new DeviceProfile("vivo Y11", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("R815T", new DeviceProfile("R815T", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// Same values as its neighbours except that the first boolean is true.
		put("R821T", new DeviceProfile("R821T", Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("vivo Y19t", new DeviceProfile("vivo Y19t", Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("R811", new DeviceProfile("R811", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// 250 is the smallest short magnitude in the table. The negative half is still written as
		// a separate cast, (short) -250, rather than derived from the positive one.
		put("vivo Y3t", new DeviceProfile("vivo Y3t", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 250, (short) -250, 7, 0, DeviceProfile.defaultPosition, false));
		put("Find 5", new DeviceProfile("Find 5", Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));

		// Starts the largest single-vendor group, which runs through the rows below with blank
		// lines between sub-blocks. The first two rows pass 0 and 0 after the short pair.
		put("GT-I9260", new DeviceProfile("GT-I9260", Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
		put("GT-I9000", new DeviceProfile("GT-I9000", Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
		put("GT-S5360", new DeviceProfile("GT-S5360", Vendor.Samsung, null, false, false, 50, 50, 1));
		put("SCH-I699", new DeviceProfile("SCH-I699", Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("SCH-I939", new DeviceProfile("SCH-I939", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-S5368", new DeviceProfile("GT-S5368", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-S7508", new DeviceProfile("GT-S7508", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("GT-I8250", new DeviceProfile("GT-I8250", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-I8262D", new DeviceProfile("GT-I8262D", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-I9268", new DeviceProfile("GT-I9268", Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("SM-N9006", new DeviceProfile("SM-N9006", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The final boolean of the 15-argument form is true here, unlike the rows around it.
		put("GT-N7000", new DeviceProfile("GT-N7000", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, true));
		// This row switches to the 14-argument form without a message. Its first boolean is true,
		// and it ends with the booleans false, true and the trailing int 2.
		put("GT-I9082i", new DeviceProfile("GT-I9082i", Vendor.Samsung, true, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false, true, 2));
		// The 10000 pair, with 0 and 0 after it.
		put("SM-N9002", new DeviceProfile("SM-N9002", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 0, 0, DeviceProfile.defaultPosition, false));
		put("SCH-I779", new DeviceProfile("SCH-I779", Vendor.Samsung, null, false, true, 50, 50, 1));
		put("SM-C101", new DeviceProfile("SM-C101", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("SM-N900", new DeviceProfile("SM-N900", Vendor.Samsung, null, false, true, 50, 50, 1));
		put("SCH-I959", new DeviceProfile("SCH-I959", Vendor.Samsung, null, false, true, 50, 50, 1));
		// The first boolean and the final boolean are both true, a combination only a few rows
		// use.
		put("GT-N7102", new DeviceProfile("GT-N7102", Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, true));
		put("SCH-N719", new DeviceProfile("SCH-N719", Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-P3110", new DeviceProfile("GT-P3110", Vendor.Samsung, null, false, true, 50, 50, 1));

		// The 3800 pair, used in no other row.
		put("GT-B9062", new DeviceProfile("GT-B9062", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 3800, (short) -3800, 8, 0, DeviceProfile.defaultPosition, false));
		// Another 14-argument row, with the 9000 pair and 10 as the first int after it.
		put("GT-I8268", new DeviceProfile("GT-I8268", Vendor.Samsung, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 9000, (short) -9000, 10, 0, DeviceProfile.defaultPosition, false, true, 2));
		put("GT-I8552", new DeviceProfile("GT-I8552", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));

		put("GT-I9500", new DeviceProfile("GT-I9500", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));

		// Passes 100 as the second int, while the first stays at 50.
		put("GT-I9152", new DeviceProfile("GT-I9152", Vendor.Samsung, null, true, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-I9300", new DeviceProfile("GT-I9300", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-S7562", new DeviceProfile("GT-S7562", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("GT-S7572", new DeviceProfile("GT-S7572", Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));

		// Starts a group of rows sharing one vendor constant. This first row uses the 3000 pair
		// and 10 after it.
		put("Lenovo K900", new DeviceProfile("Lenovo K900", Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 3000, (short) -3000, 10, 0, DeviceProfile.defaultPosition, false));
		// A 14-argument row that departs from the others in that form. It passes Position.DOWN,
		// then false as the second of its closing booleans where the other rows in this form pass
		// true, and a trailing int of 4 instead of 2. It also passes 8 and 1 after its 10000 pair.
		put("Lenovo A658t", new DeviceProfile("Lenovo A658t", Vendor.Lenovo, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 8, 1, DeviceProfile.Position.DOWN, false, false, 4));
		// Passes Position.DOWN through the 15-argument form, with 0 and 0 after the short pair.
		put("Lenovo A789", new DeviceProfile("Lenovo A789", Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.Position.DOWN, false));
		put("Lenovo S890", new DeviceProfile("Lenovo S890", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo S720i", new DeviceProfile("Lenovo S720i", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// First int 100, first boolean true.
		put("Lenovo A850", new DeviceProfile("Lenovo A850", Vendor.Lenovo, null, true, true, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));

		put("Lenovo A800", new DeviceProfile("Lenovo A800", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A766", new DeviceProfile("Lenovo A766", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A765e", new DeviceProfile("Lenovo A765e", Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A760", new DeviceProfile("Lenovo A760", Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A656", new DeviceProfile("Lenovo A656", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A630", new DeviceProfile("Lenovo A630", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A590", new DeviceProfile("Lenovo A590", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
		// The 5000 pair followed by 0 and 1. The second of these ints is non-zero here, which is
		// uncommon in the 15-argument rows.
		put("Lenovo S868t", new DeviceProfile("Lenovo S868t", Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 5000, (short) -5000, 0, 1, DeviceProfile.defaultPosition, false));
		put("Lenovo A670t", new DeviceProfile("Lenovo A670t", Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A630t", new DeviceProfile("Lenovo A630t", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A390", new DeviceProfile("Lenovo A390", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A308t", new DeviceProfile("Lenovo A308t", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// Two short-form rows in a row inside a group that otherwise mostly uses the 15-argument
		// form. Both end with the trailing 1.
		put("Lenovo A390t", new DeviceProfile("Lenovo A390t", Vendor.Lenovo, null, false, true, 50, 50, 1));
		put("Lenovo A376", new DeviceProfile("Lenovo A376", Vendor.Lenovo, null, false, true, 50, 50, 1));
		put("Lenovo P780", new DeviceProfile("Lenovo P780", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A830", new DeviceProfile("Lenovo A830", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo S820", new DeviceProfile("Lenovo S820", Vendor.Lenovo, null, true, true, 50, 50, 1));
		put("Lenovo A278t", new DeviceProfile("Lenovo A278t", Vendor.Lenovo, null, false, true, 50, 50, 1));
		put("Lenovo S898t", new DeviceProfile("Lenovo S898t", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo S920", new DeviceProfile("Lenovo S920", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));

		put("Lenovo P770", new DeviceProfile("Lenovo P770", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A820t", new DeviceProfile("Lenovo A820t", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// First int 150, with 0 and 0 after the short pair.
		put("Lenovo A298t", new DeviceProfile("Lenovo A298t", Vendor.Lenovo, null, false, true, 150, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
		// Passes 200 for both leading ints and the 8000 pair, the only row with 200 in both slots.
		put("Lenovo S880i", new DeviceProfile("Lenovo S880i", Vendor.Lenovo, null, true, true, 200, 200, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 8000, (short) -8000, 7, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo A706", new DeviceProfile("Lenovo A706", Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
		put("Lenovo S720", new DeviceProfile("Lenovo S720", Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The last row of this vendor's group before the blank line, using the short form.
		put("Lenovo S899t", new DeviceProfile("Lenovo S899t", Vendor.Lenovo, null, false, true, 50, 50, 1));

		// Starts a group of rows sharing one vendor constant. This row passes the 10000 pair with
		// 11 after it.
		put("C8650", new DeviceProfile("C8650", Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 11, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI Y320-T00", new DeviceProfile("HUAWEI Y320-T00", Vendor.HuaWei, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI Y310-T10", new DeviceProfile("HUAWEI Y310-T10", Vendor.HuaWei, null, false, false, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI MT1-U06", new DeviceProfile("HUAWEI MT1-U06", Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI MT1-T00", new DeviceProfile("HUAWEI MT1-T00", Vendor.HuaWei, null, false, false, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The 10000 pair followed by 0 and 1, and the call is split across two lines.
		put("HUAWEI G606-T00",
				new DeviceProfile("HUAWEI G606-T00", Vendor.HuaWei, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 0, 1, DeviceProfile.defaultPosition, false));

		put("HUAWEI D2-2010", new DeviceProfile("HUAWEI D2-2010", Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI D2-0082", new DeviceProfile("HUAWEI D2-0082", Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		// The group's first 14-argument row, with booleans false, true and the trailing int 2 at
		// the end.
		put("HUAWEI C8813D", new DeviceProfile("HUAWEI C8813D", Vendor.HuaWei, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false, true, 2));

		put("HUAWEI G520-0000", new DeviceProfile("HUAWEI G520-0000", Vendor.HuaWei, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false, true, 2));
		put("HUAWEI C8813Q", new DeviceProfile("HUAWEI C8813Q", Vendor.HuaWei, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 0, 0, DeviceProfile.defaultPosition, false, true, 2));
		// A 14-argument row with 100 as its single int slot, where the other rows in this form
		// pass 50, and the 9000 pair.
		put("HUAWEI G510-0010", new DeviceProfile("HUAWEI G510-0010", Vendor.HuaWei, false, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 9000, (short) -9000, 7, 0, DeviceProfile.defaultPosition, false, true, 2));
		// First int 250.
		put("HUAWEI G525-U00", new DeviceProfile("HUAWEI G525-U00", Vendor.HuaWei, null, false, true, 250, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI Y500-T00", new DeviceProfile("HUAWEI Y500-T00", Vendor.HuaWei, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI G700-U00", new DeviceProfile("HUAWEI G700-U00", Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		// First int 300, the largest value in that slot in the table. It also ends with the final
		// boolean true and passes 0 and 0 after the short pair.
		put("HUAWEI C8815", new DeviceProfile("HUAWEI C8815", Vendor.HuaWei, null, false, true, 300, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, true));

		// Three consecutive short-form rows. They differ only in their two booleans.
		put("HUAWEI HN3-U01", new DeviceProfile("HUAWEI HN3-U01", Vendor.HuaWei, null, false, false, 50, 50, 1));
		put("HUAWEI T8951", new DeviceProfile("HUAWEI T8951", Vendor.HuaWei, null, true, true, 50, 50, 1));
		put("HUAWEI U8825D", new DeviceProfile("HUAWEI U8825D", Vendor.HuaWei, null, false, true, 50, 50, 1));
		put("HUAWEI G520-T10", new DeviceProfile("HUAWEI G520-T10", Vendor.HuaWei, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 500, (short) -500, 8, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI G700-T00", new DeviceProfile("HUAWEI G700-T00", Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI G610-U00", new DeviceProfile("HUAWEI G610-U00", Vendor.HuaWei, null, true, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The 5000 pair with 0 and 0, while the next row passes the 500 pair with 8 and 0.
		put("HUAWEI P6-U06", new DeviceProfile("HUAWEI P6-U06", Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 5000, (short) -5000, 0, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI P6-T00", new DeviceProfile("HUAWEI P6-T00", Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 500, (short) -500, 8, 0, DeviceProfile.defaultPosition, false));
		put("HUAWEI U9508", new DeviceProfile("HUAWEI U9508", Vendor.HuaWei, null, false, false, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));

		// Starts a three-row group sharing one vendor constant. This row uses the short form with
		// booleans true then false.
		put("Nexus 4", new DeviceProfile("Nexus 4", Vendor.LG, null, true, false, 50, 50, 1));
		put("Nexus 5", new DeviceProfile("Nexus 5", Vendor.LG, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
		put("LG-D802", new DeviceProfile("LG-D802", Vendor.LG, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 500, (short) -500, 8, 0, DeviceProfile.defaultPosition, false));
		
		// Starts the group with the most rows for one vendor. It mixes digit-only keys with keys
		// carrying a brand prefix. HashMap compares whole keys only, so a digit-only key and a
		// longer key that contains the same digits are separate entries and never match each
		// other. This row passes 200 as its first int.
		put("9120", new DeviceProfile("9120", Vendor.coolpad, null, false, true, 200, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
		put("7260A", new DeviceProfile("7260A", Vendor.coolpad, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("CoolPad8070", new DeviceProfile("CoolPad8070", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("5860S", new DeviceProfile("5860S", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("8185", new DeviceProfile("8185", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		// This key extends the digit-only key of a later row by one letter. Each is looked up only
		// by its own exact string.
		put("8190Q", new DeviceProfile("8190Q", Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("8295", new DeviceProfile("8295", Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 5213", new DeviceProfile("Coolpad 5213", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 5216S", new DeviceProfile("Coolpad 5216S", Vendor.coolpad, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 5891", new DeviceProfile("Coolpad 5891", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 5930", new DeviceProfile("Coolpad 5930", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 5950", new DeviceProfile("Coolpad 5950", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 7235", new DeviceProfile("Coolpad 7235", Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 7295+", new DeviceProfile("Coolpad 7295+", Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 7295A", new DeviceProfile("Coolpad 7295A", Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("YL-Coolpad 5210S",
				new DeviceProfile("YL-Coolpad 5210S", Vendor.coolpad, null, false, false, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The 9000 pair followed by 0 and 2, with the final boolean true.
		put("Coolpad 8056",
				new DeviceProfile("Coolpad 8056", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 9000, (short) -9000, 0, 2, DeviceProfile.defaultPosition, true));
		// Uses a second 14-argument overload whose layout differs from the first: the short pair
		// sits in the sixth and seventh places, and the slots that most rows fill with defaultSize
		// and doubleBase come fourth and fifth as derived values. Java evaluates baseUnit * 24 / 5
		// left to right, so the product is formed before dividing. With integer operands and
		// baseUnit equal to 5, this gives 120 / 5 = 24, whereas 5 * (24 / 5) would give 5 * 4 =
		// 20. Two more derived values close the argument list.
		put("Coolpad8720Q",
				new DeviceProfile("Coolpad8720Q",
						Vendor.coolpad, false, DeviceProfile.baseUnit * 24 / 5, DeviceProfile.baseUnit * 12 / 5, (short) 10000, (short) -10000, 10,
						2, DeviceProfile.defaultPosition, true, true, DeviceProfile.baseUnit * 6, DeviceProfile.baseUnit * 16 / 5));
		// Back to the first 14-argument layout, with 7 and 2 after the short pair and two true
		// booleans before the trailing 2.
		put("Coolpad 7269", new DeviceProfile("Coolpad 7269", Vendor.coolpad, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7,
				2, DeviceProfile.defaultPosition, true, true, 2));
		// Several rows in this group pass 0 and 1 after the short pair where most rows pass 8 and
		// 0.
		put("8085", new DeviceProfile("8085", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 1, DeviceProfile.defaultPosition, false));
		put("8190", new DeviceProfile("8190", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 1, DeviceProfile.defaultPosition, false));
		put("Coolpad 7019", new DeviceProfile("Coolpad 7019", Vendor.coolpad, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("8195", new DeviceProfile("8195", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 1, DeviceProfile.defaultPosition, false));
		// First int 100, with 7 and 0 after the short pair.
		put("5876", new DeviceProfile("5876", Vendor.coolpad, null, false, true, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("8150D", new DeviceProfile("8150D", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 1, DeviceProfile.defaultPosition, false));
		put("Coolpad 5890", new DeviceProfile("Coolpad 5890", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 7268", new DeviceProfile("Coolpad 7268", Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("Coolpad 7296", new DeviceProfile("Coolpad 7296", Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The digit-only key here and the prefixed key a few rows above are distinct strings, so
		// they are separate entries. This row passes 100 first, the 10000 pair, then 7 and 1.
		put("8720", new DeviceProfile("8720", Vendor.coolpad, null, false, true, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 7, 1, DeviceProfile.defaultPosition, false));
		put("Coolpad 9070", new DeviceProfile("Coolpad 9070", Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));

		// Starts the final group of rows sharing one vendor constant, which runs to the end of the
		// constructor.
		put("ZTE U807", new DeviceProfile("ZTE U807", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// A 14-argument row ending in the trailing int 4, with the 10000 pair followed by 0 and 1.
		put("ZTE U930HD", new DeviceProfile("ZTE U930HD", Vendor.ZTE, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 0, 1, DeviceProfile.defaultPosition, false, true, 4));
		// Passes 13 after the short pair, where the neighbouring rows pass 8, and its booleans are
		// true then false.
		put("ZTE U809", new DeviceProfile("ZTE U809", Vendor.ZTE, null, true, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
		put("ZTE N5", new DeviceProfile("ZTE N5", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
		put("ZTE N909", new DeviceProfile("ZTE N909", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE N919", new DeviceProfile("ZTE N919", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE N980", new DeviceProfile("ZTE N980", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE V889M", new DeviceProfile("ZTE V889M", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE V889S", new DeviceProfile("ZTE V889S", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE V955", new DeviceProfile("ZTE V955", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The group's only short-form row, ending with the trailing 1 like every other row that
		// uses that overload.
		put("ZTE V965", new DeviceProfile("ZTE V965", Vendor.ZTE, null, true, true, 50, 50, 1));
		put("ZTE V987", new DeviceProfile("ZTE V987", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE U817", new DeviceProfile("ZTE U817", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE U819", new DeviceProfile("ZTE U819", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE V956", new DeviceProfile("ZTE V956", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE U808", new DeviceProfile("ZTE U808", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
		// The final boolean is true here, unlike the other rows of this group.
		put("ZTE N986", new DeviceProfile("ZTE N986", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, true));
		put("ZTE U956", new DeviceProfile("ZTE U956", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE V975", new DeviceProfile("ZTE V975", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		put("ZTE V967S", new DeviceProfile("ZTE V967S", Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
		// The last put in the constructor, so this entry is last in iteration order until the map
		// is changed after construction.
		put("ZTE U793", new DeviceProfile("ZTE U793", Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
	}
}
