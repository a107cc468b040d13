/*
 * Part of the stand-in payment server (PaymentServer): the merchant's photos, uploaded by
 * RegCompleteInfoActivity (uploadphoto, read by AppUtils.parsePhotoResult) and listed in
 * getuserinfo's photoList (AppUtils.parseUserInfo: type 1 or 2, id).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

final class PathsPhoto {

	private final Map<String, Object> db;

	PathsPhoto(Map<String, Object> db) {
		this.db = db;
		// The seeded merchant's two photos are already on file.
		Map<String, String> seeded = table("merchants").get("13800138000");
		seeded.putIfAbsent("photoId1", "P1");
		seeded.putIfAbsent("photoId2", "P2");
	}

	void addTo(Map<String, Function<Map<String, String>, Map<String, Object>>> paths) {
		paths.put("uploadphoto", this::uploadphoto);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> table(String name) {
		return (Map<String, Map<String, String>>) db.get(name);
	}

	/** Keeps the photo (Base64) of type 1 or 2 as the merchant's; photoStr is its new id. An empty photo is refused. */
	private Map<String, Object> uploadphoto(Map<String, String> p) {
		Map<String, String> merchant = table("merchants").get(p.getOrDefault("telNo", ""));
		if (merchant == null) {
			throw new Paths.Refused("03", "商户不存在");
		}
		String type = p.getOrDefault("type", "");
		if (!type.equals("1") && !type.equals("2")) {
			throw new Paths.Refused("12", "照片类型有误");
		}
		if (p.getOrDefault("photo", "").isEmpty()) {
			throw new Paths.Refused("12", "照片为空");
		}
		String id = "P" + ((AtomicLong) db.get("ids")).incrementAndGet();
		merchant.put("photo" + type, p.getOrDefault("photo", ""));
		merchant.put("photoId" + type, id);
		Map<String, Object> reply = Paths.ok();
		reply.put("photoStr", id);
		return reply;
	}

	/** getuserinfo's photoList: the merchant's photos on file, {type, id}. */
	static List<Object> photoList(Map<String, String> merchant) {
		List<Object> photos = new ArrayList<Object>();
		for (String type : new String[] { "1", "2" }) {
			if (merchant.containsKey("photoId" + type)) {
				photos.add(Seed.record("type", type, "id", merchant.get("photoId" + type)));
			}
		}
		return photos;
	}
}
