package com.abc.oscars.data.bean;

import java.util.List;
import java.util.Map;

/**
 * Answer of the getBallot API: one ballot per user found, in the order asked for.
 */
public class FriendsBallotBean {
	private List<BallotBean> response;
	private boolean isPublic;

	public static class BallotBean {
		private String id;
		private Map<String, String> ballot;

		/**
		 * The user's alternate key.
		 */
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * Category id to the picked nominee's id.
		 */
		public Map<String, String> getBallot() {
			return ballot;
		}
		public void setBallot(Map<String, String> ballot) {
			this.ballot = ballot;
		}
	}

	public List<BallotBean> getResponse() {
		return response;
	}
	public void setResponse(List<BallotBean> response) {
		this.response = response;
	}
	/**
	 * The ballot at index, or null when there is none.
	 */
	public Map<String, String> getBallot(int index) {
		if (response == null || index >= response.size()) {
			return null;
		}
		return response.get(index).getBallot();
	}
	public boolean isPublic() {
		return isPublic;
	}
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
}
