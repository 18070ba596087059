package com.rendato.android.helper;

/**
 * Implementations receive switch events from ViewFlow through ViewSwitchListener, plus scroll
 * offsets through onScrolled.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to it.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * <p>
	 * The scroll position has changed. A indicator can use this to adapt its
	 * own appearance
	 * </p>
	 * 
	 * @param h
	 *            position in pixel
	 * @param v
	 *            position in pixel
	 * @param oldh
	 *            position in pixel
	 * @param oldt
	 *            position in pixel
	 */
	public void onScrolled(int h, int v, int oldh, int oldt);

}
