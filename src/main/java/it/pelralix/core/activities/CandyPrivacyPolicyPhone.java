/*
 * Phone layout of the privacy screen. After the page loads it hides the consent group when opened
 * from edit. While the user scrolls it toggles only the close and scroll-down containers and
 * leaves the bottom panel alone. Once all consents are answered it scrolls to the very end after
 * 300 ms, bringing the confirm button into view.
 */
package it.pelralix.core.activities;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import it.pelralix.core.R;

@SuppressWarnings("CanBeFinal")
public class CandyPrivacyPolicyPhone extends CandyPrivacyPolicy {

	@Override
	protected void webCompleted() {
		if (fromEdit) consentGroup.setVisibility(View.GONE);
	}
	@Override
	protected void checkIfScrolled() {
		LinearLayout content = (LinearLayout) findViewById(R.id.privacy_scroll_content);
		int cHeight = content.getHeight();

		boolean atBottom = scrollview.getScrollY() + scrollview.getHeight() >= cHeight;
		if (atBottom || showedClose) {
			showedClose =true;
			if (fromEdit) closeContaiener.setVisibility(View.VISIBLE);
			scrollDownContaiener.setVisibility(View.GONE);
		} else {
			closeContaiener.setVisibility(View.GONE);
			scrollDownContaiener.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void checkboxChanged() {
		super.checkboxChanged();
		if(privacyValue == 1 &&
				flurryValue != -1 &&
				marketValue != -1) {

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 300);

		}
	}



}
