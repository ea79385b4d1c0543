/*
 * Builds the rows of a category-by-category comparison between the user's own ballot picks and one
 * friend's picks, with the winner shown for each category. getView reads the category list, the
 * static Utils.picks map for the user's picks, the ballot of the friend at index selectedFriend,
 * and winnerList for results. These inputs are replaced through setSelectedFriend, updateList and
 * setWinnerList. Each pick is found by scanning the category's nominees for one equal to a
 * NomineeBean built from the stored id. The tick, cross or circled-tick image then comes from
 * isWinner and isWinnerAnnounced.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.data.bean.NomineeBean;
import com.abc.oscars.data.bean.WinnerBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class MyPicksComparisionListAdapter extends BaseAdapter {
	
	Context _context;
	private LayoutInflater inflater;
	/**
	 * Index into friendsList of the friend whose picks fill the friend column; it starts at the
	 * first friend.
	 */
	int selectedFriend=0;
	private BallotCategoryBean lastSelected;
	private List<BallotCategoryBean> nominationCategoryList;
	private List<FriendBean> friendsList;
	private WinnerList winnerList;
	Drawable tickDrawable;
	Drawable tickWithCircleDrawable;
	Drawable crossDrawable;

	String noSelection;
	String toBeAnnounced;
	public MyPicksComparisionListAdapter(Context context, List<BallotCategoryBean> list, List<FriendBean> friendsList) {
		this.nominationCategoryList = list;
		this.friendsList = friendsList;
		_context = context;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Strings and drawables are loaded once here and shared by every row.
		noSelection = _context.getResources().getString(R.string.no_selection);
		toBeAnnounced = _context.getResources().getString(R.string.to_be_announced);
		tickDrawable = _context.getResources().getDrawable(R.drawable.my_picks_tick_mark);
		tickWithCircleDrawable = _context.getResources().getDrawable(R.drawable.tick_on_circle);
		crossDrawable = _context.getResources().getDrawable(R.drawable.my_picks_cross_mark);
	}
	
	/**
	 * Must be a valid index into friendsList; notifyDataSetChanged makes every visible row redraw
	 * for the new friend.
	 */
	public void setSelectedFriend(int friend){
		selectedFriend = friend;
		notifyDataSetChanged();
	}

	public void updateList(List<BallotCategoryBean> list, List<FriendBean> friendsList){
		
		this.nominationCategoryList = list;
		this.friendsList = friendsList;
		notifyDataSetChanged();
	}
		
	/**
	 * Unlike the other setters this does not call notifyDataSetChanged, so rows already on screen
	 * keep their old winner state until the list is refreshed.
	 */
	public void setWinnerList(WinnerList winnerList) {
		this.winnerList = winnerList;
	}

	@Override
	public int getCount() {
		// A null category list yields an empty list rather than an exception.
		int retVal = 0;
		if(null != nominationCategoryList){
		retVal =  nominationCategoryList.size();
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		Object retVal = null;
		if(null != nominationCategoryList){
			retVal =  nominationCategoryList.get(position);
		}
		return retVal;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Any exception thrown while filling the row is caught below: its stack trace is printed
		// and null is returned in place of the row.
		try{
		// With a null category list the incoming convertView, possibly null, is returned
		// untouched.
		if(null != nominationCategoryList){
		BallotCategoryBean categoryBean = nominationCategoryList.get(position);
		DataHolder holder;
			// View lookups and fonts are done once per inflated row and kept in the DataHolder
			// tag. Recycled rows reuse them, so the branches below must set each view's visibility
			// explicitly.
			if(convertView == null){
				holder = new DataHolder();
				convertView = inflater.inflate(R.layout.my_picks_selection_comparision_list_item, null, false);
				holder.categoryName = (TextView) convertView.findViewById(R.id.category_name);
				holder.winnerName = (TextView) convertView.findViewById(R.id.winner_name);
				holder.categoryAdditional = (TextView) convertView.findViewById(R.id.category_additional);
				holder.categoryToBeAnnounced = (TextView) convertView.findViewById(R.id.category_to_be_announced);
				holder.myPickTickImg = (ImageView) convertView.findViewById(R.id.my_pick_tick_img);
				holder.myPickNominee = (TextView) convertView.findViewById(R.id.my_selection_nominee_name);
				holder.myPickNomineeAditional = (TextView) convertView.findViewById(R.id.my_selection_additional);
				holder.myPickNoSelection = (TextView) convertView.findViewById(R.id.my_pick_no_selection);
				holder.friendNominee = (TextView) convertView.findViewById(R.id.freinds_selection_nominee_name);
				holder.friendNomineeAditional = (TextView) convertView.findViewById(R.id.freinds_selection_additional);
				holder.friendsPickNoSelection = (TextView) convertView.findViewById(R.id.friends_pick_no_selection);
				holder.friendPickTickImg = (ImageView) convertView.findViewById(R.id.friend_pick_tick_img);
				holder.categoryName.setTypeface(Utils.getNeutraface2Text_Demi());
				holder.categoryToBeAnnounced.setTypeface(Utils.getNeutraface2Text_BookItalic());
				
				
				
				// categoryAdditional stands in for the whole my-pick group: when findViewById
				// returned null for it, none of the my-pick views are styled here.
				if(null != holder.categoryAdditional){
					holder.categoryAdditional.setTypeface(Utils.getNeutraface2Text_Demi());
					holder.myPickNominee.setTypeface(Utils.getNeutraface2Text_Demi());
					holder.myPickNomineeAditional.setTypeface(Utils.getNeutraface2Text_Demi());
					holder.myPickNoSelection.setTypeface(Utils.getNeutraface2Text_BookItalic());
				}
				
				holder.friendNominee.setTypeface(Utils.getNeutraface2Text_Demi());
				holder.friendNomineeAditional.setTypeface(Utils.getNeutraface2Text_Demi());
				holder.friendsPickNoSelection.setTypeface(Utils.getNeutraface2Text_BookItalic());
							convertView.setTag(holder);
			}
			else{
				holder = (DataHolder) convertView.getTag();
			}

			// A null name leaves whatever text a recycled row last showed.
			if(null != categoryBean.getName()){
			holder.categoryName.setText(categoryBean.getName());
			}
			
			if(null != holder.categoryAdditional){
				
				// There are three states. With no winner list every result view is hidden. With no
				// announcement for the category only the to-be-announced label shows. Once
				// announced, the winner's name shows, plus the winning nominee's description
				// rendered as HTML if it is non-empty.
				if(null != winnerList){
					

					
					if(isWinnerAnnounced(categoryBean.getId())){				

						Iterator<WinnerBean> winnerIterator = winnerList.getBean().listIterator();
						while(winnerIterator.hasNext()){
							WinnerBean winner = winnerIterator.next();
							

							// Category ids are compared ignoring case, and the first matching
							// winner ends the scan.
							if(winner.getCategoryId().equalsIgnoreCase(categoryBean.getId())){
								//Only when the winner announced show both the below views
								holder.winnerName.setText(winner.getWinnerName());
								holder.winnerName.setVisibility(View.VISIBLE);
								holder.categoryToBeAnnounced.setVisibility(View.GONE);

								Iterator<NomineeBean> nomineeIt = categoryBean.getNominees().iterator();
								while(nomineeIt.hasNext()){
									NomineeBean nomineeBean = nomineeIt.next();
									
									// The match relies on NomineeBean.equals against a bean built
									// only from the winner's nominee id.
									if(nomineeBean.equals(new NomineeBean(winner.getNomineeId()))){
										if(null != nomineeBean.getDescription()  && nomineeBean.getDescription().length()>0){
											holder.categoryAdditional.setVisibility(View.VISIBLE);	
											holder.categoryAdditional.setText(Html.fromHtml(nomineeBean.getDescription()));
										}
										else{
											holder.categoryAdditional.setVisibility(View.GONE);
										}
									}	
								}
								break;
							}
						}
					}
					else{
						//Winner is yet to be announced
						holder.categoryAdditional.setVisibility(View.GONE);
						holder.categoryToBeAnnounced.setVisibility(View.VISIBLE);
						holder.winnerName.setVisibility(View.GONE);
					}
				}
				else{
					//winner List is null
					holder.categoryAdditional.setVisibility(View.GONE);
					holder.categoryToBeAnnounced.setVisibility(View.GONE);
					holder.winnerName.setVisibility(View.GONE);
				}			
			}

		

			// The my-pick section is filled only when the inflated row contains the my-pick name
			// view.
			if(null != holder.myPickNominee){
				
				if(Utils.picks != null){
					// Utils.picks is shared static state mapping a category id to the id of the
					// nominee the user chose.
					String myPreviousPickId = Utils.picks !=null ? Utils.picks.get(categoryBean.getId()) : null;
					
					if(myPreviousPickId != null){

						Iterator<NomineeBean> mynomineeIt = categoryBean.getNominees().iterator();
						while(mynomineeIt.hasNext()){
							NomineeBean nomineeBean = mynomineeIt.next();
							
							// If no nominee matches the stored id, the loop ends without touching
							// the my-pick views, and a recycled row keeps its previous content.
							if(nomineeBean.equals(new NomineeBean(myPreviousPickId))){
								holder.myPickNominee.setVisibility(View.VISIBLE);	
								holder.myPickNominee.setText(nomineeBean.getNomineeName().toUpperCase());
								holder.myPickNoSelection.setVisibility(View.GONE);

								// The image is a tick when this nominee is the category winner and
								// a cross when a different winner is announced. The third test is
								// reached only when nothing is announced, so only its null check
								// decides it: a circled tick when winnerList is null. Example:
								// winnerList set but the category not yet announced fails all
								// three tests and hides the image.
								if(isWinner(categoryBean.getId(), nomineeBean.getMyPicksId())){
									//My pick matches the winner for the category, so show the tick mark.
									holder.myPickTickImg.setImageDrawable(tickDrawable);
									holder.myPickTickImg.setVisibility(View.VISIBLE);
								}
								else if(isWinnerAnnounced(categoryBean.getId())){
									holder.myPickTickImg.setImageDrawable(crossDrawable);
									holder.myPickTickImg.setVisibility(View.VISIBLE);
								}
								else if(winnerList == null || isWinnerAnnounced(categoryBean.getId())) {
									holder.myPickTickImg.setImageDrawable(tickWithCircleDrawable);
									holder.myPickTickImg.setVisibility(View.VISIBLE);
								}
								else{
									holder.myPickTickImg.setVisibility(View.GONE);
								}
								
								if(null != nomineeBean.getDescription()  && nomineeBean.getDescription().length()>0){
									holder.myPickNomineeAditional.setVisibility(View.VISIBLE);	
									holder.myPickNomineeAditional.setText(Html.fromHtml(nomineeBean.getDescription()));
								}
								else{
									holder.myPickNomineeAditional.setVisibility(View.GONE);
								}
								break;
							}	
						}
					}
					else{
						//No pick for this category
						holder.myPickTickImg.setVisibility(View.GONE);
						holder.myPickNominee.setVisibility(View.GONE);
						holder.myPickNomineeAditional.setVisibility(View.GONE);
						holder.myPickNoSelection.setVisibility(View.VISIBLE);
					}
				}
				else{
					//No picks available
					
					holder.myPickTickImg.setVisibility(View.GONE);
					holder.myPickNominee.setVisibility(View.GONE);
					holder.myPickNomineeAditional.setVisibility(View.GONE);
					holder.myPickNoSelection.setVisibility(View.VISIBLE);
				}
			}

			
			if(null != friendsList && friendsList.size()>0){
				
				// selectedFriend must stay below friendsList.size(). After updateList shrinks the
				// list, a larger index throws here, and the catch below turns that into a null
				// row.
				FriendBean friendBean = friendsList.get(selectedFriend);
				String friendPickId = null;
				if(friendBean.getBallot() != null){
				// A friend's ballot maps category ids to nominee ids; a friend without a ballot
				// counts as having no pick.
				friendPickId =  (String)friendBean.getBallot().get(categoryBean.getId());
				}
				
				if(null != friendPickId){
					
					Iterator<NomineeBean> friendsNomineeIt = categoryBean.getNominees().iterator();
					while(friendsNomineeIt.hasNext()){
						NomineeBean nomineeBean = friendsNomineeIt.next();
						
						if(nomineeBean.equals(new NomineeBean(friendPickId))){
							if(nomineeBean.equals(new NomineeBean(friendPickId))){
								holder.friendNominee.setVisibility(View.VISIBLE);	
								holder.friendNominee.setText(nomineeBean.getNomineeName().toUpperCase());
								// The description view is hidden first and shown again below only
								// when the nominee has a non-empty description.
								holder.friendNomineeAditional.setVisibility(View.GONE);
								holder.friendsPickNoSelection.setVisibility(View.GONE);
								
								// The same tick, cross and circled-tick rules apply as for the
								// user's own pick.
								if(isWinner(categoryBean.getId(), nomineeBean.getMyPicksId())){
									//Friend's pick matches the winner for the category, so show the tick mark.
									holder.friendPickTickImg.setImageDrawable(tickDrawable);
									holder.friendPickTickImg.setVisibility(View.VISIBLE);
								}
								else if(isWinnerAnnounced(categoryBean.getId())){
									holder.friendPickTickImg.setImageDrawable(crossDrawable);
									holder.friendPickTickImg.setVisibility(View.VISIBLE);
								}
								else if(winnerList == null || isWinnerAnnounced(categoryBean.getId())) {
									holder.friendPickTickImg.setImageDrawable(tickWithCircleDrawable);
									holder.friendPickTickImg.setVisibility(View.VISIBLE);
								}
								else{
									holder.friendPickTickImg.setVisibility(View.GONE);
								}
								if(null != nomineeBean.getDescription()  && nomineeBean.getDescription().length()>0){
									holder.friendNomineeAditional.setVisibility(View.VISIBLE);	
									holder.friendNomineeAditional.setText(Html.fromHtml(nomineeBean.getDescription()));
								}
								else{
									holder.friendNomineeAditional.setVisibility(View.GONE);
								}
								break;
							}
						}	
					}
				}
				else{
					// The friend made no pick in this category, so only the friend's no-selection
					// label shows.
					holder.friendNominee.setVisibility(View.GONE);
					holder.friendNomineeAditional.setVisibility(View.GONE);
					holder.friendPickTickImg.setVisibility(View.GONE);
					holder.friendsPickNoSelection.setVisibility(View.VISIBLE);
				}
			}
			else{
				// With no friends loaded, every row shows the friend's no-selection label.
				holder.friendNominee.setVisibility(View.GONE);
				holder.friendNomineeAditional.setVisibility(View.GONE);
				holder.friendPickTickImg.setVisibility(View.GONE);
				holder.friendsPickNoSelection.setVisibility(View.VISIBLE);
			}
					
		}
		}
		catch(Exception e){
			e.printStackTrace();
			convertView = null;
		}
		return convertView;
	}


	/**
	 * Both helpers return false while no winner list is set, so before results arrive rows show
	 * neither tick nor cross.
	 */
	private boolean isWinnerAnnounced(String catId){
		boolean retVal = false;

		if(null != winnerList){
			retVal = winnerList.isAnnounced(catId);
		}
		return retVal;
	}
	private boolean isWinner(String catId, String nomId){
		boolean retVal = false;

		if(null != winnerList){
			retVal = winnerList.isWinner(catId, nomId);
		}
		return retVal;		
	}


	public void setSelected(BallotCategoryBean item) {
		this.lastSelected = item; 
	}
	/**
	 * Holds the views looked up once per inflated row and is stored as the row's tag; the field
	 * groups follow the row's three columns.
	 */
	static class DataHolder 
	{
		//Category
		TextView winnerName;
		TextView categoryName;
		TextView categoryAdditional;
		TextView categoryToBeAnnounced;

		//My Pick
		ImageView myPickTickImg;		
		TextView myPickNominee;
		TextView myPickNomineeAditional;
		TextView  myPickNoSelection;

		//Friend's Pick
		TextView friendNominee;
		TextView friendNomineeAditional;
		TextView  friendsPickNoSelection;
		ImageView friendPickTickImg;
	}
}
