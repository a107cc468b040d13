/*
 * Builds a lookup table from exact model-name strings to DeviceProfile objects, filled entirely
 * inside the constructor by a long run of put calls on the map itself. Each profile is made
 * through one of three DeviceProfile constructor shapes, told apart by argument count: an
 * eight-argument short form, a fifteen-argument full form, and a fourteen-argument form whose
 * third argument is a boolean instead of a string. As a LinkedHashMap it iterates in
 * first-insertion order, so entries come back grouped by vendor as written. The registry passed in
 * is only stored; none of the entries read it.
 */
package com.renveZa.profiles;

import java.util.LinkedHashMap;

// Built-in audio profiles keyed by device model name; later entries with the same key replace earlier ones.
final class DeviceProfileMap extends LinkedHashMap
{
   /**
    * Set once in the constructor and never reassigned, because it is final. The puts that follow
    * neither read nor pass it, so the contents of the map are the same whatever registry is
    * supplied.
    */
   final ModelTableOne registry;

   /**
    * Package-private, so only code in the same package can build the table. Every call rebuilds
    * all profiles with new, so two instances hold distinct DeviceProfile objects for the same key
    * even though their arguments match. The map stays mutable after construction, since the
    * inherited put and remove are public.
    */
   DeviceProfileMap(ModelTableOne registry)
   {
      // Default LinkedHashMap setup: insertion order, initial capacity 16 and load factor 0.75.
      // The backing table therefore doubles several times during the puts below. The first
      // doubling comes when the thirteenth key goes in, because 16 × 0.75 = 12.
      super();
      // Assigned before the first put. The class is final, so each put below is the inherited
      // HashMap one, which cannot be overridden and does not touch this field.
      this.registry = registry;
      // Fourteen-argument form. After the vendor it takes a boolean and a single int, where the
      // other forms take a string, two booleans and two ints. Two booleans and an int follow the
      // position argument, here false, true and 2. Of the six entries in this shape, three others
      // use the same trailing three values, one ends false, false, 4 and one ends false, true, 4.
      this.put("M351", new DeviceProfile("M351", DeviceProfile.Vendor.Meizu, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false, true, 2));
      // Full fifteen-argument form, with null as the third argument where a few entries pass a
      // string instead. The short pair is 8000 and -8000. In every entry of the table the second
      // short is the negation of the first, so editing one value alone breaks that pattern.
      this.put("M040", new DeviceProfile("M040", DeviceProfile.Vendor.Meizu, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 8000, (short) -8000, 0, 0, DeviceProfile.defaultPosition, false));
      // Eight-argument short form: key name, vendor, a nullable string, two booleans, two ints and
      // one trailing int. Each short-form entry in the table ends in 1. None of them spells out
      // the size, base, short pair or position values that the longer forms pass explicitly.
      this.put("HS-T958", new DeviceProfile("HS-T958", DeviceProfile.Vendor.Hisense, null, true, true, 50, 50, 1));
      // Both booleans are false here, while the entries on either side pass true for at least one
      // of them. The vendor constant is stored inside the profile only; the map itself is keyed by
      // model string alone, so lookups never consult the vendor.
      this.put("3GNET T800", new DeviceProfile("3GNET T800", DeviceProfile.Vendor.TianYu, null, false, false, 50, 50, 1));
      // The only entry tagged with this vendor constant. Apart from the name, its arguments match
      // the Hisense entry above, which shows that vendor and key are the only values that always
      // differ between entries.
      this.put("GN708T", new DeviceProfile("GN708T", DeviceProfile.Vendor.Gionee, null, true, true, 50, 50, 1));
      // A key containing a space. HashMap matching uses String.equals, so a lookup must supply the
      // exact same characters, including the space and letter case, or it gets null back.
      this.put("PadFone 2", new DeviceProfile("PadFone 2", DeviceProfile.Vendor.Asus, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Start of the Motorola run. Grouping entries by vendor in the source is only visual; the
      // map has no per-vendor index, and the run matters only for the order in which entries are
      // iterated.
      this.put("XT883", new DeviceProfile("XT883", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, 1));
      // A key written in capitals. Because matching is case-sensitive, a lookup string in any
      // other case misses this entry, and the table holds no lower-case alias for it.
      this.put("DROID2 GLOBAL", new DeviceProfile("DROID2 GLOBAL", DeviceProfile.Vendor.Motorola, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("XT531", new DeviceProfile("XT531", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("ME811", new DeviceProfile("ME811", DeviceProfile.Vendor.Motorola, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("XT301", new DeviceProfile("XT301", DeviceProfile.Vendor.Motorola, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("XT760", new DeviceProfile("XT760", DeviceProfile.Vendor.Motorola, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Short-form entry inside a run that mostly uses the full form. Its trailing 1 is the same
      // value every other short-form entry passes, which keeps the short-form entries uniform.
      this.put("XT889", new DeviceProfile("XT889", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, 1));
      this.put("XT885", new DeviceProfile("XT885", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, 1));
      this.put("MB501", new DeviceProfile("MB501", DeviceProfile.Vendor.Motorola, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("XT685", new DeviceProfile("XT685", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, 1));
      this.put("XT615", new DeviceProfile("XT615", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // The key carries a vendor word and a "MOT-" prefix. A lookup with only the bare code after
      // the prefix will not match, since keys are compared whole and never by prefix or substring.
      this.put("Motorola MOT-XT681", new DeviceProfile("Motorola MOT-XT681", DeviceProfile.Vendor.Motorola, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // The first int after the short pair is 8 here, where the Motorola entries above pass 0.
      // Across the table this int ranges from 0 to 15, while the int after it is 0 in most
      // entries.
      this.put("MT887", new DeviceProfile("MT887", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("XT928", new DeviceProfile("XT928", DeviceProfile.Vendor.Motorola, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Both booleans are false and the short form is used. This is one of the few Motorola
      // entries with that pair, unlike its neighbours, which pass true for the second boolean.
      this.put("MOT-XT788", new DeviceProfile("MOT-XT788", DeviceProfile.Vendor.Motorola, null, false, false, 50, 50, 1));
      // Start of the HTC run. Most of these entries use the full form with the short pair 1500 and
      // -1500 and a nonzero first int after that pair, between 7 and 12 within this run.
      this.put("Desire HD", new DeviceProfile("Desire HD", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      // The key carries a carrier prefix and spaces, and it is matched whole. This entry differs
      // from its neighbour only in the second boolean and the key.
      this.put("T-Mobile myTouch 3G Slide", new DeviceProfile("T-Mobile myTouch 3G Slide", DeviceProfile.Vendor.HTC, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      // The first int after the short pair is 10 here, against 11 for the two entries above. In
      // this run, model keys that otherwise look alike often get different values in that
      // position.
      this.put("HTC D816w", new DeviceProfile("HTC D816w", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("HTC C510e", new DeviceProfile("HTC C510e", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, 1));
      this.put("HTC A510c", new DeviceProfile("HTC A510c", DeviceProfile.Vendor.HTC, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      // The first of the two ints after the booleans is 100, where most entries pass 50. Across
      // the table that int takes values 50, 80, 100, 150, 200, 250 or 300, and the second int is
      // 50 or 100.
      this.put("HTC Rhyme S510b", new DeviceProfile("HTC Rhyme S510b", DeviceProfile.Vendor.HTC, null, true, true, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Short form that keeps the 100 value from the entry above. The short form does not limit
      // the two ints after the booleans to 50, so the same tuning can appear in either form.
      this.put("HTC Desire S", new DeviceProfile("HTC Desire S", DeviceProfile.Vendor.HTC, null, false, true, 100, 50, 1));
      this.put("HTC Z710e", new DeviceProfile("HTC Z710e", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, 1));
      this.put("HTC ChaCha A810e", new DeviceProfile("HTC ChaCha A810e", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, 1));
      this.put("HTC Explorer A310e", new DeviceProfile("HTC Explorer A310e", DeviceProfile.Vendor.HTC, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("HTC A320e", new DeviceProfile("HTC A320e", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // First boolean true and second false, the reverse of most entries. The first int after the
      // short pair is 9 here.
      this.put("HTC Desire", new DeviceProfile("HTC Desire", DeviceProfile.Vendor.HTC, null, true, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("HTC T329d", new DeviceProfile("HTC T329d", DeviceProfile.Vendor.HTC, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("HTC T320e", new DeviceProfile("HTC T320e", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("HTC X720d", new DeviceProfile("HTC X720d", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      // This key is put twice in a row with identical arguments. The second put builds a new,
      // equal-argument profile and stores it in place of this one, leaving the map size and
      // iteration order as they were.
      this.put("HTC Z560e", new DeviceProfile("HTC Z560e", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Replaces the value from the line above. The put returns the displaced profile, but the
      // result is ignored, so that object is simply dropped by the map.
      this.put("HTC Z560e", new DeviceProfile("HTC Z560e", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("HTC T328d", new DeviceProfile("HTC T328d", DeviceProfile.Vendor.HTC, null, true, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Passes 150 as the first int after the booleans, one of the larger values in the table. The
      // rest matches the common full-form pattern with first int 10 after the short pair.
      this.put("HTC One X", new DeviceProfile("HTC One X", DeviceProfile.Vendor.HTC, null, false, true, 150, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Passes a string literal rather than null as the third argument, written entirely as
      // Unicode escapes. The compiler turns each escape into one character before parsing, so the
      // profile receives the resulting characters, not the backslash sequences. The same literal
      // appears again on the next entry.
      this.put("HTC 606w", new DeviceProfile("HTC 606w", DeviceProfile.Vendor.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Repeats the escaped string from the entry above and uses the short pair 15000 and -15000,
      // the widest in the table. A short holds up to 32767, and the casts are needed because Java
      // does not narrow an int literal automatically when passing a method argument.
      this.put("HTC 802d", new DeviceProfile("HTC 802d", DeviceProfile.Vendor.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 15000, (short) -15000, 0, 0, DeviceProfile.defaultPosition, false));
      // A long key with spaces. Keys are only ever matched whole, so every word must be present in
      // the lookup string.
      this.put("HTC Sensation XE with Beats Audio Z715e", new DeviceProfile("HTC Sensation XE with Beats Audio Z715e", DeviceProfile.Vendor.HTC, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // One of only two entries that pass a position constant other than defaultPosition; this one
      // passes UP. The Lenovo A658t entry passes DOWN, and every other entry uses the default.
      this.put("HTC One S", new DeviceProfile("HTC One S", DeviceProfile.Vendor.HTC, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.Position.UP, false));
      this.put("HTC T328w", new DeviceProfile("HTC T328w", DeviceProfile.Vendor.HTC, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Start of the SONY run. Its four entries all use the full form with the common short pair,
      // and each differs from the next in the first int after that pair or in the two ints after
      // the booleans.
      this.put("LT29i", new DeviceProfile("LT29i", DeviceProfile.Vendor.SONY, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("C6602", new DeviceProfile("C6602", DeviceProfile.Vendor.SONY, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      // The second int after the booleans is 100 here, while the first stays at 50. The same
      // 50/100 pairing recurs for several other vendors further down.
      this.put("LT26ii", new DeviceProfile("LT26ii", DeviceProfile.Vendor.SONY, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("S39h", new DeviceProfile("S39h", DeviceProfile.Vendor.SONY, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Start of the Mi run. The third argument is an escaped string instead of null, and the
      // entry uses the short form. The identical literal is passed again on the next entry, so any
      // change to the text has to be made in both places.
      this.put("MI 2", new DeviceProfile("MI 2", DeviceProfile.Vendor.Mi, "\u4f7f\u7528\u524d\u8bf7\u5148\u5c06 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u5168\u90e8\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u548c\u632f\u52a8\u2019 >> \u2018\u675c\u6bd4\u97f3\u6548\u2019 \u5173\u95ed", false, true, 50, 100, 1));
      // Same escaped string and same 50/100 int pair as the entry above, but in the full form. Two
      // entries can share this text while their other settings differ.
      this.put("MI 2S", new DeviceProfile("MI 2S", DeviceProfile.Vendor.Mi, "\u4f7f\u7528\u524d\u8bf7\u5148\u5c06 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u5168\u90e8\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u548c\u632f\u52a8\u2019 >> \u2018\u675c\u6bd4\u97f3\u6548\u2019 \u5173\u95ed", false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Same model family as the two entries above, but null as the third argument and 50/50 ints.
      // Neighbouring keys therefore do not share string or int settings automatically.
      this.put("MI 2SC", new DeviceProfile("MI 2SC", DeviceProfile.Vendor.Mi, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Short form with 80 as the first int after the booleans. It is the only entry in the table
      // that uses 80 there.
      this.put("MI 1S", new DeviceProfile("MI 1S", DeviceProfile.Vendor.Mi, null, false, true, 80, 50, 1));
      this.put("MI 3", new DeviceProfile("MI 3", DeviceProfile.Vendor.Mi, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Start of the long BuBuGao run, which includes many keys beginning with "vivo" as well as
      // bare model codes. The vendor tag on each entry is chosen per entry and need not match any
      // word in its key.
      this.put("R831T", new DeviceProfile("R831T", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("R830", new DeviceProfile("R830", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("R833T", new DeviceProfile("R833T", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("N1W", new DeviceProfile("N1W", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Short form with the 50/100 int pair. The two entries after it use the full form with the
      // same pair.
      this.put("N1T", new DeviceProfile("N1T", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 100, 1));
      this.put("R2017", new DeviceProfile("R2017", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("N5116", new DeviceProfile("N5116", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("R829T", new DeviceProfile("R829T", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, 1));
      // Both booleans false, in the short form. Compare the vivo entries that follow, which pass
      // true for the second boolean.
      this.put("vivo Y20T", new DeviceProfile("vivo Y20T", DeviceProfile.Vendor.BuBuGao, null, false, false, 50, 50, 1));
      this.put("vivo Xplay", new DeviceProfile("vivo Xplay", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, 1));
      this.put("vivo X3S W", new DeviceProfile("vivo X3S W", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, 1));
      this.put("vivo X1St", new DeviceProfile("vivo X1St", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo E1", new DeviceProfile("vivo E1", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // This key is put again further down with 8 instead of 10 as the first int after the short
      // pair. The later put wins, so lookups return that later profile, while iteration still
      // lists the key at this position.
      this.put("vivo Y11i T", new DeviceProfile("vivo Y11i T", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo Y1", new DeviceProfile("vivo Y1", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo X1", new DeviceProfile("vivo X1", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo S7i(t)", new DeviceProfile("vivo S7i(t)", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo E5", new DeviceProfile("vivo E5", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo S11t", new DeviceProfile("vivo S11t", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      // The first int after the short pair is 6 here, the smallest nonzero value in the table. It
      // is shared only with the AUX W5001 entry near the end.
      this.put("X909", new DeviceProfile("X909", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 6, 0, DeviceProfile.defaultPosition, false));
      // This key is put again a little further down with identical arguments. The later profile
      // ends up stored, and the key keeps this earlier position in iteration.
      this.put("U705W", new DeviceProfile("U705W", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("U707T", new DeviceProfile("U707T", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, 1));
      // Re-inserts a key already present, with matching arguments. In an insertion-ordered
      // LinkedHashMap a re-put does not move the key, so iteration order is unchanged.
      this.put("U705W", new DeviceProfile("U705W", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo Y17W", new DeviceProfile("vivo Y17W", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, 1));
      // Overwrites the earlier profile for this key. Lookups now see 8 as the first int after the
      // short pair instead of the 10 given the first time, and the key stays at its
      // first-insertion slot.
      this.put("vivo Y11i T", new DeviceProfile("vivo Y11i T", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo Y13", new DeviceProfile("vivo Y13", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, 1));
      this.put("vivo Y15T", new DeviceProfile("vivo Y15T", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, 1));
      this.put("vivo Y17T", new DeviceProfile("vivo Y17T", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, 1));
      this.put("vivo S7t", new DeviceProfile("vivo S7t", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo X510t", new DeviceProfile("vivo X510t", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("R813T", new DeviceProfile("R813T", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("R807", new DeviceProfile("R807", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Full form with 13 as the first int after the short pair. Keys that share a prefix with
      // other vivo keys, such as "vivo Y11i T", remain fully separate entries.
      this.put("vivo Y11", new DeviceProfile("vivo Y11", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("R815T", new DeviceProfile("R815T", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("R821T", new DeviceProfile("R821T", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("vivo Y19t", new DeviceProfile("vivo Y19t", DeviceProfile.Vendor.BuBuGao, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // First boolean true and second false, in the short form. Only a few entries use this
      // combination.
      this.put("R811", new DeviceProfile("R811", DeviceProfile.Vendor.BuBuGao, null, true, false, 50, 50, 1));
      // A key with a space. Its vendor constant is the one used for the run it sits in, so the
      // vendor tag follows placement in the source rather than any word in the key.
      this.put("Find 5", new DeviceProfile("Find 5", DeviceProfile.Vendor.BuBuGao, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      // Start of the Samsung run, the longest group. Most of its entries use the full form with
      // the common short pair and a first int after that pair between 7 and 14.
      this.put("SAMSUNG-SGH-I997", new DeviceProfile("SAMSUNG-SGH-I997", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("SGH-T959", new DeviceProfile("SGH-T959", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I939I", new DeviceProfile("SCH-I939I", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("SM-G3502U", new DeviceProfile("SM-G3502U", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("SAMSUNG-SGH-I337", new DeviceProfile("SAMSUNG-SGH-I337", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I939D", new DeviceProfile("SCH-I939D", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I879", new DeviceProfile("SCH-I879", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("SM-G3502I", new DeviceProfile("SM-G3502I", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-i919", new DeviceProfile("SCH-i919", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-P709", new DeviceProfile("SCH-P709", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("SHV-E220S", new DeviceProfile("SHV-E220S", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      // Both booleans false. The next entry, with a similar key, passes true for the second
      // boolean and 9 instead of 10, so similar keys can carry different settings.
      this.put("GT-I9192", new DeviceProfile("GT-I9192", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9190", new DeviceProfile("GT-I9190", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9308I", new DeviceProfile("GT-I9308I", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // The first int after the short pair is 14 here, one of the highest values. Only the LG-C550
      // and GRSED A9 entries go higher, with 15.
      this.put("GT-I9195", new DeviceProfile("GT-I9195", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 14, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5578", new DeviceProfile("GT-S5578", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5570", new DeviceProfile("GT-S5570", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5670", new DeviceProfile("GT-S5670", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9205", new DeviceProfile("GT-I9205", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9158", new DeviceProfile("GT-I9158", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9208", new DeviceProfile("GT-I9208", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      // Short-form entry for a key that is put again much later in the full form. That later put
      // replaces this profile, so the values given here are never what a lookup returns.
      this.put("GT-I9500", new DeviceProfile("GT-I9500", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, 1));
      this.put("GT-I9308", new DeviceProfile("GT-I9308", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9268", new DeviceProfile("GT-I9268", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9508", new DeviceProfile("GT-I9508", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-N8010", new DeviceProfile("GT-N8010", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-P1000", new DeviceProfile("GT-P1000", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-P3100", new DeviceProfile("GT-P3100", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-N5110", new DeviceProfile("GT-N5110", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-N5100", new DeviceProfile("GT-N5100", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-P7510", new DeviceProfile("GT-P7510", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S6818", new DeviceProfile("GT-S6818", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5820", new DeviceProfile("GT-S5820", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5830", new DeviceProfile("GT-S5830", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7278U", new DeviceProfile("GT-S7278U", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-i569", new DeviceProfile("SCH-i569", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      // Short form amid many full-form Samsung entries. The argument list is otherwise the most
      // common combination in the table: null string, false then true, and 50/50.
      this.put("SCH-I519", new DeviceProfile("SCH-I519", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, 1));
      this.put("SCH-I535", new DeviceProfile("SCH-I535", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // This key is put again near the end of the Samsung run with 50/50 ints and 0 after the
      // short pair. Since that later put wins, the 50/100 and 12 given here do not survive
      // construction.
      this.put("GT-S7572", new DeviceProfile("GT-S7572", DeviceProfile.Vendor.Samsung, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I739", new DeviceProfile("SCH-I739", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, 1));
      this.put("SCH-I699I", new DeviceProfile("SCH-I699I", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I679", new DeviceProfile("SCH-I679", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      // First put for this key, with 9 after the short pair. A later put with 0 in that position
      // replaces it, and the key keeps this position in iteration order.
      this.put("GT-I9152", new DeviceProfile("GT-I9152", DeviceProfile.Vendor.Samsung, null, true, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9152P", new DeviceProfile("GT-I9152P", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9295", new DeviceProfile("GT-I9295", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9505", new DeviceProfile("GT-I9505", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // First put for this key, with the booleans false and true and 9 after the short pair. A
      // later put with both booleans true and 0 after the short pair replaces this value.
      this.put("GT-I9260", new DeviceProfile("GT-I9260", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-N7108", new DeviceProfile("GT-N7108", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-N7105", new DeviceProfile("GT-N7105", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5660", new DeviceProfile("GT-S5660", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7566", new DeviceProfile("GT-S7566", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S6812C", new DeviceProfile("GT-S6812C", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7562C", new DeviceProfile("GT-S7562C", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7562", new DeviceProfile("GT-S7562", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S6358", new DeviceProfile("GT-S6358", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      // The first int after the short pair is 14 here. Keys in this run mix upper and lower case
      // after the prefix, and each must be looked up in its exact case.
      this.put("SCH-i509", new DeviceProfile("SCH-i509", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 14, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-i589", new DeviceProfile("SCH-i589", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7898I", new DeviceProfile("GT-S7898I", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("I9023", new DeviceProfile("I9023", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7568I", new DeviceProfile("GT-S7568I", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5831i", new DeviceProfile("GT-S5831i", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7278", new DeviceProfile("GT-S7278", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7272C", new DeviceProfile("GT-S7272C", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7270", new DeviceProfile("GT-S7270", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S6500D", new DeviceProfile("GT-S6500D", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-i579", new DeviceProfile("SCH-i579", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7898", new DeviceProfile("GT-S7898", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 14, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I759", new DeviceProfile("SCH-I759", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I829", new DeviceProfile("SCH-I829", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Short form with both booleans true, surrounded by full-form entries that mostly pass false
      // and true.
      this.put("GT-I9118", new DeviceProfile("GT-I9118", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, 1));
      this.put("SCH-I545", new DeviceProfile("SCH-I545", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7568", new DeviceProfile("GT-S7568", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Replaces the earlier value for this key with both booleans true and 0 after the short
      // pair. Iteration still shows the key where it was first inserted.
      this.put("GT-I9260", new DeviceProfile("GT-I9260", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9000", new DeviceProfile("GT-I9000", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Short form with both booleans false, a combination rarely paired with the short form here.
      this.put("GT-S5360", new DeviceProfile("GT-S5360", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, 1));
      this.put("SCH-I699", new DeviceProfile("SCH-I699", DeviceProfile.Vendor.Samsung, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I939", new DeviceProfile("SCH-I939", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S5368", new DeviceProfile("GT-S5368", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-S7508", new DeviceProfile("GT-S7508", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I8250", new DeviceProfile("GT-I8250", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I8262D", new DeviceProfile("GT-I8262D", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("SM-N9006", new DeviceProfile("SM-N9006", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      // Passes true as the final argument of the full form, where almost every entry passes false.
      // Only three other entries do the same: GT-N7102, HUAWEI C8815 and ZTE N986.
      this.put("GT-N7000", new DeviceProfile("GT-N7000", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, true));
      this.put("SM-N9002", new DeviceProfile("SM-N9002", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("SCH-I779", new DeviceProfile("SCH-I779", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("SM-C101", new DeviceProfile("SM-C101", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Short form again. Consecutive entries can switch forms freely, because each put builds its
      // profile independently.
      this.put("SM-N900", new DeviceProfile("SM-N900", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, 1));
      this.put("SCH-I959", new DeviceProfile("SCH-I959", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, 1));
      // Both booleans true and a true final argument. It is one of four full-form entries whose
      // final argument is true.
      this.put("GT-N7102", new DeviceProfile("GT-N7102", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, true));
      this.put("SCH-N719", new DeviceProfile("SCH-N719", DeviceProfile.Vendor.Samsung, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-P3110", new DeviceProfile("GT-P3110", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, 1));
      // The 50/100 int pair in the full form, with 0 after the short pair.
      this.put("GT-B9062", new DeviceProfile("GT-B9062", DeviceProfile.Vendor.Samsung, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9200", new DeviceProfile("GT-I9200", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I8552", new DeviceProfile("GT-I8552", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Replaces the earlier short-form profile for this key with a full-form one. Lookups
      // therefore see the fifteen-argument version, while the key stays in its first slot.
      this.put("GT-I9500", new DeviceProfile("GT-I9500", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9502", new DeviceProfile("GT-I9502", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Replaces the earlier profile for this key, changing the first int after the short pair
      // from 9 to 0 and keeping the 50/100 int pair.
      this.put("GT-I9152", new DeviceProfile("GT-I9152", DeviceProfile.Vendor.Samsung, null, true, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("GT-I9300", new DeviceProfile("GT-I9300", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Replaces the earlier profile for this key, changing 50/100 to 50/50 and 12 to 0 after the
      // short pair. This is the last Samsung entry.
      this.put("GT-S7572", new DeviceProfile("GT-S7572", DeviceProfile.Vendor.Samsung, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Start of the Lenovo run. This key differs from the "Lenovo S720" key further down only by
      // a trailing letter, and the two are separate entries.
      this.put("Lenovo S720i", new DeviceProfile("Lenovo S720i", DeviceProfile.Vendor.Lenovo, null, true, false, 50, 50, 1));
      this.put("Lenovo A789", new DeviceProfile("Lenovo A789", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo K900", new DeviceProfile("Lenovo K900", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      // Fourteen-argument form with a short pair of 10000 and -10000, then 8 and 1 as the two ints
      // after it. It passes the DOWN position constant and ends with false, false, 4, a set of
      // trailing values no other entry uses.
      this.put("Lenovo A658t", new DeviceProfile("Lenovo A658t", DeviceProfile.Vendor.Lenovo, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 8, 1, DeviceProfile.Position.DOWN, false, false, 4));
      this.put("Lenovo S890", new DeviceProfile("Lenovo S890", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Passes 100 for both ints after the booleans. No other entry sets both to 100.
      this.put("Lenovo A850", new DeviceProfile("Lenovo A850", DeviceProfile.Vendor.Lenovo, null, true, true, 100, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A800", new DeviceProfile("Lenovo A800", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A766", new DeviceProfile("Lenovo A766", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      // 150 as the first int after the booleans, with 7 after the short pair.
      this.put("Lenovo A765e", new DeviceProfile("Lenovo A765e", DeviceProfile.Vendor.Lenovo, null, false, true, 150, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A760", new DeviceProfile("Lenovo A760", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A656", new DeviceProfile("Lenovo A656", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A630", new DeviceProfile("Lenovo A630", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A590", new DeviceProfile("Lenovo A590", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      // Short pair of 5000 and -5000 with 0 and 1 as the ints after it. It is one of the few
      // full-form entries where the second of those ints is not 0.
      this.put("Lenovo S868t", new DeviceProfile("Lenovo S868t", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 5000, (short) -5000, 0, 1, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A670t", new DeviceProfile("Lenovo A670t", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A630t", new DeviceProfile("Lenovo A630t", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A390", new DeviceProfile("Lenovo A390", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A308t", new DeviceProfile("Lenovo A308t", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Short form for a key whose name extends "Lenovo A390" above. Matching is whole-string, so
      // the two keys never shadow each other.
      this.put("Lenovo A390t", new DeviceProfile("Lenovo A390t", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, 1));
      this.put("Lenovo A376", new DeviceProfile("Lenovo A376", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, 1));
      this.put("Lenovo P780", new DeviceProfile("Lenovo P780", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A830", new DeviceProfile("Lenovo A830", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo S820", new DeviceProfile("Lenovo S820", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, 1));
      this.put("Lenovo A278t", new DeviceProfile("Lenovo A278t", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, 1));
      this.put("Lenovo S898t", new DeviceProfile("Lenovo S898t", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo S920", new DeviceProfile("Lenovo S920", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo P770", new DeviceProfile("Lenovo P770", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo A820t", new DeviceProfile("Lenovo A820t", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // 150 as the first int after the booleans and 0 after the short pair, the same tuning as
      // Lenovo A765e except for that later int.
      this.put("Lenovo A298t", new DeviceProfile("Lenovo A298t", DeviceProfile.Vendor.Lenovo, null, false, true, 150, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo S880i", new DeviceProfile("Lenovo S880i", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      // Separate from "Lenovo S720i", which was put earlier with the short form. Both keys stay in
      // the map.
      this.put("Lenovo S720", new DeviceProfile("Lenovo S720", DeviceProfile.Vendor.Lenovo, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Lenovo S899t", new DeviceProfile("Lenovo S899t", DeviceProfile.Vendor.Lenovo, null, false, true, 50, 50, 1));
      // Start of the HuaWei run. Its keys mostly carry the vendor word in capitals, and it mixes
      // all three constructor shapes.
      this.put("HUAWEI T8833", new DeviceProfile("HUAWEI T8833", DeviceProfile.Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Short pair of 10000 and -10000 with both booleans false. The key is a bare model code
      // without the vendor word.
      this.put("C8650", new DeviceProfile("C8650", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 11, 0, DeviceProfile.defaultPosition, false));
      // 100 as the first int after the booleans, with both booleans false and 0 after the short
      // pair.
      this.put("HUAWEI Y310-T10", new DeviceProfile("HUAWEI Y310-T10", DeviceProfile.Vendor.HuaWei, null, false, false, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI MT1-T00", new DeviceProfile("HUAWEI MT1-T00", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI D2-2010", new DeviceProfile("HUAWEI D2-2010", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI D2-0082", new DeviceProfile("HUAWEI D2-0082", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Fourteen-argument form with the common short pair and trailing false, true, 2.
      this.put("HUAWEI G520-0000", new DeviceProfile("HUAWEI G520-0000", DeviceProfile.Vendor.HuaWei, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false, true, 2));
      // Same shape as the entry above, but with a short pair of 10000 and -10000. Everything else
      // matches.
      this.put("HUAWEI C8813Q", new DeviceProfile("HUAWEI C8813Q", DeviceProfile.Vendor.HuaWei, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 0, 0, DeviceProfile.defaultPosition, false, true, 2));
      // Fourteen-argument form with 100 as its single int and a short pair of 9000 and -9000. That
      // short pair is used nowhere else.
      this.put("HUAWEI G510-0010", new DeviceProfile("HUAWEI G510-0010", DeviceProfile.Vendor.HuaWei, false, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 9000, (short) -9000, 0, 0, DeviceProfile.defaultPosition, false, true, 2));
      // 250 as the first int after the booleans, exceeded only by the 300 on HUAWEI C8815.
      this.put("HUAWEI G525-U00", new DeviceProfile("HUAWEI G525-U00", DeviceProfile.Vendor.HuaWei, null, false, true, 250, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI G700-U00", new DeviceProfile("HUAWEI G700-U00", DeviceProfile.Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Passes 300 as the first int after the booleans, the largest such value in the table, and
      // true as the final argument.
      this.put("HUAWEI C8815", new DeviceProfile("HUAWEI C8815", DeviceProfile.Vendor.HuaWei, null, false, true, 300, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, true));
      // Short form with both booleans false, unlike most HuaWei entries, which use the full form.
      this.put("HUAWEI HN3-U01", new DeviceProfile("HUAWEI HN3-U01", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 50, 1));
      this.put("HUAWEI T8951", new DeviceProfile("HUAWEI T8951", DeviceProfile.Vendor.HuaWei, null, true, true, 50, 50, 1));
      this.put("HUAWEI U8825D", new DeviceProfile("HUAWEI U8825D", DeviceProfile.Vendor.HuaWei, null, false, true, 50, 50, 1));
      this.put("HUAWEI G610-T00", new DeviceProfile("HUAWEI G610-T00", DeviceProfile.Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI G520-T10", new DeviceProfile("HUAWEI G520-T10", DeviceProfile.Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI G700-T00", new DeviceProfile("HUAWEI G700-T00", DeviceProfile.Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI G610-U00", new DeviceProfile("HUAWEI G610-U00", DeviceProfile.Vendor.HuaWei, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI P6-U06", new DeviceProfile("HUAWEI P6-U06", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Same as the HUAWEI P6-U06 entry above except for 100 as the second int after the booleans.
      // The two suffixes are distinct keys.
      this.put("HUAWEI P6-T00", new DeviceProfile("HUAWEI P6-T00", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("HUAWEI U9508", new DeviceProfile("HUAWEI U9508", DeviceProfile.Vendor.HuaWei, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Start of the LG run. The first int after the short pair is 15 here, the highest value in
      // the table, shared only with GRSED A9.
      this.put("LG-C550", new DeviceProfile("LG-C550", DeviceProfile.Vendor.LG, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 15, 0, DeviceProfile.defaultPosition, false));
      this.put("LG-P970", new DeviceProfile("LG-P970", DeviceProfile.Vendor.LG, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("LG-F160K", new DeviceProfile("LG-F160K", DeviceProfile.Vendor.LG, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Tagged with the LG vendor constant even though the key carries no vendor word. Vendor tags
      // are assigned per entry.
      this.put("Nexus 4", new DeviceProfile("Nexus 4", DeviceProfile.Vendor.LG, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Start of the coolpad run; this vendor constant is written in lower case, unlike the
      // others. Keys here use several spellings, with and without a prefix, and each spelling is a
      // separate key.
      this.put("Coolpad W706+", new DeviceProfile("Coolpad W706+", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      // No space between words in this key, unlike "Coolpad W706+" above. A lookup must match that
      // spelling exactly.
      this.put("CoolPad8070", new DeviceProfile("CoolPad8070", DeviceProfile.Vendor.coolpad, null, false, true, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // A bare number as key, with 200 as the first int after the booleans.
      this.put("9120", new DeviceProfile("9120", DeviceProfile.Vendor.coolpad, null, false, true, 200, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("7260A", new DeviceProfile("7260A", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("5860S", new DeviceProfile("5860S", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("8185", new DeviceProfile("8185", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("8190Q", new DeviceProfile("8190Q", DeviceProfile.Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("8295", new DeviceProfile("8295", DeviceProfile.Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 5213", new DeviceProfile("Coolpad 5213", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 5216S", new DeviceProfile("Coolpad 5216S", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 5891", new DeviceProfile("Coolpad 5891", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 5930", new DeviceProfile("Coolpad 5930", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 5950", new DeviceProfile("Coolpad 5950", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 7235", new DeviceProfile("Coolpad 7235", DeviceProfile.Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 7295+", new DeviceProfile("Coolpad 7295+", DeviceProfile.Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 7295A", new DeviceProfile("Coolpad 7295A", DeviceProfile.Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("YL-Coolpad 5210S", new DeviceProfile("YL-Coolpad 5210S", DeviceProfile.Vendor.coolpad, null, false, false, 50, 100, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 7019", new DeviceProfile("Coolpad 7019", DeviceProfile.Vendor.coolpad, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("5876", new DeviceProfile("5876", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 5890", new DeviceProfile("Coolpad 5890", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 7268", new DeviceProfile("Coolpad 7268", DeviceProfile.Vendor.coolpad, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("Coolpad 7296", new DeviceProfile("Coolpad 7296", DeviceProfile.Vendor.coolpad, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Full form with 100 and 50 as the ints after the booleans, a short pair of 10000 and
      // -10000, and 7 and 1 after it.
      this.put("8720", new DeviceProfile("8720", DeviceProfile.Vendor.coolpad, null, false, true, 100, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 7, 1, DeviceProfile.defaultPosition, false));
      // Start of the ZTE run. This bare key and "ZTE V987" further down are different strings, so
      // both entries exist, with different settings.
      this.put("V987", new DeviceProfile("V987", DeviceProfile.Vendor.ZTE, null, true, false, 100, 50, 1));
      this.put("ZTE-T U880", new DeviceProfile("ZTE-T U880", DeviceProfile.Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE U807", new DeviceProfile("ZTE U807", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Fourteen-argument form with a short pair of 10000 and -10000, 0 and 1 after it, and
      // trailing false, true, 4.
      this.put("ZTE U930HD", new DeviceProfile("ZTE U930HD", DeviceProfile.Vendor.ZTE, false, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 10000, (short) -10000, 0, 1, DeviceProfile.defaultPosition, false, true, 4));
      this.put("ZTE U809", new DeviceProfile("ZTE U809", DeviceProfile.Vendor.ZTE, null, true, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE N5", new DeviceProfile("ZTE N5", DeviceProfile.Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE N909", new DeviceProfile("ZTE N909", DeviceProfile.Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE N919", new DeviceProfile("ZTE N919", DeviceProfile.Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE V889M", new DeviceProfile("ZTE V889M", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE V889S", new DeviceProfile("ZTE V889S", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE V955", new DeviceProfile("ZTE V955", DeviceProfile.Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE V965", new DeviceProfile("ZTE V965", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, 1));
      // Full-form entry whose key adds the vendor word to the bare "V987" key above. Both booleans
      // true and 8 after the short pair.
      this.put("ZTE V987", new DeviceProfile("ZTE V987", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE U817", new DeviceProfile("ZTE U817", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE U819", new DeviceProfile("ZTE U819", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      // Passes true as the final argument of the full form. It is the last of the four entries
      // that do so.
      this.put("ZTE N986", new DeviceProfile("ZTE N986", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, true));
      this.put("ZTE U956", new DeviceProfile("ZTE U956", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE V975", new DeviceProfile("ZTE V975", DeviceProfile.Vendor.ZTE, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      this.put("ZTE V967S", new DeviceProfile("ZTE V967S", DeviceProfile.Vendor.ZTE, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Both booleans false and 0 after the short pair; this is the last ZTE entry.
      this.put("ZTE U793", new DeviceProfile("ZTE U793", DeviceProfile.Vendor.ZTE, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 0, 0, DeviceProfile.defaultPosition, false));
      // Start of the entries tagged with the undefined vendor constant, which continue to the end
      // of the constructor. Their keys come from many naming schemes.
      this.put("W32", new DeviceProfile("W32", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      // A key with a space. The next entry's key uses an underscore in the same position, and the
      // two are distinct.
      this.put("MX S901", new DeviceProfile("MX S901", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, 1));
      this.put("MX_S903", new DeviceProfile("MX_S903", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("MUCH G2", new DeviceProfile("MUCH G2", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("MUCH i5", new DeviceProfile("MUCH i5", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("ML-T718", new DeviceProfile("ML-T718", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("KliTON I888", new DeviceProfile("KliTON I888", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("Ramos i10pro", new DeviceProfile("Ramos i10pro", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Short form with first boolean true and second false.
      this.put("UTime U9", new DeviceProfile("UTime U9", DeviceProfile.Vendor.undefined, null, true, false, 50, 50, 1));
      this.put("Netpal_A8_miPad", new DeviceProfile("Netpal_A8_miPad", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, 1));
      this.put("MEILING-I9300", new DeviceProfile("MEILING-I9300", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 13, 0, DeviceProfile.defaultPosition, false));
      this.put("OKU3", new DeviceProfile("OKU3", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, 1));
      // A key that contains two Unicode-escaped characters after its ASCII prefix. A lookup must
      // supply those same characters, not the backslash escape text, to match it.
      this.put("A30\u81f3\u5c0a", new DeviceProfile("A30\u81f3\u5c0a", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("IUSAI US6", new DeviceProfile("IUSAI US6", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("F8", new DeviceProfile("F8", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("HEDY T730", new DeviceProfile("HEDY T730", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("E5670", new DeviceProfile("E5670", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, 1));
      this.put("H7538", new DeviceProfile("H7538", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("KT996", new DeviceProfile("KT996", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 14, 0, DeviceProfile.defaultPosition, false));
      // Both booleans false and 15 after the short pair, matching the highest value used for
      // LG-C550.
      this.put("GRSED A9", new DeviceProfile("GRSED A9", DeviceProfile.Vendor.undefined, null, false, false, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 15, 0, DeviceProfile.defaultPosition, false));
      this.put("GFIVE I88", new DeviceProfile("GFIVE I88", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("TCL S720", new DeviceProfile("TCL S720", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("T882", new DeviceProfile("T882", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("V958W", new DeviceProfile("V958W", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("innos i6", new DeviceProfile("innos i6", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("AUX W1", new DeviceProfile("AUX W1", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("E868", new DeviceProfile("E868", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("BIRD I8S", new DeviceProfile("BIRD I8S", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("BIRD i9", new DeviceProfile("BIRD i9", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("BAOFA-M2", new DeviceProfile("BAOFA-M2", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("WTOO_W200", new DeviceProfile("WTOO_W200", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("AUX T5001", new DeviceProfile("AUX T5001", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("AUX V965T", new DeviceProfile("AUX V965T", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 7, 0, DeviceProfile.defaultPosition, false));
      this.put("TCL Y910", new DeviceProfile("TCL Y910", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("Bird XL200", new DeviceProfile("Bird XL200", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("BIHEE-I9", new DeviceProfile("BIHEE-I9", DeviceProfile.Vendor.undefined, null, false, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      // The first int after the short pair is 6, the smallest nonzero value, otherwise used only
      // by the X909 entry.
      this.put("AUX W5001", new DeviceProfile("AUX W5001", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 6, 0, DeviceProfile.defaultPosition, false));
      this.put("ZP600", new DeviceProfile("ZP600", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 12, 0, DeviceProfile.defaultPosition, false));
      this.put("TCL S950", new DeviceProfile("TCL S950", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 11, 0, DeviceProfile.defaultPosition, false));
      this.put("AUX I7", new DeviceProfile("AUX I7", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 9, 0, DeviceProfile.defaultPosition, false));
      this.put("AUX I6T", new DeviceProfile("AUX I6T", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 8, 0, DeviceProfile.defaultPosition, false));
      this.put("MO93GD", new DeviceProfile("MO93GD", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Short form with both booleans true, in a run that otherwise uses the full form.
      this.put("HOSIN_U2", new DeviceProfile("HOSIN_U2", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, 1));
      this.put("I9220D", new DeviceProfile("I9220D", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("PULID F18", new DeviceProfile("PULID F18", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      this.put("PULID F3", new DeviceProfile("PULID F3", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
      // Last put. After it the constructor returns a map whose iteration runs from the Meizu
      // entries to this one, with each repeated key left at its first position.
      this.put("DKL01", new DeviceProfile("DKL01", DeviceProfile.Vendor.undefined, null, true, true, 50, 50, DeviceProfile.defaultSize, DeviceProfile.doubleBase, (short) 1500, (short) -1500, 10, 0, DeviceProfile.defaultPosition, false));
   }
}
