package com.rendato.android.bean;

/**
 * Type of a media, "type":{"code","$"}; code 31016 is a teaser.
 */
public class TypeBean extends GenericAllocineBean {

	/**
	 * Adds no fields; code and label come from GenericAllocineBean.
	 */
	private static final long serialVersionUID = -6044436981757125190L;

}
