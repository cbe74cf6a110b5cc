/*
 * Stand-in for xUtils' DbUtils, which no registry here serves: only the members that DbHandler
 * calls, over Android's own SQLite. Each bean class gets one table, created when the class is
 * first used, with a TEXT column per String field; the field "id" is the key. Values
 * always go in as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	private final SQLiteDatabase database;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null));
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		List<T> list = findAll(Selector.from(entityType).where("id", "=", idValue));
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		WhereBuilder where = selector.getWhere();
		List<Field> columns = columns(type);
		List<T> list = new ArrayList<T>();
		try {
			Cursor cursor = database.query(table(type), null, where.getSql(), where.getArgs(),
					null, null, null);
			try {
				while (cursor.moveToNext()) {
					T entity = type.newInstance();
					for (Field field : columns) {
						int index = cursor.getColumnIndex(field.getName());
						if (!cursor.isNull(index)) {
							field.set(entity, cursor.getString(index));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	public void save(Object entity) throws DbException {
		try {
			database.insertOrThrow(table(entity.getClass()), null, values(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity, WhereBuilder where) throws DbException {
		try {
			database.update(table(entity.getClass()), values(entity), where.getSql(), where.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			database.delete(table(entityType), where.getSql(), where.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			database.delete(table(entityType), null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		if (created.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			List<Field> fields = columns(type);
			for (int i = 0; i < fields.size(); i++) {
				String column = fields.get(i).getName();
				sql.append(i == 0 ? "" : ", ").append(column).append(" TEXT")
						.append(column.equals("id") ? " PRIMARY KEY" : "");
			}
			database.execSQL(sql.append(')').toString());
		}
		return name;
	}

	/**
	 * Only non-static String fields become columns in this stub, so a bean's int, long or boolean
	 * fields are neither stored nor read back, unlike xUtils' DbUtils, which maps those types too.
	 */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static ContentValues values(Object entity) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				values.put(field.getName(), (String) field.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return values;
	}
}
