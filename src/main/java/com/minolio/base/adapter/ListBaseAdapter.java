/*
 * Keeps an adapter's items in one list that may stay null until data arrives, and calls
 * notifyDataSetChanged after each change so the attached list view redraws. Subclasses supply only
 * getView, using the inflater created from the context.
 */
package com.minolio.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView Adapter的抽象类，所有继承自BaseAdapter的adapter都可以继承自本类
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	/**
	 * Can be null, so getCount treats null as an empty list.
	 */
	protected List<T> mDataList;

	protected Context mContext;

	protected LayoutInflater mInflater;

	public ListBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it reach the adapter but trigger
	 * no redraw by themselves.
	 */
	public void setDatas(List<T> datas) {
		this.mDataList = datas;
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list returns at once with no redraw; otherwise a list is created if needed
	 * and the items are appended.
	 */
	public void addDatas(List<T> datas) {
		if (datas == null || datas.size() < 1) {
			return;
		}
		if (mDataList == null) {
			mDataList = new ArrayList<T>();
		}
		mDataList.addAll(datas);
		notifyDataSetChanged();
	}

	public void addData(T data) {
		if (data == null) {
			return;
		}
		if (mDataList == null) {
			mDataList = new ArrayList<T>();
		}
		mDataList.add(data);
		notifyDataSetChanged();
	}

	public void removeData(T data) {
		if (data == null) {
			return;
		}
		if (mDataList == null || mDataList.size() < 1) {
			return;
		}
		// Removes only the first element equal to data, so a duplicate stays.
		mDataList.remove(data);
		notifyDataSetChanged();
	}

	public List<T> getDatas() {
		return this.mDataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		// Needs a non-null list and a position below getCount.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across changes.
		return position;
	}
}
