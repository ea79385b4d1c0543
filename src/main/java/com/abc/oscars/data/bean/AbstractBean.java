package com.abc.oscars.data.bean;

/**
 * Only declares Cloneable. It adds no fields or methods of its own.
 */
public abstract class AbstractBean implements Cloneable{
	

}
