/*
 * Adds to ListBaseAdapter a getSelected hook that subclasses fill with the items currently chosen.
 */
package com.minolio.base.adapter;

import android.content.Context;

import java.util.List;

public abstract class MultiChoiceBaseAdapter<T> extends ListBaseAdapter<T> {
	public MultiChoiceBaseAdapter(Context context) {
		super(context);
	}

	public abstract List<T> getSelected();
}
