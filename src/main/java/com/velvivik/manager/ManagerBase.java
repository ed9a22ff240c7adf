/*
 * In-memory store for one list of T and one single T, used by DateManager and ManagerFactory.
 */
package com.velvivik.manager;

import java.util.ArrayList;
import java.util.List;

public class ManagerBase<T> {
    protected List<T> mList = new ArrayList<T>();  //数据
    protected T mT;// 唯一对象数据

    public List<T> getList() {
        return mList;
    }

    public void saveList(List<T> list) {
        // Clears and refills the same list object, so lists returned earlier by getList see the
        // new contents.
        mList.clear();
        mList.addAll(list);
    }

    public void addList(List<T> list) {
        mList.addAll(list);
    }

    public void addItem(T item) {
        mList.add(item);
    }


    public void deleteItem(T item) {
        mList.remove(item);
    }


    public void saveObject(T t) {
        mT = t;
    }

    public T getObject() {
        return mT;
    }

    public void clear() {
        mList.clear();
        mT = null;
    }

}
