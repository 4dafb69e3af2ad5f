package com.zalleria.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalleria.TestSupport;
import com.zalleria.storage.DataStore;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends TestSupport {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void productSavedThenLoadedComesBack() throws Exception {
		// The keys are unquoted, which org.json accepts. localPrice 199 is in cents, so it loads
		// as 1.99.
		new DataStore().storeCatalog(context, new JSONArray("[{pid:'7',name:'Gems',type:'CONSUMABLE',priceVC:250,"
				+ "status:'ACTIVE',duration:'30',localCurrency:'MYR',localPrice:199}]"));
		Product product = Product.getInstance();
		product.setPid("7");
		product.setExpDate("2027-01-01");
		product.setCode("C-7");
		// save writes only pid, expDate and code; loadProduct takes the rest from the stored
		// catalog.
		product.save(context);

		// These fields are cleared first so the assertions below prove the values came back from
		// storage.
		product.setCode("");
		product.setType("");
		product.loadProduct(context, "7");
		assertEquals("C-7", product.getCode());
		assertEquals("2027-01-01", product.getExpDate());
		assertEquals("CONSUMABLE", product.getType());
		assertEquals(250, product.getPriceVC());
		assertEquals("30", product.getDuration());
		assertEquals("MYR", product.getLocalCurrency());
		// the price is stored in cents and divided by 100 when loaded
		assertEquals(1.99f, localPrice(product), 0.0001f);
	}

	@Test
	public void onlyPidExpDateAndCodePersist() {
		Product product = Product.getInstance();
		product.setPid("8");
		product.setCode("C-8");
		product.setType("CONSUMABLE");
		product.setPriceVC(500);
		product.save(context);
		// Fields that save does not write read back as their defaults, "" and 0.
		Product stored = new DataStore().readProduct(context, "8");
		assertEquals("C-8", stored.getCode());
		assertEquals("", stored.getType());
		assertEquals(0, stored.getPriceVC());
	}

	@Test
	public void unknownProductLeavesTheProductAsItWas() {
		Product product = Product.getInstance();
		product.loadProduct(context, "nope");
		// An unknown pid leaves the fields as resetSdk left them, empty.
		assertEquals("", product.getType());
		assertEquals("", product.getPid());
	}

	@Test
	public void userSaveKeepsUidEmailAndPhoneOnly() {
		User user = User.getInstance();
		user.uid = "u9";
		user.email = "u9@example.com";
		user.phone = "555";
		// The token is set but never saved, so reading it back gives "".
		user.token = "secret";
		user.save(context);
		DataStore store = new DataStore();
		assertEquals("u9", store.getString(context, "zalleria_uid"));
		assertEquals("u9@example.com", store.getString(context, "zalleria_email"));
		assertEquals("555", store.getString(context, "zalleria_phoneNo"));
		assertEquals("", store.getString(context, "zalleria_token"));
	}

	private static float localPrice(Product product) throws Exception {
		// localPrice has no getter, so it is read by reflection as a float.
		java.lang.reflect.Field f = Product.class.getDeclaredField("localPrice");
		f.setAccessible(true);
		return f.getFloat(product);
	}
}
