// Stand-in for Amazon's catalog item (com.amazon.inapp.purchasing.Item).
package com.amazon.inapp.purchasing;

public final class Item {

	public enum ItemType {
		CONSUMABLE, ENTITLED
	}

	private final String sku;
	private final ItemType itemType;

	Item(String sku, ItemType itemType) {
		this.sku = sku;
		this.itemType = itemType;
	}

	public ItemType getItemType() {
		return itemType;
	}

	@Override
	public String toString() {
		return sku + " (" + itemType + ")";
	}
}
