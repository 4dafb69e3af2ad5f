// Stand-in for Amazon's item data answer (com.amazon.inapp.purchasing.ItemDataResponse).
package com.amazon.inapp.purchasing;

import java.util.Map;

public final class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final ItemDataRequestStatus status;
	private final Map<String, Item> itemData;

	ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> itemData) {
		this.status = status;
		this.itemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	/** The known items by SKU. */
	public Map<String, Item> getItemData() {
		return itemData;
	}
}
