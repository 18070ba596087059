package com.garlelio.beans;

/** Class for the retractable banner. */
public class BanniereRetractable extends Banniere
{
	/**
	 * Null until set; there is no default text.
	 */
	private String texte;

	/** @param texte = the text to display. */
	public void setTexte(String texte)
	{
		this.texte = texte;
	}

	/** @return the displayed text. */
	public String getTexte()
	{
		return texte;
	}
}
