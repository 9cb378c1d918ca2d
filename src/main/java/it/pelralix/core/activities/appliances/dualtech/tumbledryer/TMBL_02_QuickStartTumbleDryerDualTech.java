/*
 * Tumble-dryer quick start screen built on the washer quick start activity. It uses the dryer
 * layout and presenter, and rebuilds the recap card each time the presenter reports the last-run
 * program.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter.QuickStartTumbleDryerDTPresenter;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_02_QuickStartWasherDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.QuickStartWasherDTPresenter;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class TMBL_02_QuickStartTumbleDryerDualTech extends  WSHR_02_QuickStartWasherDualTech {

	
	@Override
	protected int getLayout() {
		return R.layout.activity_tumbledryer_dt_02_quickstart;
	}
	
	@Override
	protected QuickStartWasherDTPresenter getPresenter() {
		
		return QuickStartTumbleDryerDTPresenter.with(this);
	}
	
	@Override
	public void onProgramFound(String name, String header,String footer, Object... args) {

		// A previous recap card is removed first, so repeated calls replace the card rather than
		// stacking several on top of each other.
		if (recapView != null) {
			contentView.removeView(recapView);
		}
		// The card is inflated against contentView but not attached; it is then added explicitly
		// with full-size, centred frame params.
		recapView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.include_tumbledryerdt_quick_launch,contentView,false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		contentView.addView(recapView,params);

		TextView title = (TextView) recapView.findViewById(R.id.program_title);
		title.setText(name);
		CandyUIUtility.setFontCrosbell(title, getApplicationContext());
		

		//content
		StringBuilder builder = new StringBuilder(50);

		if (header!=null) {
			builder.append(header).append('\n');
		}

		// args come in pairs: option text, include flag
		if (args!=null&&args.length>0) {
			// Arguments are read two at a time, so an even count is expected. For example, ("Dry:
			// extra", true, "", false) appends only "Dry: extra" followed by a newline.
			for (int i=0;i<args.length;i=i+2) {

				String option = (String) args[i];
				boolean include = (boolean) args[i+1];

				if (include) builder.append(option).append('\n');
			}
		}

		// The header is appended whenever it is non-null, so an empty header still adds a leading
		// newline. The footer is added only when it is non-empty.
		if (!TextUtils.isEmpty(footer)) {
			builder.append(footer);
		}

		TextView line1 = (TextView) recapView.findViewById(R.id.line_1);
		line1.setText(builder.toString());
		CandyUIUtility.setFontCrosbell(line1, getApplicationContext());

		// The start and delayed-start buttons live inside the new card, so they are bound again on
		// every rebuild.
		startButtonContainer = recapView.findViewById(R.id.start_button);
		startButton = UICommonControls.initStartButton(startButtonContainer, this, this);

		startDelayButtonContainer = recapView.findViewById(R.id.startdelay_button);
		delayButton = UICommonControls.initStartDelayButton(startDelayButtonContainer, this, this);
		
		noProgContainer.setVisibility(View.GONE);

	}

}
