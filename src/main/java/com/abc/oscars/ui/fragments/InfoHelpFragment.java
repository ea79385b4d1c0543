/*
 * Shows the help topics and their questions and answers, along with links to the terms and
 * conditions, privacy policy, terms of use and feedback pages. On phone layouts, updateFragment
 * turns the host activity's topic list into GroupEntity groups and hands them to the inner
 * ExpandableListAdapter, which adds one footer row holding the feedback, privacy and terms links.
 * On tablet layouts, one list holds the topics and a second list holds the answers for the tapped
 * topic, and a WebView shows the terms and conditions in place. onCreateView finds the views,
 * reads the link URLs and labels from the "info" feature params, and then binds the click
 * handlers. The static currentItem field marks the selected tablet topic.
 */
package com.abc.oscars.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.HelpQuestionAnswerBean;
import com.abc.oscars.data.bean.HelpTopicsBean;
import com.abc.oscars.ui.DebugActivity;
import com.abc.oscars.ui.GroupEntity;
import com.abc.oscars.ui.InfoActivity;
import com.abc.oscars.ui.WebDialog;
import com.abc.oscars.ui.adapter.HelpListAdapter;
import com.abc.oscars.ui.adapter.HelpListQuestionAnswerAdapter;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Question & Answer List 
 * Terms & Privacy URL Load in WebView
 */

public class InfoHelpFragment extends BaseFragment
{
	ExpandableListView expList;
	/**
	 * Phone-layout list that receives the ExpandableListAdapter built in updateFragment.
	 */
	private ExpandableListView mExpandableListView;
	/**
	 * One GroupEntity per help topic, each holding its question/answer children; built only on the
	 * phone path of updateFragment.
	 */
	private List<GroupEntity> mGroupCollection;
	/**
	 * Placeholder groups, one per topic, named "Group0", "Group1" and so on, passed to the adapter
	 * as its urlcollection.
	 */
	private List<GroupEntity> UrlCollection;
	/**
	 * Position of the selected topic in the tablet topic list; set on each tap and reset to -1 by
	 * unFocusListView. Being static, the value is shared by every instance of this fragment.
	 */
	public static int currentItem=0;
	/**
	 * Set equal to currentItem on each tablet topic tap.
	 */
	public static int previousItem;
	
	/**
	 * Tablet-only topic list; on phones getUiControls never assigns it, so it stays null.
	 */
	ListView listView;
	/**
	 * Tablet-only list showing the questions and answers of the selected topic.
	 */
	ListView listViewQuestionAnswer;
	
	//UI
	Button menu;
	TextView termsAndConditions;
	TextView privacy;
	TextView termsOfUse;
	ProgressBar progressBar;
	/**
	 * Footer strip; it is coloured in getUiControls and its drawable is cleared in onDestroy.
	 */
	ImageView listViewFooter;
	/**
	 * Tablet-only feedback link; it stays null on phones.
	 */
	private TextView feedbackTab; 
	
	/**
	 * The same list object held by InfoActivity.infohelpTopicsList, assigned in updateFragment
	 * without copying.
	 */
	List<HelpTopicsBean> helpTopicsList;
	HelpListAdapter helpListAdapter;
	HelpListQuestionAnswerAdapter helpListQuestionAnswerAdapter;
	WebView webViewPolicy;
	
	/**
	 * Link URLs read from the app config in init and returned by getWebViewHelpUrl by type code.
	 */
	String privacyUrl;
	String  termsOfUseUrl;
	String termsConditionsUrl;
	
	
	//Whether the item is clicked
	private boolean itemClicked = false;
	
	//For webview: default, terms & conditions, privacy policy, terms of use
	private final int DEFAULT = 1;
	/**
	 * Type codes passed to setWebViewHelpVisibility and getWebViewHelpUrl; DEFAULT maps to a fixed
	 * page address.
	 */
	private final int TERMS_AND_CONDITIONS = 2;
	private final int PRIVACY_POLICY = 3;
	private final int TERMS_OF_USE = 4;

	
	/**
	 * Fills the lists at once if the host already has its topics; otherwise it asks the host to
	 * load them. The cast assumes the host is an InfoActivity; any other host makes it throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		
		/*Show help list data
		If the InfoHelpFragment onAttach Event is called when the Info data is already loaded then show the 
		help list data in InfoHelpFragment
		*/
		if(( (InfoActivity) getActivity()).infohelpTopicsList != null)
		{
			updateFragment();
		}
		
		/*
		If the InfoHelpFragment onAttach Event is called before the Info data is loaded then request the Info
		data from the activity
		*/
		else
		{
			((InfoActivity)getActivity()).requestData();
			
		}
		
		super.onAttach(activity);
	}
	
	/**
	 * The order matters: getUiControls must run before init and bindListeners, because both
	 * dereference the views it finds. The local requestData does nothing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent and not attached, so the framework attaches the returned view
		// itself.
		View root = inflater.inflate(R.layout.info_help_fragment, null, false); 
		getUiControls(root);
		init();
		bindListeners();
		requestData();
		
		return root;
	}
	
	/**
	 * Detaches listeners and adapters and drops references to views, adapters, URLs and the topic
	 * list, so they are not held past destruction. The null checks are needed because the
	 * tablet-only views stay null on phones.
	 */
	@Override
	public void onDestroy()
	{
		if(listView!=null)
		{
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
		}
		
		if(listViewQuestionAnswer!=null)
		{
			listViewQuestionAnswer.setOnItemClickListener(null);
			listViewQuestionAnswer.setAdapter(null);
		}
		
		if(menu!= null)
		{
			menu.setOnClickListener(null);
		}
		
		if(termsAndConditions!= null)
		{
			termsAndConditions.setOnClickListener(null);
		}
		
		if(privacy != null)
		{
			privacy.setOnClickListener(null);
		}
		
		if(termsOfUse != null)
		{
			termsOfUse.setOnClickListener(null);
		}
		
		if(listViewFooter != null)
			Utils.clearDrawable(listViewFooter);
		
		// The list's adapter is not cleared here; only the listener and the field are dropped.
		if(mExpandableListView != null)
		{
			mExpandableListView.setOnItemClickListener(null);
			mExpandableListView = null;
		}
		
		if(mGroupCollection != null)
		{
			mGroupCollection.clear();
			mGroupCollection = null;
		}
		
		if(UrlCollection != null)
		{
			UrlCollection.clear();
			UrlCollection = null;
		}
		
		if(webViewPolicy != null)
		{
			// Asks the WebView to release what memory it can before the reference is dropped.
			webViewPolicy.freeMemory();
			webViewPolicy = null;
		}
		
		if(expList != null)
		{
			expList.setOnItemClickListener(null);
			expList = null;
		}
		
		helpTopicsList = null;
		helpListAdapter = null;
		helpListQuestionAnswerAdapter = null;
		menu = null;
		termsAndConditions = null;
		privacy = null;
		termsOfUse = null;
		progressBar = null;
		listViewFooter = null;
		privacyUrl = null;
		privacyUrl = null;
		termsConditionsUrl = null;
		super.onDestroy();
	}

	/**
	 * The isTabletLayout resource flag decides which views exist: the two ListViews, the WebView
	 * and the feedback tab are looked up only on tablets. The link and footer views are looked up
	 * on both layouts.
	 */
	@Override
	public void getUiControls(View view)
	{
		menu = (Button) view.findViewById(R.id.menu);
		 mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
		if(getResources().getBoolean(R.bool.isTabletLayout))
		{
			listView = (ListView) view.findViewById(R.id.listview);
			listViewQuestionAnswer = (ListView) view.findViewById(R.id.listview_question_answer);
			webViewPolicy = (WebView) view.findViewById(R.id.webview_policy);
		}
		termsAndConditions = (TextView) view.findViewById(R.id.terms_conditions);
		privacy = (TextView) view.findViewById(R.id.privacy);
		termsOfUse = (TextView) view.findViewById(R.id.terms_of_use);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		listViewFooter = (ImageView) view.findViewById(R.id.listview_footer);
		
		//set fonts for terms, conditions, privacy & other options
		termsAndConditions.setTypeface(Utils.getPalatino_Italic());
		// All three links share the same italic font and greenish-yellow colour.
		termsAndConditions.setTextColor(getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
		privacy.setTypeface(Utils.getPalatino_Italic());
		privacy.setTextColor(getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
		termsOfUse.setTypeface(Utils.getPalatino_Italic());
		termsOfUse.setTextColor(getResources().getColor(R.color.oscar_greenish_yellow_7d755f));

		// The feedback tab is a tablet-only view and is forced visible here; on phones the footer
		// row of the expandable list holds the feedback link instead.
		if(getResources().getBoolean(R.bool.isTabletLayout)){
			feedbackTab = (TextView) view.findViewById(R.id.feedback_tab);
			feedbackTab.setTypeface(Utils.getPalatino_Italic());
			feedbackTab.setTextColor(getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
			feedbackTab.setVisibility(View.VISIBLE);
		}

		//Adding footer color
		listViewFooter.setBackgroundColor(getActivity().getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
		// Both the background and the image are set to the same colour, so the strip shows as a
		// solid bar.
		listViewFooter.setImageResource(R.color.oscar_greenish_yellow_7d755f);
	}

	/**
	 * Each value comes from a chained lookup on the "info" feature. optJSONObject returns null
	 * when "params" is absent, and the following opt call then throws NullPointerException. A
	 * non-string value throws ClassCastException at the cast.
	 */
	@Override
	public void init()
	{
		//initialize privacy and terms and conditions urls
		privacyUrl = (String) Utils.getAppConfig().getFeature("info").optJSONObject("params").opt("privacyPolicyLink");
		termsOfUseUrl = (String) Utils.getAppConfig().getFeature("info").optJSONObject("params").opt("globalTouLink");
		termsConditionsUrl = (String) Utils.getAppConfig().getFeature("info").optJSONObject("params").opt("oscarsTacLink");
		
		//Set privacy text
		String pri = (String) Utils.getAppConfig().getFeature("info").optJSONObject("params").opt("privacyPolicyLabel");
		// The configured labels replace the layout text only when present; a missing label keeps
		// the layout default.
		if(pri != null){
			privacy.setText(pri);
		}

		//Set Term of use text
		String terms = (String) Utils.getAppConfig().getFeature("info").optJSONObject("params").opt("globalTouLabel");
		if (terms != null){
			termsOfUse.setText(terms);
		}
	}

	/**
	 * Handlers are attached only to views that exist on the current layout. The menu button is
	 * assumed to exist on both layouts.
	 */
	@Override
	public void bindListeners()
	{
		
		/* implement the OnItemClickListener callback */  
		if(listView!=null){
			// Tablet topic tap. It records the selection and redraws the topic list before
			// building a new answer adapter from the tapped topic's list. It then hides the
			// WebView and shows the answers, so the tap replaces any open terms page.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
					currentItem=pos;			        
					itemClicked=true;
					previousItem=currentItem;
					helpListAdapter.notifyDataSetChanged();
					listView.invalidate();
					// A fresh adapter is built on every tap; the previous one is dropped.
					helpListQuestionAnswerAdapter = new HelpListQuestionAnswerAdapter(getActivity().getBaseContext(), helpTopicsList.get(pos).getQuestionAnswerList());
					listViewQuestionAnswer.setAdapter(helpListQuestionAnswerAdapter);
					// The type code is ignored when hiding; DEFAULT only fills the parameter.
					setWebViewHelpVisibility(View.GONE, DEFAULT);
					setListViewVisibility(View.VISIBLE);
				}
			});
		}		
		
		//Opens Debug Activity when click on menu button
		menu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens DebugActivity from the menu button.
				Intent i = new Intent(getActivity(), DebugActivity.class);
				startActivity(i);
			}
		});
		
		//binds listeners to terms and conditions
		if(termsAndConditions !=null)
		{
			// Terms and conditions open inline in the WebView rather than in a dialog. The answer
			// list is hidden and the topic selection is cleared, so no topic row appears selected
			// while the page is shown. The colour hook called afterwards does nothing.
			termsAndConditions.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setListViewVisibility(View.GONE);
					setWebViewHelpVisibility(View.VISIBLE, TERMS_AND_CONDITIONS);
					unFocusListView();
					updateFocusColorOfTermsPrivacyOptions(R.color.white, 
							R.color.oscar_greenish_yellow_7d755f, 
							R.color.oscar_greenish_yellow_7d755f);
				}
			});
		}

		//binds listeners to privacy policy
		if(privacy !=null)
		{
			privacy.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Privacy opens in a WebDialog with the configured URL; cancelling the dialog
					// dismisses it.
					WebDialog dialog = new WebDialog(getActivity(), getWebViewHelpUrl(PRIVACY_POLICY));
	                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

	                    @Override
	                    public void onCancel(DialogInterface dialog) {

	                        dialog.dismiss();
	                    }
	                });
	                dialog.show();
				}
			});
		}

		// user feedback 
		if(getResources().getBoolean(R.bool.isTabletLayout) && feedbackTab !=null){
			// The feedback URL is read from the "feedback" feature at tap time, so it is not
			// cached like the info links. The tap is tracked before the browser intent starts. A
			// missing URL makes Uri.parse throw NullPointerException.
			feedbackTab.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) {
					String feedBackUrl = (String) Utils.getAppConfig().getFeature("feedback").optJSONObject("params").opt("siteFeedback");

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedBackUrl));
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"info:feedback-tap");
					startActivity(browserIntent);
				}
			});
		}
		
		//binds listeners to terms of use
		if(termsOfUse !=null)
		{
			termsOfUse.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Terms of use behaves like privacy, opening in a WebDialog with its own
					// configured URL.
					WebDialog dialog = new WebDialog(getActivity(), getWebViewHelpUrl(TERMS_OF_USE));
	                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

	                    @Override
	                    public void onCancel(DialogInterface dialog) {

	                        dialog.dismiss();
	                    }
	                });
	                dialog.show();
				}
			});
		}
	}
	
	/**
	 * Any value other than VISIBLE, INVISIBLE included, hides the answer list with GONE.
	 */
	private void setListViewVisibility(int visibility)
	{
		if(visibility == View.VISIBLE)
		{
			listViewQuestionAnswer.setVisibility(View.VISIBLE);
		}
		else
		{
			listViewQuestionAnswer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hook for updating the focus color of the terms and conditions, privacy policy & terms of use options.
	 * Currently does nothing.
	 */
	public void updateFocusColorOfTermsPrivacyOptions(int colorTermsConditions, int colorPrivacy, int colorTermsOfUse)
	{
	}
	
	/**
	 * Sets currentItem to -1, which is outside every list position, then redraws the topic list so
	 * no row stays marked as current.
	 */
	private void unFocusListView()
	{
		currentItem=-1;
		helpListAdapter.notifyDataSetChanged();
		listView.invalidate();
	}

	/**
	 * Phone path: copies each topic into a GroupEntity, whose Name is the topic title, and each
	 * question/answer into a child item, then installs a new expandable adapter. Tablet path:
	 * installs the topic adapter and shows the first topic's answers.
	 */
	@Override
	public void updateFragment()
	{
		if(!getResources().getBoolean(R.bool.isTabletLayout))
		{
			helpTopicsList = ((InfoActivity) getActivity()).infohelpTopicsList;
			mGroupCollection = new ArrayList<GroupEntity>();
			// Example: three topics give three groups here and, below, three placeholder groups,
			// so the adapter reports four group rows.
			int len = helpTopicsList.size();
			for (int i=0;i<len;i++)
			{
				GroupEntity ge = (new GroupEntity());
				HelpTopicsBean bean = helpTopicsList.get(i);
				ge.Name = (bean.getTitle());
				
				List<HelpQuestionAnswerBean> childList = bean.getQuestionAnswerList();
				int childCount = childList.size();
				for (int j=0; j<childCount; j++)
				{
					// The child is an inner-class instance, so it is created through its owning
					// group.
					GroupEntity.GroupItemEntity gi = ge.new GroupItemEntity();
					HelpQuestionAnswerBean cBean = childList.get(j);
					gi.Name = (cBean.getQuestion());
					gi.Answer=(cBean.getAnswer());
					ge.GroupItemCollection.add(gi);
				}
				mGroupCollection.add(ge);
			}
			
			// The placeholders carry only a name and are sized to match the topic count.
			UrlCollection = (new ArrayList<GroupEntity>());
	        for (int i=0;i<len;i++)
	        {	
	        GroupEntity ui = (new GroupEntity());
	        ui.Name=("Group" + i);	    
	        UrlCollection.add(ui);
	        }
			
			// The adapter keeps the same list objects that onDestroy later clears.
			ExpandableListAdapter adapter = new ExpandableListAdapter(
					getActivity().getBaseContext(), mExpandableListView,mGroupCollection,UrlCollection);		
			mExpandableListView.setAdapter(adapter);	
		}
		else{
			helpTopicsList = ((InfoActivity) getActivity()).infohelpTopicsList;
			helpListAdapter = new HelpListAdapter(getActivity().getBaseContext(), helpTopicsList);
			listView.setAdapter(helpListAdapter);
			// get(0) requires at least one topic; an empty list throws IndexOutOfBoundsException.
			helpListQuestionAnswerAdapter = new HelpListQuestionAnswerAdapter(getActivity().getBaseContext(), helpTopicsList.get(0).getQuestionAnswerList());
			listViewQuestionAnswer.setAdapter(helpListQuestionAnswerAdapter);
		}		
	}

	/**
	 * Method to set the WebView Visibility
	 * 
	 */
	private void setWebViewHelpVisibility(int visibility, int type)
	{
		// When shown, the WebView gets a transparent background and a new client that shows the
		// progress bar when a page starts and hides it when the page finishes. The page URL for
		// the type code is then loaded. JavaScript is switched on right after the load call.
		if(visibility == View.VISIBLE)
		{
			if (webViewPolicy != null) {
				webViewPolicy.setVisibility(View.VISIBLE);
				// Colour 0 is fully transparent, so the fragment background shows through the page
				// area.
				webViewPolicy.setBackgroundColor(0);
				webViewPolicy.setWebViewClient(new WebViewClient()
	    	     {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon)
					{
						if (progressBar != null) {
							progressBar.setVisibility(View.VISIBLE);
						}
						super.onPageStarted(view, url, favicon);
					}
	    	    	 
					@Override
					public void onPageFinished(WebView view, String url)
					{
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						super.onPageFinished(view, url);
					}
	    	     });

				webViewPolicy.loadUrl(getWebViewHelpUrl(type));
				webViewPolicy.getSettings().setJavaScriptEnabled(true);
			}
		}
		else
		{
			webViewPolicy.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a type code to its URL. Any code outside the four known ones returns null, as does a
	 * link missing from the config.
	 */
	private String getWebViewHelpUrl(int type)
	{
		String url = null;
		switch (type)
		{
			case TERMS_AND_CONDITIONS:
				url = termsConditionsUrl;
				break;
	
			case PRIVACY_POLICY:
				url = privacyUrl;
				break;
	
			case TERMS_OF_USE:
				url = termsOfUseUrl;
				break;
			case DEFAULT:
				url = "http://awards.example/index";
				break;
		}
		return url;
	}
	
	@Override
	public void requestData()
	{

	}
	
	/**
	 * Adapter responsible for displaying the list.
	 * 
	 * @see BaseExpandableListAdapter
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter
	{
		private Context mContext;
		private ExpandableListView mExpandableListView;
		private List<GroupEntity> mGroupCollection;
		private List<GroupEntity> urlcollection;
		private LayoutInflater mInflater;
		/**
		 * View type codes: EXPANDED_ITEM (0) for topic rows and url_ITEM (1) for the footer row.
		 * getGroupView inflates by these.
		 */
		private static final int url_ITEM=1;
		private static final int EXPANDED_ITEM=0;
		/**
		 * One flag per topic group, sized at construction; only written by the listeners that
		 * setListEvent registers.
		 */
		private int[] groupStatus;
		public ExpandableListAdapter(Context pContext,
				ExpandableListView pExpandableListView,
				List<GroupEntity> pGroupCollection,List<GroupEntity> urlcollection) {
			mContext = pContext;
			mGroupCollection = pGroupCollection;
			mExpandableListView = pExpandableListView;			
			groupStatus = new int[mGroupCollection.size()];
			this.urlcollection=urlcollection;
			mInflater = LayoutInflater.from(mContext);
			int Length = mGroupCollection.size() ;
			
		}
		
		/**
		 * Once registered, these listeners set a group's flag to 1 when it expands and to CLICKED
		 * (0) when it collapses.
		 */
		private void setListEvent()
		{
			mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					groupStatus[groupPosition] = 1;
				}
			});
			mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					groupStatus[groupPosition] = CLICKED;
				}
			});
		}
		
		@Override
		public String getChild(int groupPosition, int childPosition) {
			return mGroupCollection.get(groupPosition).GroupItemCollection
					.get(childPosition).Name;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		/**
		 * Positions below the topic count are topic rows and the single position past them is the
		 * footer. Example: with 5 topics, positions 0 to 4 return 0 and position 5 returns
		 * url_ITEM.
		 */
		@Override
		public int getGroupType(int groupPosition) {
			int DEFAULT = 0; 
			if (groupPosition < mGroupCollection.size())
			{
				return DEFAULT;
			} 
			else 
			{
				return url_ITEM;
			}
		}
		public static final int NO_CLICK  = -1;
		public static final int CLICKED    = 0;
			
		@Override
		public int getGroupTypeCount() {
			return 3; 
		}

		/**
		 * Caches the question and answer TextViews in the row's tag, so a reused row skips
		 * findViewById.
		 */
		class ChildHolder 
		{
	        TextView title;
	        TextView answer;

			public void destroyChildHolder() 
			{
		      if(title != null)
		        title = null;
		      if(answer != null)
		        answer = null;
		    }
			
	    }

		/**
		 * Reuses a recycled row when one is given, then restyles it on every call. The question is
		 * uppercased in bold yellowish text and the answer is shown in white book text.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			ChildHolder childHolder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.help_list_question_answer_item, null);
				  
				childHolder = new ChildHolder();
				childHolder.title = (TextView) convertView.findViewById(R.id.itemQuestion);
				childHolder.answer = (TextView) convertView.findViewById(R.id.itemAnswer);
				convertView.setTag(childHolder);
			}
			else
			{				
				childHolder = (ChildHolder) convertView.getTag();
			}
			
			childHolder.title.setTextColor(mContext.getResources().getColor(R.color.oscar_yellowish_efe0b6));
			childHolder.title.setTypeface(Utils.getNeutraface2Text_Bold());
			childHolder.title.setText(mGroupCollection.get(groupPosition).GroupItemCollection.get(childPosition).Name.toUpperCase());
			childHolder.answer.setTextColor(mContext.getResources().getColor(R.color.white));
			childHolder.answer.setTypeface(Utils.getNeutraface2Text_Book());
			childHolder.answer.setText(mGroupCollection.get(groupPosition).GroupItemCollection.get(childPosition).Answer);
			
			return convertView;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroupCollection.get(groupPosition).GroupItemCollection
					.size();
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			
			return mGroupCollection.get(groupPosition);
		}

		/**
		 * Example: 4 topics give 5 groups, the last being the footer row.
		 */
		@Override
		public int getGroupCount() {
			// one extra group for the footer row
			return (mGroupCollection.size() + 1);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		class GroupHolder 
		{
			TextView title, help;
			ImageView img;
			TextView feedback;
		}
		
		class Holder 
		{
	        TextView title;
	        ImageView arrow;
			
			public void destroyHolder() 
			{
		      if(title != null)
		        title = null;
		      if(arrow != null)
		      {
		        arrow.setImageBitmap(null);
		        arrow.setBackgroundDrawable(null);
		        arrow = null;
		      }
		    }
	    }
		
		/**
		 * Inflates a row by its group type when none is recycled. The footer branch rebuilds its
		 * GroupHolder and reattaches its feedback, privacy and terms handlers on every call. The
		 * topic branch sets the uppercased topic name and picks the style and arrow from
		 * isExpanded.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
		{			
			int which = getGroupType(groupPosition);
			if (convertView == null)
			{
				switch (which) 
				{
					case EXPANDED_ITEM:
						convertView = LayoutInflater.from(mContext).inflate(R.layout.help_list_item, parent, false);
						break;
				
					case url_ITEM:
						// The footer layout is inflated through the cached inflater, which was
						// built from the same context as the one the topic rows use.
						convertView = mInflater.inflate(R.layout.help_list_bottom, parent, false);
						break;
				}
			}
			// The footer row repeats the fragment's link behaviour: the feedback tap opens the
			// browser and is tracked, while privacy and terms of use open in WebDialogs with the
			// fragment's URLs.
			if (which == url_ITEM)
			{
				GroupHolder groupHolder = new GroupHolder();
				
				groupHolder.img = (ImageView) convertView.findViewById(R.id.listview_footer);
				groupHolder.img.setVisibility(View.VISIBLE);
				groupHolder.img.setBackgroundColor(getActivity().getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
				groupHolder.img.setImageResource(R.color.oscar_greenish_yellow_7d755f);
				
				groupHolder.feedback = (TextView) convertView.findViewById(R.id.feedback);
				groupHolder.feedback.setVisibility(View.VISIBLE);
				groupHolder.feedback.setTypeface(Utils.getPalatino_Bold_Italic());
				groupHolder.feedback.setTextColor(getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
				if(groupHolder.feedback != null){
					groupHolder.feedback.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							String feedBackUrl = (String) Utils.getAppConfig().getFeature("feedback").optJSONObject("params").opt("siteFeedback");

							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedBackUrl));
							TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"info:feedback-tap");
							startActivity(browserIntent);
						}
					});
				}

				// The footer's labels are looked up by the privacy and terms_of_use IDs inside the
				// footer row, not the fragment's own link views.
				groupHolder.title = (TextView) convertView.findViewById(R.id.privacy);
				groupHolder.help = (TextView) convertView.findViewById(R.id.terms_of_use);

				//Set text
				String pri = (String) Utils.getAppConfig().getFeature("info").optJSONObject("params").opt("privacyPolicyLabel");
				if(pri != null){
					groupHolder.title.setText(pri);
				}

				String terms = (String) Utils.getAppConfig().getFeature("info").optJSONObject("params").opt("globalTouLabel");
				if (terms != null){
					groupHolder.help.setText(terms);
				}
				
				groupHolder.title.setTypeface(Utils.getPalatino_Bold_Italic());
				groupHolder.title.setTextColor(getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
				groupHolder.help.setTypeface(Utils.getPalatino_Bold_Italic());
				groupHolder.help.setTextColor(getResources().getColor(R.color.oscar_greenish_yellow_7d755f));
				if(groupHolder.title != null)
				{
					groupHolder.title.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{	
		                    WebDialog dialog = new WebDialog(getActivity(), getWebViewHelpUrl(PRIVACY_POLICY));
		                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
		                        @Override
		                        public void onCancel(DialogInterface dialog) {
	
		                            dialog.dismiss();
		                        }
		                    });
		                    dialog.show();
						}
					});
				}
				if(groupHolder.help != null)
				{
					groupHolder.help.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							WebDialog dialog = new WebDialog(getActivity(), getWebViewHelpUrl(TERMS_OF_USE));
		                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
		                        @Override
		                        public void onCancel(DialogInterface dialog) {
	
		                            dialog.dismiss();
		                        }
		                    });
		                    dialog.show();							
						}
					});
				}
				
				convertView.setTag(groupHolder);
				GroupHolder tag = (GroupHolder)convertView.getTag();
			}
			// Topic rows build a new Holder on each call instead of reading the row tag.
			if (which == EXPANDED_ITEM) 
			{
				Holder holder = new Holder();
				holder.title = (TextView) convertView.findViewById(R.id.itemName);
				holder.title.setText(mGroupCollection.get(groupPosition).Name.toUpperCase());	        	
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_right);
				// An expanded group shows white text with an up arrow; a collapsed one shows
				// yellowish text with a down arrow.
				if(isExpanded)
				{
					holder.title.setTypeface(Utils.getNeutraface2Text_Bold());
					holder.title.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_arrow_up));
				}
				else
				{
					holder.title.setTypeface(Utils.getNeutraface2Text_Bold());
					holder.title.setTextColor(mContext.getResources().getColor(R.color.oscar_yellowish_efe0b6));
					holder.arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_arrow_down));
				}
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}	
	}
	
}
