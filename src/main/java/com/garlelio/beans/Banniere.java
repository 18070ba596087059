package com.garlelio.beans;

/**
 *          Generic class for a banner.
 */
public class Banniere
{
	/**
	 * Plain data holder with no validation: every field keeps its Java default (0 or null) until
	 * its setter is called, so readers must handle null strings.
	 */
	private int code;
	private String type;
	private int alid;
	private String banner;
	private String action;
	private String clic;
	/**
	 * Kept as the raw string received; nothing here parses it, so any unit or format check belongs
	 * to the caller.
	 */
	private String expire;
	private int tdid;
	private int did;

	/**
	 *          Constructor
	 */
	public Banniere()
	{
	}

	/** @return HTTP code. */
	public int getCode()
	{
		// Zero when never set, which callers cannot tell apart from an explicit zero.
		return code;
	}

	/** @return The type of this object. */
	public String getType()
	{
		return type;
	}

	/**
	 * @return the format id.
	 */
	public int getAlid()
	{
		return alid;
	}

	/**
	 * @return the URL of the associated banner.
	 */
	public String getBanner()
	{
		return banner;
	}

	/** @return the URL to redirect to if the user clics on banner. */
	public String getClic()
	{
		// May be rewritten in place by the display code, which adds a scheme, so later reads can
		// differ from the value first stored.
		return clic;
	}

	/**
	 * @return the duration before expiration of the banner.
	 */
	public String getExpire()
	{
		return expire;
	}

	/** @return the type of the action to do when clic on banner. */
	public String getAction()
	{
		// The display code calls equals on this value without a null check, so a banner with a
		// click action set needs a non-null action.
		return action;
	}

	/**
	 * @param code
	 *            = HTTP code.
	 */
	public void setCode(int code)
	{
		this.code = code;
	}

	/**
	 * @param type
	 *            = Type of this object.
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @param alid
	 *            = Format id of banner.
	 */
	public void setAlid(int alid)
	{
		this.alid = alid;
	}

	/**
	 * @param banner
	 *            = URL of the banner.
	 */
	public void setBanner(String banner)
	{
		this.banner = banner;
	}

	/**
	 * @param action
	 *            = Type of the action to do when clic on banner.
	 */
	public void setAction(String action)
	{
		this.action = action;
	}

	/**
	 * @param clic
	 *            = URL to associate with clic on banner.
	 */
	public void setClic(String clic)
	{
		this.clic = clic;
	}

	/**
	 * @param expire
	 *            = Duration before expiration of the banner.
	 */
	public void setExpire(String expire)
	{
		this.expire = expire;
	}

	/**
	 * @param tdid
	 *            = Banner type id.
	 */
	public void setTdid(int tdid)
	{
		this.tdid = tdid;
	}

	/**
	 * @return the id of the banner type.
	 */
	public int getTdid()
	{
		return tdid;
	}

	/**
	 * @param did
	 *            = Banner id
	 */
	public void setDid(int did)
	{
		this.did = did;
	}

	/**
	 * @return the id of the banner.
	 */
	public int getDid()
	{
		return did;
	}
}
