/*
 * Success screen that reuses CommSuccessActivity and reports card type 6 to it.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

import com.midanor.hzmetro.metro.intercon.ui.CommSuccessActivity;

public class WenZhouOpenCardSuccessActivity extends CommSuccessActivity {

	@Override
	public int cardTpye(){
		return 6;
	}
}
