/*
 * Builds a fixed lookup table from device model strings to DeviceProfile records, and fills it
 * completely inside the constructor with one long run of put calls. Each key is the same string
 * passed as that profile's first argument, so a caller with a model string gets its profile from a
 * single get, and a model not listed gets null. The map is a raw LinkedHashMap, so iteration
 * follows the order of the put calls and values come back as Object for callers to cast. Rows use
 * four DeviceProfile constructor shapes and lean on the shared defaultSize, doubleBase and
 * defaultPosition constants imported from DeviceProfile.
 */
package com.renveZa.profiles;

import static com.renveZa.profiles.DeviceProfile.baseUnit;
import static com.renveZa.profiles.DeviceProfile.defaultPosition;
import static com.renveZa.profiles.DeviceProfile.defaultSize;
import static com.renveZa.profiles.DeviceProfile.doubleBase;

import java.util.LinkedHashMap;

import com.renveZa.profiles.DeviceProfile.Position;
import com.renveZa.profiles.DeviceProfile.Vendor;

/**
 * Extends the raw LinkedHashMap type, so put takes any key and value and get returns a plain
 * Object; the class-level suppression hides the raw-type warning this declaration raises. Because
 * the class is final, no subclass can override put or get to change how the rows below are stored
 * or found, and every instance behaves like an ordinary insertion-ordered map once built.
 */
@SuppressWarnings("rawtypes")
final class ProfileTable extends LinkedHashMap
{
    /**
     * Final and package-private: it is assigned exactly once, by the constructor, and code in the
     * same package can read it through the table. Nothing here checks the argument, so a null
     * passed to the constructor is stored as is.
     */
    final ModelTableTwo owner;

    /**
     * Each put on the raw map is an unchecked call, which is why the constructor suppresses
     * unchecked warnings. The whole table is built here, so an instance is complete as soon as the
     * constructor returns, and every instance holds its own freshly created DeviceProfile objects
     * for the same rows.
     */
    @SuppressWarnings({ "unchecked" })
	ProfileTable(ModelTableTwo owner)
    {
        // Takes LinkedHashMap defaults: 16 buckets, load factor 0.75 and insertion order rather
        // than access order. With that threshold the 13th put grows the table to 32 buckets, and
        // it doubles again each time its size passes three quarters of capacity, so filling it
        // resizes several times; iteration still follows the order of the put calls below.
        super();
        // Assigned before any row is added; none of the rows reads it, so the order relative to
        // the puts does not affect their contents.
        this.owner = owner;
        // Uses the fourteen-argument shape, which has no string slot after the vendor and starts
        // with a boolean; every row of this shape in the table passes false there. The two short
        // arguments in every row of the table are a positive literal and its negation, and the
        // (short) casts are required because Java never narrows an int literal implicitly when
        // matching a constructor call.
        put("M351", new DeviceProfile("M351", Vendor.Meizu, false, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 9, 0, defaultPosition, false, true, 2));
        // Uses the fifteen-argument shape that most rows follow: model, vendor, a string or null,
        // two booleans, two ints, size, base, two shorts, two ints, a position and a final
        // boolean. Passing defaultSize and doubleBase ties this row to whatever DeviceProfile
        // holds in those static fields when the constructor runs.
        put("M040", new DeviceProfile("M040", Vendor.Meizu, null, false, true, 50, 50, defaultSize, doubleBase, (short)8000, (short)-8000, 0, 0, defaultPosition, false));
        
        put("W732", new DeviceProfile("W732", Vendor.PHILIP, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        
        // Uses the eight-argument shape, which passes no size, base, shorts or position; every row
        // of this shape ends with the literal 1. Whatever values the omitted fields get are
        // decided inside that DeviceProfile constructor, not by this table.
        put("HS-T958", new DeviceProfile("HS-T958", Vendor.Hisense, null, true, true, 50, 50, 1));
        
        // One of only two rows passing Position.DOWN; one other row passes Position.UP, and every
        // remaining row passes defaultPosition. Changing defaultPosition in DeviceProfile
        // therefore moves almost every profile at once, while these three stay fixed.
        put("K-Touch T619+", new DeviceProfile("K-Touch T619+", Vendor.TianYu, null, false, false, 50, 150, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, Position.DOWN, false));
        
        put("GN708T", new DeviceProfile("GN708T", Vendor.Gionee, null, true, true, 50, 50, 1));
        
        put("PadFone 2", new DeviceProfile("PadFone 2", Vendor.Asus, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        put("MT887", new DeviceProfile("MT887", Vendor.Motorola, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        put("XT928", new DeviceProfile("XT928", Vendor.Motorola, null, true, false, 50, 50, 1));
        // Keys are compared exactly by String.equals: case, spaces, hyphens and any leading prefix
        // must match the caller's string character for character, or get returns null. Two keys
        // that differ only in a prefix or suffix are separate entries with no fallback between
        // them.
        put("MOT-XT788", new DeviceProfile("MOT-XT788", Vendor.Motorola, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        put("HTC One X", new DeviceProfile("HTC One X", Vendor.HTC, null, false, true, 150, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 10, 0, defaultPosition, false));
        // The third argument here is a non-null string written with Unicode escapes, while most
        // rows pass null in that slot. The same literal appears in the next two rows, and since
        // Java interns string literals, all three profiles receive the same String instance.
        put("HTC T528t", new DeviceProfile("HTC T528t", Vendor.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", false, true, 50, 100, defaultSize, doubleBase, (short)7000, (short)-7000, 9, 0, defaultPosition, false));
        put("HTC 606w", new DeviceProfile("HTC 606w", Vendor.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        // The two shorts here, 15000 and -15000, are the widest pair in the table, yet still
        // inside the short range of -32768 to 32767, so the casts keep the values unchanged. A
        // literal above 32767 would wrap when cast, for example (short)40000 becomes -25536.
        put("HTC 802d", new DeviceProfile("HTC 802d", Vendor.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", false, true, 50, 50, defaultSize, doubleBase, (short)15000, (short)-15000, 0, 0, defaultPosition, false));
        // This is the only row that derives its size and base instead of passing defaultSize and
        // doubleBase. Both are computed from DeviceProfile's static fields when this constructor
        // runs. If baseUnit or doubleBase change, this row's values change with them.
        put("HTC T528d", new DeviceProfile("HTC T528d", Vendor.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u2019 >> \u2018\u97f3\u6548\u589e\u5f3a\u5668\u2019 \u4e2d\u5c06 \u2018\u6253\u5f00Beats Audio\u2019 \u9009\u9879\u9009\u4e2d\uff01", false, true, 50, 50, baseUnit*4, doubleBase - 2, (short)3000, (short)-3000, 0, 2, defaultPosition, false));
        // The key is the full multi-word string, identical to the first argument, so a lookup must
        // supply the whole string, spaces included; a shorter form of it would miss.
        put("HTC Sensation XE with Beats Audio Z715e", new DeviceProfile("HTC Sensation XE with Beats Audio Z715e", Vendor.HTC, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        // The only row passing Position.UP; every other fifteen-argument row passes
        // defaultPosition or, in one case, Position.DOWN.
        put("HTC One S", new DeviceProfile("HTC One S", Vendor.HTC, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, Position.UP, false));
        // An eight-argument row that carries a non-null escaped string in the third slot, so that
        // slot is filled the same way in this shape as in the fifteen-argument one.
        put("HTC Desire S", new DeviceProfile("HTC Desire S", Vendor.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u8bbe\u5907\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019 \u6253\u5f00\uff01", false, false, 100, 50, 1));
        put("HTC T328w", new DeviceProfile("HTC T328w", Vendor.HTC, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        put("LT29i", new DeviceProfile("LT29i", Vendor.SONY, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("C6602", new DeviceProfile("C6602", Vendor.SONY, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("LT26ii", new DeviceProfile("LT26ii", Vendor.SONY, null, false, true, 50, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("S39h", new DeviceProfile("S39h", Vendor.SONY, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        // This literal and the one in the next row are identical, so both profiles share one
        // interned String. This row uses the eight-argument shape while the next uses fifteen
        // arguments, so fields outside the shared leading ones can be set differently between the
        // two.
        put("MI 2", new DeviceProfile("MI 2", Vendor.Mi, "\u4f7f\u7528\u524d\u8bf7\u5148\u5c06 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u5168\u90e8\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u548c\u632f\u52a8\u2019 >> \u2018\u675c\u6bd4\u97f3\u6548\u2019 \u5173\u95ed", false, true, 50, 100, 1));
        put("MI 2S", new DeviceProfile("MI 2S", Vendor.Mi, "\u4f7f\u7528\u524d\u8bf7\u5148\u5c06 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u5168\u90e8\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u548c\u632f\u52a8\u2019 >> \u2018\u675c\u6bd4\u97f3\u6548\u2019 \u5173\u95ed", false, true, 50, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("MI 2SC", new DeviceProfile("MI 2SC", Vendor.Mi, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("MI 1S", new DeviceProfile("MI 1S", Vendor.Mi, null, false, true, 80, 50, 1));
        put("MI 3", new DeviceProfile("MI 3", Vendor.Mi, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        
        put("vivo S7t", new DeviceProfile("vivo S7t", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("R813T", new DeviceProfile("R813T", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("R807", new DeviceProfile("R807", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("vivo Y11", new DeviceProfile("vivo Y11", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("R815T", new DeviceProfile("R815T", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("R821T", new DeviceProfile("R821T", Vendor.BuBuGao, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("vivo Y19t", new DeviceProfile("vivo Y19t", Vendor.BuBuGao, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("R811", new DeviceProfile("R811", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        // The two shorts here, 250 and -250, are the narrowest pair in the table; across all rows
        // the pairs run from this up to 15000 and -15000.
        put("vivo Y3t", new DeviceProfile("vivo Y3t", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)250, (short)-250, 7, 0, defaultPosition, false));
        
        put("Find 5", new DeviceProfile("Find 5", Vendor.BuBuGao, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        
        
        put("GT-I9260", new DeviceProfile("GT-I9260", Vendor.Samsung, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("GT-I9000", new DeviceProfile("GT-I9000", Vendor.Samsung, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("GT-S5360", new DeviceProfile("GT-S5360", Vendor.Samsung, null, false, false, 50, 50, 1));
        put("SCH-I699", new DeviceProfile("SCH-I699", Vendor.Samsung, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("SCH-I939", new DeviceProfile("SCH-I939", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-S5368", new DeviceProfile("GT-S5368", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        // The last int of the fourteen-argument shape is either 2 or 4 in every row of that shape;
        // this row passes 2, as most of them do.
        put("GT-S7508", new DeviceProfile("GT-S7508", Vendor.Samsung, false, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false, true, 2));
        put("GT-I8250", new DeviceProfile("GT-I8250", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-I8262D", new DeviceProfile("GT-I8262D", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-I9268", new DeviceProfile("GT-I9268", Vendor.Samsung, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("SM-N9006", new DeviceProfile("SM-N9006", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        // One of five fifteen-argument rows whose final boolean is true; every other row of that
        // shape passes false.
        put("GT-N7000", new DeviceProfile("GT-N7000", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, true));
        put("SM-N9002", new DeviceProfile("SM-N9002", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)10000, (short)-10000, 0, 0, defaultPosition, false));
        put("SCH-I779", new DeviceProfile("SCH-I779", Vendor.Samsung, null, false, true, 50, 50, 1));
        put("SM-C101", new DeviceProfile("SM-C101", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("SM-N900", new DeviceProfile("SM-N900", Vendor.Samsung, null, false, true, 50, 50, 1));
        put("SCH-I959", new DeviceProfile("SCH-I959", Vendor.Samsung, null, false, true, 50, 50, 1));                
        put("GT-N7102", new DeviceProfile("GT-N7102", Vendor.Samsung, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, true));
        put("SCH-N719", new DeviceProfile("SCH-N719", Vendor.Samsung, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-P3110", new DeviceProfile("GT-P3110", Vendor.Samsung, null, false, true, 50, 50, 1));
        put("GT-B9062", new DeviceProfile("GT-B9062", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)3800, (short)-3800, 8, 0, defaultPosition, false));
        // A fourteen-argument row whose shorts are 9000 and -9000, wider than the 1500 pair most
        // rows share.
        put("GT-I8268", new DeviceProfile("GT-I8268", Vendor.Samsung, false, 50, defaultSize, doubleBase, (short)9000, (short)-9000, 10, 0, defaultPosition, false, true, 2));
        put("GT-I8552", new DeviceProfile("GT-I8552", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-I9500", new DeviceProfile("GT-I9500", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("GT-I9152", new DeviceProfile("GT-I9152", Vendor.Samsung, null, true, true, 50, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-I9300", new DeviceProfile("GT-I9300", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-S7562", new DeviceProfile("GT-S7562", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("GT-S7572", new DeviceProfile("GT-S7572", Vendor.Samsung, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        put("Lenovo K900", new DeviceProfile("Lenovo K900", Vendor.Lenovo, null, false, true, 50, 50, defaultSize, doubleBase, (short)3000, (short)-3000, 10, 0, defaultPosition, false));
        // Differs from the other fourteen-argument rows in three places: its thirteenth argument
        // is false where theirs is true, it ends with 4 as only one other row of this shape does,
        // and it passes Position.DOWN instead of defaultPosition.
        put("Lenovo A658t", new DeviceProfile("Lenovo A658t", Vendor.Lenovo, false, 50, defaultSize, doubleBase, (short)10000, (short)-10000, 8, 1, Position.DOWN, false, false, 4));
        put("Lenovo S890", new DeviceProfile("Lenovo S890", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo S720i", new DeviceProfile("Lenovo S720i", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A850", new DeviceProfile("Lenovo A850", Vendor.Lenovo, null, true, true, 100, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A800", new DeviceProfile("Lenovo A800", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A766", new DeviceProfile("Lenovo A766", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("Lenovo A765e", new DeviceProfile("Lenovo A765e", Vendor.Lenovo, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("Lenovo A760", new DeviceProfile("Lenovo A760", Vendor.Lenovo, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A656", new DeviceProfile("Lenovo A656", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A630", new DeviceProfile("Lenovo A630", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A590", new DeviceProfile("Lenovo A590", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 9, 0, defaultPosition, false));
        // Most rows pass 0 as the second int after the two shorts; this one passes 1, as a small
        // group of rows do, while a few others pass 2.
        put("Lenovo S868t", new DeviceProfile("Lenovo S868t", Vendor.Lenovo, null, false, true, 50, 50, defaultSize, doubleBase, (short)5000, (short)-5000, 0, 1, defaultPosition, false));
        put("Lenovo A670t", new DeviceProfile("Lenovo A670t", Vendor.Lenovo, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        put("Lenovo A630t", new DeviceProfile("Lenovo A630t", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A390", new DeviceProfile("Lenovo A390", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A308t", new DeviceProfile("Lenovo A308t", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A390t", new DeviceProfile("Lenovo A390t", Vendor.Lenovo, null, false, true, 50, 50, 1));
        put("Lenovo A376", new DeviceProfile("Lenovo A376", Vendor.Lenovo, null, false, true, 50, 50, 1));
        put("Lenovo P780", new DeviceProfile("Lenovo P780", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("Lenovo A830", new DeviceProfile("Lenovo A830", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("Lenovo S820", new DeviceProfile("Lenovo S820", Vendor.Lenovo, null, true, true, 50, 50, 1));
        put("Lenovo A278t", new DeviceProfile("Lenovo A278t", Vendor.Lenovo, null, false, true, 50, 50, 1));
        
        put("Lenovo S898t", new DeviceProfile("Lenovo S898t", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo S920", new DeviceProfile("Lenovo S920", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo P770", new DeviceProfile("Lenovo P770", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A820t", new DeviceProfile("Lenovo A820t", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo A298t", new DeviceProfile("Lenovo A298t", Vendor.Lenovo, null, false, true, 150, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        // The two ints after the booleans are 50 and 50 in most rows; this is the only row that
        // raises both, to 200 each, while other rows move only one of the pair, up to 300 in one
        // row.
        put("Lenovo S880i", new DeviceProfile("Lenovo S880i", Vendor.Lenovo, null, true, true, 200, 200, defaultSize, doubleBase, (short)8000, (short)-8000, 7, 0, defaultPosition, false));
        put("Lenovo A706", new DeviceProfile("Lenovo A706", Vendor.Lenovo, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 10, 0, defaultPosition, false));
        put("Lenovo S720", new DeviceProfile("Lenovo S720", Vendor.Lenovo, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Lenovo S899t", new DeviceProfile("Lenovo S899t", Vendor.Lenovo, null, false, true, 50, 50, 1));
        
        // The only row using the five-argument shape: model, vendor, size, base and position.
        // Every value after the vendor is a shared DeviceProfile default, so this profile follows
        // those defaults entirely and passes no string, booleans, ints or shorts.
        put("HUAWEI C8826D", new DeviceProfile("HUAWEI C8826D", Vendor.HuaWei, defaultSize, doubleBase, defaultPosition));
        // The first int after the two shorts ranges from 0 up to 13 across the table, with 8 the
        // most common value; this row passes 11.
        put("C8650", new DeviceProfile("C8650", Vendor.HuaWei, null, false, false, 50, 50, defaultSize, doubleBase, (short)10000, (short)-10000, 11, 0, defaultPosition, false));
        put("HUAWEI Y320-T00", new DeviceProfile("HUAWEI Y320-T00", Vendor.HuaWei, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("HUAWEI Y310-T10", new DeviceProfile("HUAWEI Y310-T10", Vendor.HuaWei, null, false, false, 100, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("HUAWEI MT1-U06", new DeviceProfile("HUAWEI MT1-U06", Vendor.HuaWei, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("HUAWEI MT1-T00", new DeviceProfile("HUAWEI MT1-T00", Vendor.HuaWei, null, false, false, 50, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("HUAWEI G606-T00", new DeviceProfile("HUAWEI G606-T00", Vendor.HuaWei, null, false, true, 50, 50, defaultSize, doubleBase, (short)10000, (short)-10000, 0, 1, defaultPosition, false));
        put("HUAWEI D2-2010", new DeviceProfile("HUAWEI D2-2010", Vendor.HuaWei, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("HUAWEI D2-0082", new DeviceProfile("HUAWEI D2-0082", Vendor.HuaWei, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        // Starts a run of four consecutive fourteen-argument rows; they all end with true and 2,
        // and vary only in the second int and the shorts, which go from 1500 up to 10000.
        put("HUAWEI C8813D", new DeviceProfile("HUAWEI C8813D", Vendor.HuaWei, false, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false, true, 2));
        put("HUAWEI G520-0000", new DeviceProfile("HUAWEI G520-0000", Vendor.HuaWei, false, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false, true, 2));
        put("HUAWEI C8813Q", new DeviceProfile("HUAWEI C8813Q", Vendor.HuaWei, false, 50, defaultSize, doubleBase, (short)10000, (short)-10000, 0, 0, defaultPosition, false, true, 2));
        put("HUAWEI G510-0010", new DeviceProfile("HUAWEI G510-0010", Vendor.HuaWei, false, 100, defaultSize, doubleBase, (short)9000, (short)-9000, 7, 0, defaultPosition, false, true, 2));
        put("HUAWEI G525-U00", new DeviceProfile("HUAWEI G525-U00", Vendor.HuaWei, null, false, true, 250, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("HUAWEI Y500-T00", new DeviceProfile("HUAWEI Y500-T00", Vendor.HuaWei, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("HUAWEI G700-U00", new DeviceProfile("HUAWEI G700-U00", Vendor.HuaWei, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        // Holds the largest value in the table for the first int after the booleans, 300, and is
        // one of the five fifteen-argument rows ending with true.
        put("HUAWEI C8815", new DeviceProfile("HUAWEI C8815", Vendor.HuaWei, null, false, true, 300, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, true));
        put("HUAWEI HN3-U01", new DeviceProfile("HUAWEI HN3-U01", Vendor.HuaWei, null, false, false, 50, 50, 1));
        put("HUAWEI T8951", new DeviceProfile("HUAWEI T8951", Vendor.HuaWei, null, true, true, 50, 50, 1));
        put("HUAWEI U8825D", new DeviceProfile("HUAWEI U8825D", Vendor.HuaWei, null, false, true, 50, 50, 1));
        // The shorts here are 500 and -500, one of the few pairs narrower than the common 1500.
        put("HUAWEI G520-T10", new DeviceProfile("HUAWEI G520-T10", Vendor.HuaWei, null, false, true, 50, 50, defaultSize, doubleBase, (short)500, (short)-500, 8, 0, defaultPosition, false));
        put("HUAWEI G700-T00", new DeviceProfile("HUAWEI G700-T00", Vendor.HuaWei, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("HUAWEI G610-U00", new DeviceProfile("HUAWEI G610-U00", Vendor.HuaWei, null, true, true, 50, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("HUAWEI P6-U06", new DeviceProfile("HUAWEI P6-U06", Vendor.HuaWei, null, false, false, 50, 50, defaultSize, doubleBase, (short)5000, (short)-5000, 0, 0, defaultPosition, false));
        put("HUAWEI P6-T00", new DeviceProfile("HUAWEI P6-T00", Vendor.HuaWei, null, false, false, 50, 50, defaultSize, doubleBase, (short)500, (short)-500, 8, 0, defaultPosition, false));
        put("HUAWEI U9508", new DeviceProfile("HUAWEI U9508", Vendor.HuaWei, null, false, false, 100, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        put("Nexus 4", new DeviceProfile("Nexus 4", Vendor.LG, null, true, false, 50, 50, 1));
        put("Nexus 5", new DeviceProfile("Nexus 5", Vendor.LG, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("LG-D802", new DeviceProfile("LG-D802", Vendor.LG, null, false, true, 50, 50, defaultSize, doubleBase, (short)500, (short)-500, 8, 0, defaultPosition, false));
        
        // The first int after the booleans is 200 here while its partner stays at 50; only one of
        // the pair differs from the common value.
        put("9120", new DeviceProfile("9120", Vendor.coolpad, null, false, true, 200, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        put("7260A", new DeviceProfile("7260A", Vendor.coolpad, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("5860S", new DeviceProfile("5860S", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("8185", new DeviceProfile("8185", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("8190Q", new DeviceProfile("8190Q", Vendor.coolpad, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("8295", new DeviceProfile("8295", Vendor.coolpad, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 5213", new DeviceProfile("Coolpad 5213", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 5216S", new DeviceProfile("Coolpad 5216S", Vendor.coolpad, null, false, true, 50, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 5891", new DeviceProfile("Coolpad 5891", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 5930", new DeviceProfile("Coolpad 5930", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 5950", new DeviceProfile("Coolpad 5950", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 7235", new DeviceProfile("Coolpad 7235", Vendor.coolpad, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 7295+", new DeviceProfile("Coolpad 7295+", Vendor.coolpad, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 7295A", new DeviceProfile("Coolpad 7295A", Vendor.coolpad, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("YL-Coolpad 5210S", new DeviceProfile("YL-Coolpad 5210S", Vendor.coolpad, null, false, false, 50, 100, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        
        
        // Ends with true and passes 2 as the second int after the shorts, a combination no other
        // fifteen-argument row uses.
        put("Coolpad 8056", new DeviceProfile("Coolpad 8056", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)9000, (short)-9000, 0, 2, defaultPosition, true));
        // A fourteen-argument row that passes 2 as the second int after the shorts and true in
        // both of its trailing booleans, the only row of that shape doing both.
        put("Coolpad 7269", new DeviceProfile("Coolpad 7269", Vendor.coolpad, false, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 2, defaultPosition, true, true, 2));
        
        
        // Begins a run where several rows pass 0 then 1 as the two ints after the shorts, instead
        // of the usual 8 then 0.
        put("8085", new DeviceProfile("8085", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 1, defaultPosition, false));
        put("8190", new DeviceProfile("8190", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 1, defaultPosition, false));
        put("Coolpad 7019", new DeviceProfile("Coolpad 7019", Vendor.coolpad, null, false, false, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("8195", new DeviceProfile("8195", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 1, defaultPosition, false));
        put("5876", new DeviceProfile("5876", Vendor.coolpad, null, false, true, 100, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("8150D", new DeviceProfile("8150D", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 1, defaultPosition, false));
        put("Coolpad 5890", new DeviceProfile("Coolpad 5890", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 7268", new DeviceProfile("Coolpad 7268", Vendor.coolpad, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("Coolpad 7296", new DeviceProfile("Coolpad 7296", Vendor.coolpad, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        // Combines a 10000 short pair with 7 and 1 after it, and raises the first int after the
        // booleans to 100.
        put("8720", new DeviceProfile("8720", Vendor.coolpad, null, false, true, 100, 50, defaultSize, doubleBase, (short)10000, (short)-10000, 7, 1, defaultPosition, false));
        put("Coolpad 9070", new DeviceProfile("Coolpad 9070", Vendor.coolpad, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        
        
        put("ZTE U795", new DeviceProfile("ZTE U795", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE U807", new DeviceProfile("ZTE U807", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE U930HD", new DeviceProfile("ZTE U930HD", Vendor.ZTE, false, 50, defaultSize, doubleBase, (short)10000, (short)-10000, 0, 1, defaultPosition, false, true, 4));
        // Passes 13 as the first int after the shorts, the highest value any row uses in that
        // slot.
        put("ZTE U809", new DeviceProfile("ZTE U809", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 13, 0, defaultPosition, false));
        put("ZTE N5", new DeviceProfile("ZTE N5", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 7, 0, defaultPosition, false));
        put("ZTE N909", new DeviceProfile("ZTE N909", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE N919", new DeviceProfile("ZTE N919", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE N980", new DeviceProfile("ZTE N980", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE V889M", new DeviceProfile("ZTE V889M", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE V889S", new DeviceProfile("ZTE V889S", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE V955", new DeviceProfile("ZTE V955", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE V965", new DeviceProfile("ZTE V965", Vendor.ZTE, null, true, true, 50, 50, 1));
        put("ZTE V987", new DeviceProfile("ZTE V987", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE U817", new DeviceProfile("ZTE U817", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE U819", new DeviceProfile("ZTE U819", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE V956", new DeviceProfile("ZTE V956", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE U808", new DeviceProfile("ZTE U808", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 0, 0, defaultPosition, false));
        
        // The last of the five fifteen-argument rows whose final boolean is true.
        put("ZTE N986", new DeviceProfile("ZTE N986", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, true));
        put("ZTE U956", new DeviceProfile("ZTE U956", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE V975", new DeviceProfile("ZTE V975", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        put("ZTE V967S", new DeviceProfile("ZTE V967S", Vendor.ZTE, null, true, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));
        // The final row; adding a profile means one more put with a key equal to its first
        // argument. Its position only affects iteration order, since LinkedHashMap keeps rows in
        // insertion order, and putting an existing key again would replace that profile while
        // leaving it at its first position.
        put("ZTE U793", new DeviceProfile("ZTE U793", Vendor.ZTE, null, false, true, 50, 50, defaultSize, doubleBase, (short)1500, (short)-1500, 8, 0, defaultPosition, false));

    }
}
