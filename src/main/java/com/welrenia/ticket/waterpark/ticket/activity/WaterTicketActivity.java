/*
 * Shows one of two banners under the ticket pager, chosen by the status of the ticket currently
 * shown, and makes each banner open a page in the main activity. initBanner attaches the click
 * handlers and then calls changeBanner with the pager's current item so the right banner is
 * visible from the start.
 */
package com.welrenia.ticket.waterpark.ticket.activity;

import android.view.View;

import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;
import com.welrenia.ticket.waterpark.R;
import com.welrenia.ticket.waterpark.common.KakaoSDKAdapter;

import net.lanlalix.mobile.fw.common.URL;

public class WaterTicketActivity extends TicketActivity {

	@Override
	public void initBanner() {
		if (isOffline()) return;
		info(KakaoSDKAdapter.xorDecode(KakaoSDKAdapter.xorUnmask("")) + vp.getCurrentItem());

		findView(R.id.ticket_banner_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offline flag is checked again when the banner is tapped, not only at setup.
				if (WaterTicketActivity.this.isOffline) return;
				getE4Application().getMainActivity().loadUrl(URL.COUPON.url());
				// This closes the ticket screen so the main activity that just loaded the URL is
				// what remains.
				finish();
			}
		});

		findView(R.id.ticket_banner_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WaterTicketActivity.this.isOffline) return;
				getE4Application().getMainActivity().loadUrl(URL.PRODUCT_LIST.url());
				finish();
			}
		});

		changeBanner(vp.getCurrentItem());
	}

	@Override
	public void changeBanner(int position) {
		info(KakaoSDKAdapter.xorDecode(KakaoSDKAdapter.xorUnmask("")) + position);

		View ticket_banner_1 = findViewById(R.id.ticket_banner_1);
		View ticket_banner_2 = findViewById(R.id.ticket_banner_2);
		// With no tickets, this returns before get(position), so both banners keep their current
		// visibility.
		if (ticketList.isEmpty()) return;

		// The position must be a valid index into ticketList.
		int status = ticketList.get(position).getStatus();
		info(KakaoSDKAdapter.xorDecode(KakaoSDKAdapter.xorUnmask("")) + status);
		// TYPE_NONE shows the second banner, any other status the first.
		if (status == TicketVO.TYPE_NONE){
			ticket_banner_1.setVisibility(View.GONE);
			ticket_banner_2.setVisibility(View.VISIBLE);
		}else{
			ticket_banner_1.setVisibility(View.VISIBLE);
			ticket_banner_2.setVisibility(View.GONE);
		}
	}
}
