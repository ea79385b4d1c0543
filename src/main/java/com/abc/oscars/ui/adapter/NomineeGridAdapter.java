/*
 * Backs a list of the nominees in one category. Each row shows the nominee name in upper case, an
 * optional film-title line, an arrow and a winner ribbon. Row height is picked from three
 * dimensions, depending on whether the nominee won and whether the film line is shown. The
 * selected nominee gets a highlight colour, and its arrow reflects whether the drawer is open.
 * Winner lookups use the categoryId set by updateNomineeList, so that call must precede winner
 * checks for the category.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.utils.Utils;

import java.util.LinkedHashMap;
import java.util.List;

public class NomineeGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<NomineeBean> list = null;
	private Drawable rightArrow;
	private Drawable downArrow;
	private NomineeBean lastSelected;
	private WinnerList winnerList;
	private String categoryId;
	/**
	 * Read only for the selected row, to choose between the down and right arrows.
	 */
	private boolean isDrawerOpen = false;
	private int selectedTextColor;
	/**
	 * Row heights in whole pixels: name only, name plus info line or winner without info line, and
	 * winner without info line.
	 */
	int titleHeight;
	int titleInfoHeight;
	int titleInfoWinnerHeight;

	public NomineeGridAdapter(Context context, List<NomineeBean> list) {
		this.list = list;
		rightArrow = context.getResources().getDrawable(R.drawable.right_arrow);
		downArrow = context.getResources().getDrawable(
				R.drawable.down_arrow);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedTextColor = context.getResources().getColor(
				R.color.oscar_yellowish_f9d362);
		
		titleHeight = context.getResources().getDimensionPixelSize(R.dimen.nominee_grid_adaptor_titleHeight);
		titleInfoHeight = context.getResources().getDimensionPixelSize(R.dimen.nominee_grid_adaptor_titleInfoHeight);
		titleInfoWinnerHeight = context.getResources().getDimensionPixelSize(R.dimen.nominee_grid_adaptor_titleInfoWinnerHeight);
	}

	@Override
	public int getCount() {
		int retVal = 0;
		if (list != null) {
			retVal = list.size();
		}
		return retVal;
	}

	/**
	 * Refreshes so the selected row's arrow flips at once.
	 */
	public void drawerScrollChange(boolean state) {
		isDrawerOpen = state;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		Object retVal = null;
		if (list != null) {
			retVal = list.get(position);
		}
		return retVal;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateWinnerList(WinnerList winners) {
		winnerList = winners;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged. The new nominees appear on the next refresh, such as
	 * updateWinnerList, setSelected or drawerScrollChange.
	 */
	public void updateNomineeList(String id, List<NomineeBean> list) {
		this.categoryId = id;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retVal = null;
		if (list != null) {
			final NomineeBean qrZoneItem = list.get(position);
			if (convertView == null) {
				retVal = inflater.inflate(R.layout.nominee_list_item, null,
						false);
				NomineeDataHolder dataHolder = new NomineeDataHolder();
				dataHolder.title = (TextView) retVal.findViewById(R.id.name);
				dataHolder.arrow = (ImageView) retVal
						.findViewById(R.id.arrow_nominee_list_item);
				dataHolder.additionalInfo = (TextView) retVal
						.findViewById(R.id.additional_info);
				dataHolder.title.setTypeface(Utils.getNeutraface2Text_Demi());
				dataHolder.additionalInfo.setTypeface(Utils
						.getNeutraface2Text_Demi());
				dataHolder.winnerRibbon = (ImageView) retVal
						.findViewById(R.id.winner_ribbon);
				retVal.setTag(dataHolder);
			} else {
				retVal = convertView;
			}
			// Identity comparison with the bean given to setSelected. The selected row gets the
			// yellow text and a drawer-dependent arrow, and every other row gets white text and
			// the right arrow.
			if (qrZoneItem == lastSelected) {
				NomineeDataHolder dataHolder = (NomineeDataHolder) retVal
						.getTag();
				dataHolder.title.setTextColor(selectedTextColor);
				if (isDrawerOpen) {
					dataHolder.arrow.setImageDrawable(downArrow);
				} else {
					dataHolder.arrow.setImageDrawable(rightArrow);
				}
			} else {
				retVal.setBackgroundColor(Color.TRANSPARENT);
				NomineeDataHolder dataHolder = (NomineeDataHolder) retVal
						.getTag();
				dataHolder.title.setTextColor(Color.WHITE);
				dataHolder.arrow.setImageDrawable(rightArrow);
			}

			NomineeDataHolder holder = (NomineeDataHolder) retVal.getTag();
			holder.title.setText(qrZoneItem.getNomineeName().trim().toUpperCase());
			LinkedHashMap<String, Object> obj = null;
			String filmName = null;
			// Hidden by default. The branches below show it only when a film title exists and is
			// not already part of the nominee name.
			holder.additionalInfo.setVisibility(View.GONE);
			// The synopsis may be a map holding the film under "title", or a plain string. For
			// example, nominee "Jane Doe" with title "Some Film" shows the line. Nominee "Some
			// Film Score" with title "some film" hides it, because the match ignores case.
			if (qrZoneItem.getFilmSynopsis() instanceof LinkedHashMap) {
				obj = (LinkedHashMap<String, Object>) qrZoneItem
						.getFilmSynopsis();
				filmName = (String) obj.get("title");
				if (obj == null) {
					holder.additionalInfo.setVisibility(View.GONE);
				} else if (obj.containsKey("title")) {
					if (filmName != null) {
						if (!qrZoneItem.getNomineeName().toLowerCase()
								.contains((filmName.toLowerCase()))) {
							holder.additionalInfo.setVisibility(View.VISIBLE);
							holder.additionalInfo.setText(filmName);
						} else {
							holder.additionalInfo.setVisibility(View.GONE);
						}
					}
				} else {
					holder.additionalInfo.setVisibility(View.GONE);
				}
			} else if (qrZoneItem.getFilmSynopsis() instanceof String) {
				filmName = (String) qrZoneItem.getFilmSynopsis();
				if (filmName != null) {
					if (!qrZoneItem.getNomineeName().toLowerCase()
							.contains((filmName.toLowerCase()))) {
						holder.additionalInfo.setVisibility(View.VISIBLE);
						holder.additionalInfo.setText(filmName);
					} else {
						holder.additionalInfo.setVisibility(View.GONE);
					}
				} else {
					holder.additionalInfo.setVisibility(View.GONE);
				}
			}
			// INVISIBLE keeps the ribbon's space in the row.
			if (isWinner(qrZoneItem)) {
				holder.winnerRibbon.setVisibility(View.VISIBLE);
			} else {
				holder.winnerRibbon.setVisibility(View.INVISIBLE);
			}
			// without a film title there is no extra info line to make room for
			boolean nameContainsFilm = filmName == null
					|| qrZoneItem.getNomineeName().toLowerCase()
							.contains(filmName.toLowerCase());
			// Height table: winner without info line uses titleInfoWinnerHeight, winner with info
			// line uses titleInfoHeight, non-winner without info line uses titleHeight, and
			// non-winner with info line uses titleInfoHeight. A map without "title" leaves
			// filmName null, which counts as no info line.
			if (isWinner(qrZoneItem) && nameContainsFilm) {
				retVal.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, titleInfoWinnerHeight));
			} else if (isWinner(qrZoneItem) && !nameContainsFilm) {
				retVal.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, titleInfoHeight));
			} else if (!isWinner(qrZoneItem) && nameContainsFilm) {
				retVal.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, titleHeight));
			} else {
				retVal.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, titleInfoHeight));
			}

		}
		return retVal;
	}

	/**
	 * Looks up the current categoryId with the nominee id, not the picks id. Returns false until
	 * updateWinnerList supplies a list.
	 */
	private boolean isWinner(NomineeBean qrZoneItem) {
		if (winnerList != null) {
			return winnerList.isWinner(categoryId, qrZoneItem.getNomineeId());
		}
		return false;
	}

	/**
	 * Releases only the arrow drawables. Later binds would set null arrows.
	 */
	public void clear() {
		if (downArrow != null) {
			downArrow.setCallback(null);
			downArrow = null;
		}
		if (rightArrow != null) {
			rightArrow.setCallback(null);
			rightArrow = null;
		}
	}

	/**
	 * Refreshes at once so the highlight moves to the new row.
	 */
	public void setSelected(NomineeBean nomineeBean) {
		this.lastSelected = nomineeBean;
		notifyDataSetChanged();
	}

	/**
	 * View holder kept in each row's tag.
	 */
	static class NomineeDataHolder {
		TextView title;
		TextView additionalInfo;
		ImageView arrow;
		ImageView winnerRibbon;
	}
}
