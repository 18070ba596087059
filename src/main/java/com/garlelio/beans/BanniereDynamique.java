package com.garlelio.beans;

/**
 *          Class for a dynamic banner.
 */
public class BanniereDynamique extends Banniere
{
	/**
	 * All timing and flag values below are kept as strings exactly as received; none is converted
	 * or range-checked in this class.
	 */
	private String bannerdyn;
	private String lbannersize;
	private String dynamic_html;
	private String clicdyn;
	private String timer;
	private String timerdelay;
	/**
	 * Separate from the field of the same name in the expandable subclass; the two are not shared
	 * through the base class.
	 */
	private String lbanner;
	private String text;
	/**
	 * Stored as text, not boolean, so any "true"/"false" style interpretation happens where it is
	 * read.
	 */
	private String auto_load;
	private String idFormat;

	/**
	 * 
	 * @return buffer container id corresponding to the format to display
	 */
	public String getIdFormat()
	{
		// Null until set; callers that look up a container by this id must handle that case.
		return idFormat;
	}

	/**
	 * 
	 * @param idFormat
	 *            = Id of the buffer format (where to display the banner)
	 */
	public void setIdFormat(String idFormat)
	{
		this.idFormat = idFormat;
	}

	/** @return URL of the dynamic banner */
	public String getBannerdyn()
	{
		return bannerdyn;
	}

	/**
	 * @param bannerdyn
	 *            = URL of the banner
	 */
	public void setBannerdyn(String bannerdyn)
	{
		this.bannerdyn = bannerdyn;
	}

	/** @return Specified format */
	public String getLbannersize()
	{
		return lbannersize;
	}

	/** @param lbannersize = Specified format */
	public void setLbannersize(String lbannersize)
	{
		this.lbannersize = lbannersize;
	}

	/** @return the dynamic HTML. */
	public String getDynamic_html()
	{
		return dynamic_html;
	}

	/**
	 * @param dynamicHtml
	 *            = Dynamic HTML to add in the object.
	 */
	public void setDynamic_html(String dynamicHtml)
	{
		dynamic_html = dynamicHtml;
	}

	/** @return Url to associate with a clic on the banner. */
	public String getClicdyn()
	{
		return clicdyn;
	}

	/** @param clicdyn = URL to associate with a clic on the banner. */
	public void setClicdyn(String clicdyn)
	{
		this.clicdyn = clicdyn;
	}

	/** @return Initial delay before use of this object. */
	public String getTimer()
	{
		// Unparsed string; a non-numeric value only fails where it is converted.
		return timer;
	}

	/** @param timer = Initial delay before use of this object. */
	public void setTimer(String timer)
	{
		this.timer = timer;
	}

	/** @return the refresh delay. */
	public String getTimerdelay()
	{
		// Unparsed string, like the initial timer.
		return timerdelay;
	}

	/** @param timerdelay = Refresh delay. */
	public void setTimerdelay(String timerdelay)
	{
		this.timerdelay = timerdelay;
	}

	/** @param lbanner = URL of the local banner */
	public void setLbanner(String lbanner)
	{
		this.lbanner = lbanner;
	}

	/** @return the local banner */
	public String getLbanner()
	{
		return lbanner;
	}

	/** @param text = the text to display. */
	public void setText(String text)
	{
		this.text = text;
	}

	/** @return The text to display */
	public String getText()
	{
		return text;
	}

	/** @param auto_load Set auto-load. */
	public void setAuto_load(String auto_load)
	{
		this.auto_load = auto_load;
	}

	/** @return the auto-load setting */
	public String getAuto_load()
	{
		return auto_load;
	}
}
