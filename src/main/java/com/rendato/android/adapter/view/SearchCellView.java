package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.SearchCellWrapper;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.custom.WebImageView;

/**
 * Search result cell with title, optional description, poster and separator.
 */
public class SearchCellView extends RelativeLayout implements ItemView
{
	private TextView title;
	private TextView descr;
	private View	 separator;
	private WebImageView poster;
	private ImageView	shadow;

	private static String viewId = "searchview";
	/**
	 * Static so the poster width seen on one cell is remembered by all cells; a theater cell
	 * zeroes the width and later non-theater cells restore it from here.
	 */
	private static int width = 0;

	//contructeurs associes a nos layout d'item.
	public SearchCellView(Context context)
	{
		super(context);
	}

	public SearchCellView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SearchCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Prépare l'objet à l'affichage. On prend les instances de nos différents éléments.
	 */
	public void prepareItemView()
	{
		title		= (TextView)	findViewById(R.id.title);
		descr 		= (TextView)	findViewById(R.id.description);
		poster 		= (WebImageView)findViewById(R.id.moviePoster);
		shadow 		= (ImageView)   findViewById(R.id.shadow);
		separator 	= 				findViewById(R.id.separator);
	}

	public void setTitle2Lines()
	{
		this.title.setMaxLines(2);
	}

	/**
	 * Affecte à notre réutilisation la donnée à afficher
	 */
	public void setObject(ItemViewWrapper item)
	{
		SearchCellWrapper wrapper = (SearchCellWrapper) item;

		title.setText(wrapper.getTitle());
		// Without a description the title may use two lines; the else resets to one line because
		// cells are reused.
		if(wrapper.getDescr() == null)
		{
			//Pas de description : le titre peut prendre deux lignes.
			descr.setVisibility(View.GONE);
			title.setMaxLines(2);
		}
		else
		{
			//Sinon nous resettons.
			title.setMaxLines(1);
			descr.setVisibility(View.VISIBLE);
			descr.setText(wrapper.getDescr());
		}

		//si on n'a pas affaire a un ciné, on affiche l'affiche
		if (!(wrapper.getBean() instanceof Theater))
		{
			poster.setVisibility(View.VISIBLE);
			shadow.setVisibility(View.VISIBLE);
			if(width != 0)poster.getLayoutParams().width = width;
			poster.loadImage(wrapper.getPosterUrl());
		}
		else
		{
			poster.setVisibility(View.INVISIBLE);
			// Saves the real width only when it is not already zero, so a second theater cell in a
			// row does not overwrite it with 0.
			if(poster.getLayoutParams().width != 0)
				width = poster.getLayoutParams().width;
			poster.getLayoutParams().width = 0;
			shadow.setVisibility(View.INVISIBLE);
		}
		
		//Le separateur disparaît si on affiche item dernier de la liste
		if(wrapper.getIsLast())
		{
			separator.setVisibility(View.GONE);
		}
		else
		{
			separator.setVisibility(View.VISIBLE);
		}
		
		//Par defaut si il pas encore d'image.
		if(!poster.hasDefaultImage())poster.setDefaultImageResource(R.drawable.temp_image_search);
	}

	/** 
	 * Get l'identifiant de notre layout.
	 * Cette fonction permet d'associer un layout à un élément de la liste.
	 * @return Identifiant tampon.
	 */
	public String getViewId()
	{
		return viewId;
	}
}
