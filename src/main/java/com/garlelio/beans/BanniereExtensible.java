package com.garlelio.beans;

/**
 *          Class for an expandable banner.
 */
public class BanniereExtensible extends Banniere
{
	/**
	 * Only addition to the base banner; null when no large image was supplied.
	 */
	private String lbanner;

	/**
	 * @return the URL of the big banner.
	 */
	public String getLbanner()
	{
		return lbanner;
	}

	/** @param lbanner = URL of the big banner to associate. */
	public void setLbanner(String lbanner)
	{
		this.lbanner = lbanner;
	}
}
