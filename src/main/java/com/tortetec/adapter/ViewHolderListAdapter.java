package com.tortetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有列表数据，按 ViewHolder 方式复用行。
 * <p>
 * 子类实现 {@link #getConvertView}（填充行布局）、{@link #getHolder}（新建 holder）、
 * {@link #findView}（在新行上查找控件存入 holder）和 {@link #refreshView}（每次绑定数据）。
 *
 * @param <T>  行数据类型
 * @param <VH> holder 类型
 */
public abstract class ViewHolderListAdapter<T, VH> extends BaseAdapter {

	/**
	 * Taken from the constructor context and passed to getConvertView for every new row.
	 */
	private final LayoutInflater mInflater;
	/** 列表数据，getListData() 返回的就是它 */
	protected List<T> items = new ArrayList<T>();

	public ViewHolderListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/** 追加数据（null 忽略），需要调用方自己 notifyDataSetChanged */
	public void addListData(List<T> list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	/** 清空数据：换成新的空列表，调用方先前取得的 getListData() 不受影响（可再 addListData 回来） */
	public void clearListData() {
		// Does not notify the list either; call notifyDataSetChanged() after clearing.
		items = new ArrayList<T>();
	}

	public List<T> getListData() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		VH holder;
		// Only a new row gets a holder; a recycled row must already carry its holder in its tag.
		if (convertView == null) {
			convertView = getConvertView(item, mInflater, position);
			holder = getHolder();
			findView(convertView, holder, item);
			convertView.setTag(holder);
		} else {
			holder = (VH) convertView.getTag();
		}
		// Runs for every bind, so refreshView must set every piece of row state, or recycled rows
		// keep the previous item's values.
		refreshView(position, item, convertView, holder);
		return convertView;
	}

	/** 空串或 null 时返回默认值 */
	protected String getUnNullString(Object value, String defaultValue) {
		if (value == null || value.toString().length() == 0) {
			return defaultValue;
		}
		return value.toString();
	}

	/** 填充一行的布局 */
	protected abstract View getConvertView(T item, LayoutInflater inflater, int position);

	/** 新建该行的 holder */
	protected abstract VH getHolder();

	/** 在新填充的行上查找控件，存入 holder */
	protected abstract void findView(View convertView, VH holder, T item);

	/** 把 item 的数据显示到 holder 的控件上 */
	protected abstract void refreshView(int position, T item, View convertView, VH holder);
}
