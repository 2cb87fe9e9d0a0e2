/*
 * Saves objects into SQLite by reflection and reads back the newest row that matches. create keeps
 * one DB per path in a static map and reopens it if the cached connection was closed. save and
 * findOneByWhere both go through tableOf, which issues CREATE TABLE IF NOT EXISTS once per class
 * per DB and remembers it in tables. Both also go through fieldsOf, which picks the instance
 * fields. Values are written as text or PNG bytes and read back by each field's type.
 */
package com.seltenix.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores plain objects in an SQLite file: one table per class, named after it, with a column per
 * field (text, numbers as their text, a Bitmap as PNG bytes). The table is made on first use.
 */
public class DB {
	/**
	 * Keyed by the joined string dir + name, and guarded because create is static synchronized.
	 */
	private static final Map<String, DB> opened = new HashMap<String, DB>();
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private DB(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens, or creates, the database file dir + name; one connection is kept per file.
	 */
	public static synchronized DB create(Context context, String dir, String name) {
		String path = dir + name;
		DB database = opened.get(path);
		// A cached connection that is no longer open is replaced by a newly opened one under the
		// same key.
		if (database == null || !database.db.isOpen()) {
			database = new DB(SQLiteDatabase.openOrCreateDatabase(path, null));
			opened.put(path, database);
		}
		return database;
	}

	/**
	 * Inserts one row; null fields are left out so their columns stay NULL, and insertOrThrow
	 * raises SQLException on a failed insert instead of returning -1.
	 */
	public void save(Object entity) {
		String table = tableOf(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : fieldsOf(entity.getClass())) {
				Object value = field.get(entity);
				if (value instanceof Bitmap) {
					// The quality 100 has no effect on PNG, which is lossless, but it must still
					// lie in 0..100.
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, png);
					values.put(field.getName(), png.toByteArray());
				} else if (value != null) {
					// Numbers are stored as their toString text, e.g. a long 42 goes in as "42",
					// and the column's INTEGER or REAL affinity turns it back into a number.
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.insertOrThrow(table, null, values);
	}

	/**
	 * The newest row (the one saved last) of the class's table that matches the where clause, or null.
	 */
	public <T> T findOneByWhere(Class<T> type, String where) {
		// Ordering by rowid descending with a limit of "1" picks the most recently inserted match;
		// a null where matches every row.
		Cursor cursor = db.query(tableOf(type), null, where, null, null, null, "rowid DESC", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The class needs a no-argument constructor; without one, NoSuchMethodException ends
			// in IllegalStateException.
			T entity = type.getDeclaredConstructor().newInstance();
			for (Field field : fieldsOf(type)) {
				int column = cursor.getColumnIndex(field.getName());
				// A field with no column in an already existing table, or with a NULL value, keeps
				// its constructor default.
				if (column < 0 || cursor.isNull(column)) {
					continue;
				}
				Class<?> t = field.getType();
				if (t == Bitmap.class) {
					byte[] png = cursor.getBlob(column);
					field.set(entity, BitmapFactory.decodeByteArray(png, 0, png.length));
				} else if (t == long.class || t == Long.class) {
					field.set(entity, cursor.getLong(column));
				} else if (t == int.class || t == Integer.class) {
					field.set(entity, cursor.getInt(column));
				} else if (t == double.class || t == Double.class) {
					field.set(entity, cursor.getDouble(column));
				} else if (t == float.class || t == Float.class) {
					field.set(entity, cursor.getFloat(column));
				} else {
					// Every type not matched above is set from the column's text.
					field.set(entity, cursor.getString(column));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}

	/**
	 * The table name is the class name with dots turned into underscores, e.g.
	 * com.seltenix.adpush.AdpushData becomes com_seltenix_adpush_AdpushData.
	 */
	private synchronized String tableOf(Class<?> type) {
		String table = type.getName().replace('.', '_');
		if (tables.contains(table)) {
			return table;
		}
		StringBuilder columns = new StringBuilder();
		for (Field field : fieldsOf(type)) {
			Class<?> t = field.getType();
			// Bitmap maps to BLOB, String to TEXT, float and double types to REAL, and every other
			// type to INTEGER.
			String kind = t == Bitmap.class ? "BLOB" : t == String.class ? "TEXT"
					: (t == double.class || t == float.class || t == Double.class || t == Float.class) ? "REAL" : "INTEGER";
			columns.append(columns.length() == 0 ? "" : ", ").append(field.getName()).append(' ').append(kind);
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
		tables.add(table);
		return table;
	}

	/**
	 * Takes only the class's own declared fields, not inherited ones, and skips static and
	 * synthetic fields; setAccessible lets private fields be read and set.
	 */
	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
