package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.SeasonCellWrapper;

/**
 * Season cell: name, episode count with years, and a bullet shown only for seasons that have
 * episodes.
 */
public class SeasonCellView extends RelativeLayout implements ItemView
{
	private ImageView puce;
	private TextView name;
	private TextView description;
	private String seasonEpisodes;
	
	public static String broadcastViewId = "seasonview";
	
	//contructeur associe a notre layout d'item.
	public SeasonCellView(Context context)
	{
		super(context);
	}

	public SeasonCellView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SeasonCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Prépare l'objet à l'affichage. On prend les instances de nos différents éléments.
	 */
	public void prepareItemView()
	{
		this.name = (TextView) findViewById(R.id.mySeasonName);
		this.description = (TextView) findViewById(R.id.mySeasonDesc);

		this.puce = (ImageView) findViewById(R.id.puceJaune);
	}

	/**
	 * Affecte à notre réutilisation la donnée à afficher
	 */
	public void setObject(ItemViewWrapper item)
	{
		final SeasonCellWrapper object = (SeasonCellWrapper) item;
		this.seasonEpisodes = object.getSeasonEpisodes();
		
		// Color and bullet are reset on every bind because reused cells may carry the black,
		// hidden state from an entry without episodes.
		this.name.setTextColor(getResources().getColor(R.color.blue_link));
		this.puce.setVisibility(View.VISIBLE);
		
		// Season number "0" shows the out-of-season label instead of "Season 0".
		if(object.getSeasonNumber() != null && object.getSeasonNumber().equals("0"))
		{
			this.name.setText(getResources().getString(R.string.outOfSeason));
		}
		else
		{
			this.name.setText(getResources().getString(R.string.season) + " " + object.getSeasonNumber());
		}
		
		if(object.getSeasonEpisodes() != null)
		{	
			if(object.getYearStart() != null)
			{
				// A null end year is left out, for example "10 episodes (2004)".
				this.description.setText(object.getSeasonEpisodes() + " " + getResources().getString(R.string.episodes)
						+ " (" + object.getYearStart() + (object.getYearEnd() == null ? "" : " - " + object.getYearEnd()) + ")");
			}
			else
			{
				this.description.setText(object.getSeasonEpisodes() + " " + getResources().getString(R.string.episodes));
			}
		}
		else
		{
			// Entries without an episode count are shown in black with no bullet.
			this.name.setTextColor(getResources().getColor(R.color.black));
			this.puce.setVisibility(View.GONE);
			if(object.getYearStart() != null)
			{
				this.description.setText("(" + object.getYearStart() + (object.getYearEnd() == null ? "" : " - " + object.getYearEnd()) + ")");
			}
			else
			{
				this.description.setText("");
			}
		}
	}

	/** 
	 * Get l'identifiant de notre layout.
	 * Cette fonction permet d'associer un layout à un élément de la liste.
	 * @return Identifiant tampon.
	 */
	public String getViewId()
	{
		return broadcastViewId;
	}
}
