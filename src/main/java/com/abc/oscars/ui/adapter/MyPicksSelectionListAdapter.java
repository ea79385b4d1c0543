/*
 * Binds ballot categories to list rows, each showing the category name and the user's pick for it.
 * For each row, getView looks up the pick in the shared Utils.picks map by category id and finds
 * that nominee among the category's nominees. It then chooses an icon from the winner list: a tick
 * if the pick won, a cross if another nominee won, and a selected mark while the winner is not yet
 * known. Data arrives through updateList and setWinnerList, and clear releases the adapter's
 * resources.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class MyPicksSelectionListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Starts null and is filled only by updateList, because the constructor does not keep its list
	 * argument. Until then getCount reports zero rows.
	 */
	private List<BallotCategoryBean> list = null;
	Drawable tickDrawable;
	Drawable noSelectionDrawable;
	Drawable crossDrawable;
	Drawable selectedDrawable;
	String noSelection;
	/**
	 * While this is null, isWinner and isWinnerAnnounced both return false, so every picked row
	 * shows the selected mark.
	 */
	private WinnerList winnerList;
	private BallotCategoryBean lastSelected;

	public MyPicksSelectionListAdapter(Context context,
			List<BallotCategoryBean> list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tickDrawable = context.getResources().getDrawable(
				R.drawable.my_picks_tick_mark);
		noSelectionDrawable = context.getResources().getDrawable(
				R.drawable.no_selection);
		crossDrawable = context.getResources().getDrawable(
				R.drawable.my_picks_cross_mark);
		selectedDrawable = context.getResources().getDrawable(
				R.drawable.tick_on_circle);
		// Row text shown, together with noSelectionDrawable, for a category that has no entry in
		// Utils.picks.
		noSelection = context.getString(R.string.make_your_pick);
	}

	/**
	 * A null argument is ignored: the previous list stays and no refresh is triggered.
	 */
	public void updateList(final List<BallotCategoryBean> categoryList) {
		if (categoryList != null) {
			this.list = categoryList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		int retVal = 0;
		if (list != null) {
			retVal = list.size();
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		Object retVal = null;
		if (list != null) {
			// Returns the BallotCategoryBean at that position, or null while no list has been set.
			retVal = list.get(position);
		}
		return retVal;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is replaced.
		return position;
	}

	public void setWinnerList(WinnerList list) {
		this.winnerList = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retVal = null;
		try {
			if (list != null) {
				final BallotCategoryBean qrZoneItem = list.get(position);
				// A row is inflated, and its fonts are set, only when there is no recycled view.
				// Its two TextViews are cached in a DataHolder kept as the view's tag, so a
				// recycled row skips the lookups and only the per-item text and icon below are
				// reset.
				if (convertView == null) {
					retVal = inflater.inflate(
							R.layout.my_picks_selection_list_item, null, false);
					DataHolder dataHolder = new DataHolder();
					dataHolder.title = (TextView) retVal
							.findViewById(R.id.category_name);
					dataHolder.title.setTypeface(Utils
							.getNeutraface2Text_Demi());
					dataHolder.selection = (TextView) retVal
							.findViewById(R.id.selection);
					dataHolder.selection.setTypeface(Utils
							.getNeutraface2Text_BookItalic());
					retVal.setTag(dataHolder);
				} else {
					retVal = convertView;
				}
				DataHolder dataHolder = (DataHolder) retVal.getTag();

				String nominee = null;
				// Utils.picks maps a category id to the picks id of the chosen nominee. A null map
				// is treated as no picks at all.
				if (Utils.picks != null) {
					nominee = Utils.picks.get(qrZoneItem.getId());
				}
				if (nominee != null) {
					// Linear scan for the first nominee whose picks id matches the stored pick,
					// ignoring case.
					Iterator<NomineeBean> iterator = qrZoneItem.getNominees().listIterator();
					NomineeBean nomineeBean;
					while (iterator.hasNext()) {
						nomineeBean = iterator.next();
						if (nomineeBean.getMyPicksId().equalsIgnoreCase(nominee)) {
							// The winner test comes first. A winning pick therefore gets the tick
							// even though its category is also announced, and only an announced
							// category whose winner is someone else gets the cross.
							if(isWinner(qrZoneItem.getId(), nomineeBean.getMyPicksId())) {
								dataHolder.selection.setCompoundDrawablesWithIntrinsicBounds(tickDrawable,
										null, null, null);
							} else if(isWinnerAnnounced(qrZoneItem.getId())) {
								dataHolder.selection.setCompoundDrawablesWithIntrinsicBounds(crossDrawable,
										null, null, null);

							} else {
								dataHolder.selection.setCompoundDrawablesWithIntrinsicBounds(selectedDrawable,
										null, null, null);
							}
							dataHolder.selection.setText(nomineeBean.getNomineeName());
							break;
						}
					}
					
				} else {
					dataHolder.selection.setCompoundDrawablesWithIntrinsicBounds(
							noSelectionDrawable, null, null, null);
					dataHolder.selection.setText(noSelection);
				}

				// The title is set on every bind, whether or not a pick exists.
				dataHolder.title.setText(qrZoneItem.getName());
			}
		} catch (Exception e) {
			// Exceptions while binding are printed rather than thrown to the list.
			e.printStackTrace();
			retVal = null;
		}
		return retVal;
	}

	/**
	 * setCallback(null) detaches each drawable from the view it was last drawn in before the
	 * reference is dropped. With list null afterwards, getCount returns 0.
	 */
	public void clear() {
		this.list = null;
		this.inflater = null;
		this.winnerList = null;
		if (tickDrawable != null) {
			tickDrawable.setCallback(null);
			tickDrawable = null;
		}
		if (noSelectionDrawable != null) {
			noSelectionDrawable.setCallback(null);
			noSelectionDrawable = null;
		}
		if (crossDrawable != null) {
			crossDrawable.setCallback(null);
			crossDrawable = null;
		}
		if (selectedDrawable != null) {
			selectedDrawable.setCallback(null);
			selectedDrawable = null;
		}
		noSelection = null;
	}

	private boolean isWinnerAnnounced(String categoryId) {
		if (winnerList != null) {
			return winnerList.isAnnounced(categoryId);
		}
		return false;
	}

	private boolean isWinner(String categoryId, String nomineeId) {
		if (winnerList != null) {
			return winnerList.isWinner(categoryId, nomineeId);
		}
		return false;
	}

	public void setSelected(BallotCategoryBean categoryBean) {
		lastSelected = categoryBean;
	}

	/**
	 * View holder stored in each row's tag so the TextViews are looked up once per inflated row.
	 */
	static class DataHolder {
		TextView title;
		TextView selection;
	}
}
