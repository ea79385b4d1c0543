/*
 * Gathers one callback per kind of data request, each one handed the parsed result. An implementer
 * must define every method, even those for requests it never makes. Since results arrive on the
 * connection's worker thread, any work on views has to be passed over to the UI thread by the
 * implementer.
 */
package com.abc.oscars.data.listeners;

import com.abc.oscars.data.bean.AEGTickerBean;
import com.abc.oscars.data.bean.AppConfig;
import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.bean.BackStageBean;
import com.abc.oscars.data.bean.BallotNomineeList;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.data.bean.FriendsBallotBean;
import com.abc.oscars.data.bean.HelpTopicsBean;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.bean.MyPicksBean;
import com.abc.oscars.data.bean.PhotoDetailsBean;
import com.abc.oscars.data.bean.PhotoGalleryBean;
import com.abc.oscars.data.bean.VideoBean;
import com.abc.oscars.data.bean.VideoBeanById;
import com.abc.oscars.data.bean.VideoCategoryBean;
import com.abc.oscars.data.bean.WinnerList;

import java.util.List;

import org.json.JSONObject;

import twitter4j.Status;

/**
 * Results of the data layer's requests, delivered on the connection's worker thread.
 */
public interface DataFetchListener {

	/**
	 * Reports how far a running request has got, as a percentage.
	 */
	void progress(int percentage);

	void fetchedVideoPlaylist(List<VideoBean> videoList);

	void fetchedAppConfig(AppConfig config);

	void fetchedNominationList(BallotNomineeList ballots);

	/**
	 * Takes the same AppConfig type as fetchedAppConfig; which method fires tells the two requests
	 * apart.
	 */
	void fetchedSupportedFeatures(AppConfig config);

	void fetchedAppState(AppStateBean config);

	void fetchedFriendsList(List<FriendBean> data);

	/**
	 * The friends' ballots and the user's own ballot (fetchedUserBallot) both arrive as
	 * FriendsBallotBean; they are told apart only by the callback that fires.
	 */
	void fetchedFriendsBallot(FriendsBallotBean data);

	void savedUserPicks();

	void fetchedWinnerList(WinnerList data);

	void fetchedVideoCategories(List<VideoCategoryBean> data);

	void fetchedVideoById(VideoBeanById data);

	void fetchedMyPicks(List<MyPicksBean> data);

	void fetchedGeoLocation(JSONObject data);

	void fetchedHomeScreenData(HomeDataBean data);

	void fetchedTwitterFeeds(List<Status> data);

	void fetchedBackStage(BackStageBean data);

	void fetchedUserBallot(FriendsBallotBean ballot);

	/**
	 * These two gallery callbacks begin with "fetch" rather than "fetched", unlike the rest; both
	 * carry a PhotoGalleryBean.
	 */
	void fetchRedCarpetList(PhotoGalleryBean data);

	void fetchOtherCarpetList(PhotoGalleryBean data);

	void fetchedPhotoListCategories(List<PhotoDetailsBean> data);

	void fetchedAEGTickerBean(AEGTickerBean aegTickerBean);

	void fetchedFrequentlyAskedQuestions(List<HelpTopicsBean> faqList);
}
