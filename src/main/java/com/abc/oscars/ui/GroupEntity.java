/*
 * Holds a named group with a caption string, an image view and a list of name/answer items, and
 * the constructor starts that list empty.
 */
package com.abc.oscars.ui;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity {

	public GroupEntity() {
		GroupItemCollection = new ArrayList<GroupItemEntity>();
	}

	public List<GroupItemEntity> GroupItemCollection;
	public String Name;
	public String botomElement;
	public ImageView img;
	public class GroupItemEntity {
		public String Name;
		public String Answer;
	}
}
