/*
 * Shows a banner ad as a list cell: on the first bind of each AdCellWrapper it picks ad ids by the
 * app's language and asks the SASBannerView in the layout to load an ad. prepareItemView does
 * nothing, so the banner is looked up at bind time.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.custom.AdSensaListener;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.DeviceManager;
import com.smartadserver.android.library.SASBannerView;

public class AdCellView extends LinearLayout implements ItemView {

	public String adViewId = "adview";
	
	public AdCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void prepareItemView() {
	}


	@Override
	public void setObject(ItemViewWrapper wrapper) {
		// Nothing is loaded when DeviceManager.sdk is below 8.
		if(DeviceManager.sdk >= 8) {
			AdCellWrapper adcell = ((AdCellWrapper) wrapper);
			// The flag lives on the wrapper, so binding the same wrapper again does not load a
			// second ad.
			if(adcell.isFirstLoading()) {
				adcell.setFirstLoading(false);
				
				SASBannerView mBannerView = (SASBannerView) findViewById(R.id.banner);
				
				String[] idsWithType = null;
				String idSite = null;
				// Portuguese, Spanish and German each get their own id helper and site id, tested
				// in that order; any other language falls through to the Allocine ones.
				if(AlloCineData.isPortuguese()) {
					idsWithType = AdServeurHelper.getIdAdorocinema(adcell.getActivity(), adcell.getType());
					idSite = AlloParam.AD_ADOROCINEMA_SITE_ID;
				} else if(AlloCineData.isSpanish()) {
					idsWithType = AdServeurHelper.getIdRendato(adcell.getActivity(), adcell.getType());
					idSite = AlloParam.AD_RENDATO_SITE_ID;
				} else if(AlloCineData.isGerman()) {
					idsWithType = AdServeurHelper.getIdFilmstarts(adcell.getActivity(), adcell.getType());
					idSite = AlloParam.AD_FILMSTARTS_SITE_ID;
				} else {
					idsWithType = AdServeurHelper.getIdAllocine(adcell.getActivity(), adcell.getType());
					idSite = AlloParam.AD_ALLOCINE_SITE_ID;
				}
					
				// The site id and the second array entry are parsed as ints, so non-numeric text
				// throws NumberFormatException; the array must hold at least two entries.
				mBannerView.loadAd(Integer.parseInt(idSite), idsWithType[0], Integer.parseInt(idsWithType[1]), true, "", new AdSensaListener.AdLoadingChecker(mBannerView));				
			}
		}
	}


	@Override
	public String getViewId() {
		return this.adViewId;
	}

}
