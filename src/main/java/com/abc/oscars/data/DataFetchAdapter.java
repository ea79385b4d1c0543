/*
 * Implements every DataFetchListener callback as an empty method. A caller can subclass it,
 * override only the callbacks it needs, and have all other results ignored. The class is not
 * abstract, so a plain instance is a valid listener that drops every result.
 * CacheManager.loadSupportedFeatures asks for this type rather than the interface.
 */
package com.abc.oscars.data;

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
import com.abc.oscars.data.listeners.DataFetchListener;

import java.util.List;

import org.json.JSONObject;

import twitter4j.Status;

public class DataFetchAdapter implements DataFetchListener {

	/**
	 * Progress reports are ignored unless overridden; the caller decides the percentage scale.
	 */
	@Override
	public void progress(int percentage) {

	}

	@Override
	public void fetchedVideoPlaylist(List<VideoBean> videoList) {
	}

	@Override
	public void fetchedAppConfig(AppConfig config) {

	}

	@Override
	public void fetchedNominationList(BallotNomineeList ballots) {

	}

	/**
	 * Receives the same AppConfig type as fetchedAppConfig. An override must tell the two results
	 * apart by which callback fired, not by argument type.
	 */
	@Override
	public void fetchedSupportedFeatures(AppConfig config) {

	}

	@Override
	public void fetchedAppState(AppStateBean config) {

	}

	@Override
	public void fetchedFriendsList(List<FriendBean> data) {

	}

	@Override
	public void fetchedFriendsBallot(FriendsBallotBean data) {

	}

	@Override
	public void savedUserPicks() {

	}

	@Override
	public void fetchedWinnerList(WinnerList data) {

	}

	@Override
	public void fetchedVideoCategories(List<VideoCategoryBean> data) {

	}

	@Override
	public void fetchedVideoById(VideoBeanById data) {

	}

	@Override
	public void fetchedMyPicks(List<MyPicksBean> data) {

	}

	@Override
	public void fetchedGeoLocation(JSONObject data) {

	}

	@Override
	public void fetchedHomeScreenData(HomeDataBean data) {

	}

	/**
	 * Receives twitter4j Status objects directly, so subclasses that override it depend on that
	 * library.
	 */
	@Override
	public void fetchedTwitterFeeds(List<Status> data) {

	}

	@Override
	public void fetchedBackStage(BackStageBean data) {

	}

	/**
	 * Shares FriendsBallotBean with fetchedFriendsBallot; only the callback used separates the two
	 * results.
	 */
	@Override
	public void fetchedUserBallot(FriendsBallotBean ballot) {

	}

	/**
	 * Both gallery callbacks take PhotoGalleryBean, and overriding one leaves the other a no-op.
	 */
	@Override
	public void fetchRedCarpetList(PhotoGalleryBean data) {

	}

	@Override
	public void fetchOtherCarpetList(PhotoGalleryBean data) {

	}

	@Override
	public void fetchedPhotoListCategories(List<PhotoDetailsBean> data) {

	}
	
	
	@Override
	public void fetchedAEGTickerBean(AEGTickerBean aegTickerBean) {
		
	}

	@Override
	public void fetchedFrequentlyAskedQuestions(List<HelpTopicsBean> faqList) {
		
	}

}
