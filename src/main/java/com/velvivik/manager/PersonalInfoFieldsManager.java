/*
 * Keeps a fixed set of personal-information field entries in an xUtils database named "personal",
 * each with a key, a value and an added flag. The first getInstance call seeds the table from
 * keys. setValue fills a field and flags it added, and the two query methods split the fields by
 * that flag.
 */
package com.velvivik.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velvivik.bean.PersonalInfoFields;

import java.util.List;

public class PersonalInfoFieldsManager {
	private static PersonalInfoFieldsManager sPersonalInfoFieldsManager;

	private PersonalInfoFieldsManager() {

	}

	private DbUtils mDbUtils;
	/**
	 * Ten field labels, seeded in this order, each starting unadded.
	 */
	String[] keys = new String[]{"门诊号", "住院号", "档案号", "床位号", "职业", "身份证号", "现住址", "联系人", "联系人电话", "联系人住址"};

	private PersonalInfoFieldsManager(Context ctx) {
		// Stores against the application context, whatever Context the caller passes.
		mDbUtils = DbUtils.create(ctx.getApplicationContext(), "personal");
		initDb();
	}

	public static final PersonalInfoFieldsManager getInstance(Context ctx) {

		synchronized (PersonalInfoFieldsManager.class) {
			if (sPersonalInfoFieldsManager == null) {
				sPersonalInfoFieldsManager = new PersonalInfoFieldsManager(ctx);
			}
		}
		return sPersonalInfoFieldsManager;
	}

	/**
	 * 初始化
	 */
	private void initDb() {
		try {
			List<PersonalInfoFields> existing = mDbUtils.findAll(PersonalInfoFields.class);
			// Seeds only an empty table, so values saved earlier survive later launches.
			if (existing == null || existing.isEmpty()) {
				for (String s : keys) {
					PersonalInfoFields p = new PersonalInfoFields();
					p.setAdded(false);
					p.setKey(s);
					mDbUtils.save(p);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void setValue(PersonalInfoFields field, String value) {
		field.setValue(value);
		field.setAdded(true);
		try {
			// Only the key, value and added columns are written for this entity's row.
			mDbUtils.update(field, "key", "value", "added");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<PersonalInfoFields> getUnAddedFields() {
		// Returns null if the query throws DbException.
		Selector selector = Selector.from(PersonalInfoFields.class).where(WhereBuilder.b("added", "=", false));
		List<PersonalInfoFields> list = null;
		try {
			list = mDbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<PersonalInfoFields> getAddedFields() {
		// Returns null if the query throws DbException.
		Selector selector = Selector.from(PersonalInfoFields.class).where(WhereBuilder.b("added", "=", true));
		List<PersonalInfoFields> list = null;
		try {
			list = mDbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;

	}

}
