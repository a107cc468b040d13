package com.norrotra.qpose.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrotra.qpose.util.IoUtil;

import java.io.IOException;

/**
 * The province and city database: tables province(_id, code, name) and city(_id, code, citycode,
 * name), city.code being its province's code. Created at first open from the asset
 * address.sql: one statement a line, values as ? parameters, then a tab and the values
 * separated by tabs.
 */
public final class AddressDbHelper extends SQLiteOpenHelper {

	final Context context;

	public AddressDbHelper(Context context, String name) {
		super(context, name, null, 1);
		this.context = context;
	}

	public SQLiteDatabase getDatabase() {
		return getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String script = IoUtil.readAsString(context.getAssets().open("address.sql"));
			for (String line : script.split("\n")) {
				if (line.trim().length() == 0 || line.startsWith("--"))
					continue;
				String[] parts = line.split("\t");
				String[] args = new String[parts.length - 1];
				System.arraycopy(parts, 1, args, 0, args.length);
				db.execSQL(parts[0], args);
			}
		} catch (IOException e) {
			throw new RuntimeException("address.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
