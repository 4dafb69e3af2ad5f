package com.zalleria.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalleria.model.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Local storage of the SDK: keys and values in SharedPreferences, the product catalog in SQLite.
 */
public final class DataStore {

	/**
	 * The file names are fixed. Changing either one starts from empty preferences and an empty
	 * catalog.
	 */
	private static final String PREFS = "zalleria";
	private static final String DB = "zalleria.db";
	/**
	 * Order matters, because query reads these columns by index 0 to 9.
	 */
	private static final String COLUMNS = "pid, name, type, price_vc, status, exp_date, duration, local_currency, local_price, code";

	public void putString(Context context, String key, String value) {
		// commit writes synchronously, so the caller blocks until the preference file is written.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public String getString(Context context, String key) {
		// A missing key gives the default value, never null.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public String getCountry(Context context) {
		return getString(context, "zalleria_country");
	}

	public static String getEnvironment(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getString("zalleria_environment", "");
	}

	private SQLiteDatabase open(Context context) {
		// Opened on every call and closed by the caller. The table is created on first use.
		SQLiteDatabase db = context.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
		// IF NOT EXISTS keeps an existing table as it is, so columns added here later never reach
		// a table that already exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS products (pid TEXT PRIMARY KEY, name TEXT DEFAULT '', type TEXT DEFAULT '',"
				+ " price_vc INTEGER DEFAULT 0, status TEXT DEFAULT '', exp_date TEXT DEFAULT '', duration TEXT DEFAULT '',"
				+ " local_currency TEXT DEFAULT '', local_price INTEGER DEFAULT 0, code TEXT DEFAULT '')");
		return db;
	}

	/** Sets the row of pid, adding it when the product isn't stored yet. */
	private void upsert(SQLiteDatabase db, String pid, ContentValues values) {
		// update comes first and insert only when no row matched, so an existing row changes only
		// in the given columns.
		if (db.update("products", values, "pid = ?", new String[] { pid }) == 0) {
			// pid is added only for the insert; note that this call modifies the caller's values.
			values.put("pid", pid);
			db.insert("products", null, values);
		}
	}

	/** Keeps what a purchase gave the product: its expiry date and code. */
	public void writeProduct(Context context, String pid, String expDate, String code) {
		// The catalog fields of an existing row stay as they are, and a new row gets the column
		// defaults.
		SQLiteDatabase db = open(context);
		try {
			ContentValues values = new ContentValues();
			values.put("exp_date", expDate);
			values.put("code", code);
			upsert(db, pid, values);
		} finally {
			db.close();
		}
	}

	/** Stores the catalog the server sends; a product's code and expiry date stay as stored. */
	public void storeCatalog(Context context, JSONArray products) throws JSONException {
		SQLiteDatabase db = open(context);
		try {
			// Not in a transaction, so each row is written on its own. An exception leaves the
			// earlier rows stored.
			for (int i = 0; i < products.length(); i++) {
				JSONObject p = products.getJSONObject(i);
				ContentValues values = new ContentValues();
				// optString and optInt turn missing fields into empty text and 0, and these
				// overwrite what was stored.
				values.put("name", p.optString("name"));
				values.put("type", p.optString("type"));
				values.put("price_vc", p.optInt("priceVC"));
				values.put("status", p.optString("status"));
				values.put("duration", p.optString("duration"));
				values.put("local_currency", p.optString("localCurrency"));
				values.put("local_price", p.optInt("localPrice"));
				// getString throws on a product without pid, which ends the loop. A repeated pid
				// overwrites its earlier row.
				upsert(db, p.getString("pid"), values);
			}
		} finally {
			db.close();
		}
	}

	/** The stored product, or null when pid isn't stored. */
	public Product readProduct(Context context, String pid) {
		// pid is the primary key, so the result holds at most one row.
		ArrayList<Product> found = query(context, "pid = ?", new String[] { pid });
		return found.isEmpty() ? null : found.get(0);
	}

	public ArrayList<Product> loadProducts(Context context) {
		return query(context, null, null);
	}

	private ArrayList<Product> query(Context context, String where, String[] args) {
		ArrayList<Product> products = new ArrayList<Product>();
		SQLiteDatabase db = open(context);
		// where is joined into the SQL as text, so values must go only through args. The full list
		// is ordered by pid.
		Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM products" + (where == null ? " ORDER BY pid" : " WHERE " + where), args);
		try {
			while (c.moveToNext()) {
				Product p = new Product();
				p.setPid(c.getString(0));
				p.setProductName(c.getString(1));
				p.setType(c.getString(2));
				p.setPriceVC(c.getInt(3));
				p.setStatus(c.getString(4));
				p.setExpDate(c.getString(5));
				p.setDuration(c.getString(6));
				p.setLocalCurrency(c.getString(7));
				p.setLocalPrice(c.getInt(8));
				p.setCode(c.getString(9));
				products.add(p);
			}
		} finally {
			// Cursor first, then database, on every path.
			c.close();
			db.close();
		}
		return products;
	}
}
