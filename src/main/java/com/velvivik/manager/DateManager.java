/*
 * Keeps DateListModel items in ManagerBase memory and mirrors them in an xUtils database named
 * "date", reading the database only when memory is empty.
 */
package com.velvivik.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.velvivik.bean.DateListModel;

import java.util.List;

public class DateManager extends ManagerBase<DateListModel>{
	private static DateManager sDateManager;
	private DbUtils mDb;
	private DateManager(Context ctx){
		mDb = DbUtils.create(ctx,"date");
	}
	
	public static DateManager getInstance(Context ctx){
		if(sDateManager == null)
			sDateManager = new DateManager(ctx);
		return sDateManager;
	}
	
	@Override
	public void saveList(List<DateListModel> list) {
		super.saveList(list);
		try {
			// Deleting every row before saveAll makes the table hold exactly the latest list.
			mDb.deleteAll(DateListModel.class);
			mDb.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void saveObject(DateListModel t) {
		super.saveObject(t);
		try {
			mDb.save(t);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<DateListModel> getList() {
		List<DateListModel> list = super.getList();
		// The database result is not copied into mList, so each call reads the database again
		// until saveList fills memory.
		if(list == null || list.isEmpty()){
			try {
				list = mDb.findAll(DateListModel.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
}
