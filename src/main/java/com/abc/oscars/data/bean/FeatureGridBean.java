package com.abc.oscars.data.bean;

/**
 * Holder for a grid feature's name and image URL.
 */
public class FeatureGridBean {
	
	String name;
	String imgaeUrl ;

	public String getName() {
		return name;
	}
	/**
	 * @param name the name of the Feature
	 */
	public void setName(String name) {
		this.name = name;
	}

}
