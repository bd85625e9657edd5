/*
 * Implements ViewPager.OnPageChangeListener with all three callbacks empty, so registering it
 * changes nothing in how the pager behaves.
 */
package com.belralix.infobierzo;

import android.support.v4.view.ViewPager;

// Escucha los cambios de página del pager de la portada; el temporizador lee la página del propio pager
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
