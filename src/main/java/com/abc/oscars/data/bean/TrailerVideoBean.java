/*
 * Declares an empty bean type with no fields or methods.
 */
package com.abc.oscars.data.bean;

public class TrailerVideoBean {
}
