package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.SpinnerCellWrapper;
import com.rendato.android.bean.Term;

/**
* Cette layout va s'occuper d'afficher le spinnerCellView.
* Elle affiche le choix actuellement sélectionné dans une liste "Déroulante".
*/
public class SpinnerCellView extends RelativeLayout implements ItemView
{
	/**
	 * Not returned by getViewId, which returns "spinnerCell".
	 */
	public String spinnerViewId = "videoview";
	
	//Bean qui contiendra toutes les information concerant le spinner.
	private SpinnerCellWrapper wrapper;
	
	
	//contructeur associe a notre layout d'item.
	public SpinnerCellView(Context context)
	{
		super(context);
	}
	
	public SpinnerCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SpinnerCellView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Prépare l'objet à l'affichage. On prend les instances de nos différents éléments.
	 */
	public void prepareItemView()
	{
	}

	/**
	 * Affecte à notre réutilisation la donnée à afficher
	 */
	public void setObject(ItemViewWrapper item)
	{
		this.wrapper = (SpinnerCellWrapper) item;
		TextView texte = (TextView) findViewById(R.id.choiceText);
		//Si ce n'est pas le mode émissions, on prend le texte dans le tableau de ressources
		if(!wrapper.getIsEmissions())
		{
			// getAdapter is used as a string-array resource id, and getActual must be a valid
			// index into it or this throws.
			String[] strs = getResources().getStringArray(wrapper.getAdapter());
			String str = strs[wrapper.getActual()];
			texte.setText(str);
		}
		//sinon on affiche tout le texte du terme.
		else
		{
			// In shows mode, getActual is passed to AlloCineData.getActualShow and the returned
			// term's label is shown.
			Term term = AlloCineData.getActualShow(wrapper.getActual());
			texte.setText(term.getLabel());
		}
	}

	/**
	 * Get l'identifiant de notre layout.
	 * Cette fonction permet d'associer un layout à un élément de la liste.
	 * @return Identifiant tampon.
	 */
	public String getViewId()
	{
		return "spinnerCell";
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return super.onKeyUp(keyCode, event);
	}
}
