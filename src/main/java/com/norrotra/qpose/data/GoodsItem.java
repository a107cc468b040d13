package com.norrotra.qpose.data;

/**
 * An article of the POS shop.
 */
public final class GoodsItem {

	String id;
	String imageUrl;
	String price;
	String photoId;
	String description;
	String priceShow;
	String name;
	int minBuyCount;

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPhotoName() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOriginalPrice() {
		return priceShow;
	}

	public void setPriceShow(String priceShow) {
		this.priceShow = priceShow;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMinBuyCount(int minBuyCount) {
		this.minBuyCount = minBuyCount;
	}

	public String getId() {
		return id;
	}

	public int getMinBuyCount() {
		return minBuyCount;
	}
}
