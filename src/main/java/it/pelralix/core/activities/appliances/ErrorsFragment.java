/*
 * Shows a list of appliance warnings. Each row has a dismiss button and, when the warning has an
 * error code entry, a hint button that opens a step-by-step suggestion panel. The warning list
 * comes from the fragment arguments and can be replaced by updateWith. The inner adapter reads the
 * errors field directly, so every replacement is followed by notifyDataSetChanged. The panel walks
 * currentWarning's suggestions by suggestionLevel: No advances, Yes dismisses the warning and
 * Close resets. Dismissals are reported to the host activity, which is also asked to close the
 * fragment once the list is empty.
 */
package it.pelralix.core.activities.appliances;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.interfaces.FragmentErrorInterface;
import it.pelralix.core.models.CandyErrorSuggestion;
import it.pelralix.core.models.appliances.CandyWarning;

import java.util.ArrayList;

public class ErrorsFragment extends Fragment implements View.OnClickListener {
	Context ctx;
	private ArrayList<CandyWarning> errors;
	private CandyErrorAdapter errorAdapter;
	private ListView listError;
	private ImageView imageHint;
	private TextView txtHint;
	private TextView txtIsSolved;
	private ImageButton imgBtnYes;
	private ImageButton imgBtnNo;
	private TextView lblYes;
	private TextView lblNo;
	private TextView txtClose;
	private View buttonsContainer;
	private View closeContainer;
	private View suggestionContainer;

	/**
	 * Warning whose suggestions are shown in the panel. A row's hint button sets it before
	 * tappedHint runs, and answering Yes dismisses it.
	 */
	private CandyWarning currentWarning;
	private ArrayList<CandyErrorSuggestion> suggestions;
	/**
	 * Zero-based index into suggestions of the step on screen. tappedHint and Close both reset it
	 * to 0.
	 */
	private int suggestionLevel;
	private Button buttonClose;
	private Bitmap hintBitmap;
	private TextView titleError;
	private View mainContainer;
	FragmentErrorInterface delegate;
	private ScrollView scroll;

	private EditText txtcol;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_errors, container, false);
		// The arguments must hold a Serializable list under "errors". A null list is allowed,
		// because the adapter then reports zero rows.
		this.errors = (ArrayList<CandyWarning>) this.getArguments()
				.getSerializable("errors");
		this.ctx = this.getActivity();

		this.initUI(view);
		// The host activity must implement FragmentErrorInterface, or this cast throws
		// ClassCastException.
		this.delegate = (FragmentErrorInterface) this.ctx;

		return view;
	}

	/**
	 * Replaces the list and refreshes only when the new list differs from the current one. Both
	 * null returns at once. One side null, a different size, or a new warning whose code is absent
	 * from the current list counts as a change. Example: current codes {E1,E2} and new {E2,E1}
	 * give no change; new {E1,E3} changes on E3. Only codes are compared, so a warning with the
	 * same code but other changed fields is not picked up.
	 */
	public void updateWith(ArrayList<CandyWarning> errors) {
		boolean change = false;
		if (this.errors == null && errors == null)
			return;
		if (this.errors == null && errors != null)
			change = true;
		if (!change && this.errors != null && errors == null)
			change = true;
		// Reached with both lists non-null, since every null combination has already returned or
		// set change.
		if (!change && this.errors.size() != errors.size())
			change = true;
		if (!change) {
			for (CandyWarning error : errors) {
				if (!containsError(this.errors, error)) {
					change = true;
					break;
				}
			}
		}
		if (change) {
			this.errors = errors;
			// The adapter is null if this runs before onCreateView has built the UI.
			if (this.errorAdapter != null)
				this.errorAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Matches by code with equals, so each warning in the searched list needs a non-null code.
	 */
	private boolean containsError(ArrayList<CandyWarning> errors,
			CandyWarning error) {
		for (CandyWarning cmpError : errors) {
			if (cmpError.code.equals(error.code))
				return true;
		}
		return false;
	}

	private void initUI(View view) {

		this.titleError = (TextView) view
				.findViewById(R.id.error_fragment_error_title);
		CandyUIUtility.setFontCrosbell(this.titleError, this.ctx);

		this.errorAdapter = new CandyErrorAdapter(ctx);
		this.listError = (ListView) view
				.findViewById(R.id.error_fragment_error_table);
		this.listError.setAdapter(this.errorAdapter);

		this.suggestionContainer = view
				.findViewById(R.id.error_fragment_suggestion_container);
		{
			this.txtHint = (TextView) view
					.findViewById(R.id.error_fragment_suggestion_hint_text);
			CandyUIUtility.setFontCrosbell(this.txtHint, this.ctx);
			this.imageHint = (ImageView) view
					.findViewById(R.id.error_fragment_suggestion_hint_image);

			this.txtIsSolved = (TextView) view
					.findViewById(R.id.error_fragment_suggestion_hint_lbl_issolved);
			CandyUIUtility.setFontCrosbell(this.txtIsSolved, this.ctx);

			this.imgBtnYes = (ImageButton) view
					.findViewById(R.id.error_fragment_suggestion_hint_imagebutton_yes);
			// Yes, No and Close share this fragment as listener, and onClick tells them apart by
			// view identity.
			this.imgBtnYes.setOnClickListener(this);
			this.lblYes = (TextView) view
					.findViewById(R.id.error_fragment_suggestion_hint_lbl_yes);
			CandyUIUtility.setFontCrosbell(this.lblYes, this.ctx);

			this.imgBtnNo = (ImageButton) view
					.findViewById(R.id.error_fragment_suggestion_hint_imagebutton_no);
			this.imgBtnNo.setOnClickListener(this);
			this.lblNo = (TextView) view
					.findViewById(R.id.error_fragment_suggestion_hint_txt_no);
			CandyUIUtility.setFontCrosbell(this.lblNo, this.ctx);

			this.closeContainer = view
					.findViewById(R.id.error_fragment_suggestion_hint_close_container);
			this.txtClose = (TextView) view
					.findViewById(R.id.error_fragment_suggestion_hint_lbl_close);
			CandyUIUtility.setFontCrosbell(this.txtClose, this.ctx);

			this.buttonClose = (Button) view
					.findViewById(R.id.error_fragment_suggestion_hint_button_close);
			this.buttonClose.setOnClickListener(this);

			this.buttonsContainer = view
					.findViewById(R.id.error_fragment_suggestion_buttons_container);
		}
		this.scroll = (ScrollView) view.findViewById(R.id.error_scroll_text);
	}

	@Override
	public void onClick(View v) {
		// Yes hides the panel and dismisses the warning. No moves to the next step and scrolls the
		// hint text back to the top. Close only hides the panel and resets the step. No cannot
		// pass the last step, because showSuggestionAtLevel hides the Yes/No buttons there.
		if (v == this.imgBtnYes) {
			this.suggestionContainer.setVisibility(View.GONE);
			this.dismissError(this.currentWarning);
		} else if (v == this.imgBtnNo) {
			this.suggestionLevel++;
			this.scroll.scrollTo(0, 0);
			this.showSuggestionAtLevel();
		} else if (v == this.buttonClose) {
			this.suggestionLevel = 0;
			this.suggestionContainer.setVisibility(View.GONE);
		}
	}

	private class CandyErrorAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context ctx;

		public CandyErrorAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			this.ctx = ctx;
		}

		@Override
		public int getCount() {
			if (errors != null)
				return errors.size();
			return 0;
		}

		@Override
		public CandyWarning getItem(int position) {
			return errors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled through a ViewHolder kept in the view tag, so child views are
			// looked up only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_error, parent,
						false);
				holder = new ViewHolder();
				holder.imgBtnClose = (ImageButton) convertView
						.findViewById(R.id.cell_error_imagebutton_close);
				holder.lblErrorMessage = (TextView) convertView
						.findViewById(R.id.cell_error_lbl_errormessage);
				CandyUIUtility.setFontCrosbell(holder.lblErrorMessage, this.ctx);
				holder.lblSuggerimenti = (TextView) convertView
						.findViewById(R.id.cell_error_lbl_suggest);
				CandyUIUtility.setFontCrosbell(holder.lblSuggerimenti, this.ctx);
				holder.imbBtnSuggerimenti = (ImageButton) convertView
						.findViewById(R.id.cell_error_imagebutton_suggest);
				holder.suggestContainer = convertView
						.findViewById(R.id.cell_error_suggest_container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CandyWarning error = this.getItem(position);

			String msg = error.getCodeAndClaim();
			// Falls back to the raw claim when getCodeAndClaim yields null.
			if (msg == null)
				msg = error.claim;

			holder.lblErrorMessage.setText(msg);
			// Listeners are set again on every bind because a recycled row may have shown another
			// position. The position is captured and getItem runs at tap time, so a tap acts on
			// whatever warning sits at that index then.
			holder.imgBtnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tappedError(getItem(position));
				}
			});

			holder.imbBtnSuggerimenti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentWarning = getItem(position);
					tappedHint();
				}
			});

			// Without an error code entry the hint area is hidden but keeps its space. This also
			// keeps tappedHint from reading a null entry.
			if (error.errorCodeEntry == null)
				holder.suggestContainer.setVisibility(View.INVISIBLE);
			else
				holder.suggestContainer.setVisibility(View.VISIBLE);

			return convertView;
		}

		private class ViewHolder {
			public TextView lblErrorMessage;
			public ImageButton imgBtnClose;
			public TextView lblSuggerimenti;
			public ImageButton imbBtnSuggerimenti;
			public View suggestContainer;
		}
	}

	/**
	 * Marks the warning, removes the first element equal to it from the list and notifies the
	 * host. It then asks the host to close this fragment when none remain, or refreshes the rows
	 * otherwise.
	 */
	private void dismissError(CandyWarning error) {
		error.dismissed = true;
		this.errors.remove(error);
		if (this.delegate != null)
			this.delegate.dismissed(error);
		if (this.errors.size() == 0) {
			if (this.delegate != null)
				this.delegate.closeError(this);
		} else
			this.errorAdapter.notifyDataSetChanged();
	}

	private int undismissedErrors(ArrayList<CandyWarning> errors) {
		int count = 0;
		for (CandyWarning error : errors) {
			if (!error.dismissed)
				count++;
		}
		return count;
	}

	public void tappedError(CandyWarning error) {
		this.dismissError(error);
	}

	/**
	 * Needs currentWarning and its errorCodeEntry to be set, which the row's hint button ensures.
	 * The panel always starts at the first suggestion.
	 */
	public void tappedHint() {
		this.suggestionLevel = 0;
		this.suggestionContainer.setVisibility(View.VISIBLE);
		this.suggestions = currentWarning.errorCodeEntry.suggestions;
		this.showSuggestionAtLevel();
	}

	/**
	 * Displays the suggestion at suggestionLevel, which must be a valid index into suggestions.
	 * The last step swaps Yes/No for Close. With three suggestions, levels 0 and 1 show Yes/No and
	 * level 2 shows Close.
	 */
	private void showSuggestionAtLevel() {
		CandyErrorSuggestion suggestion = this.suggestions
				.get(this.suggestionLevel);
		String imageUrl = suggestion.imageUrl;
		// A null URL, an empty one and the literal text "null" are all treated as no image. The
		// view is hidden and any held bitmap is released.
		if (imageUrl == null || imageUrl.equals("null") || imageUrl.isEmpty()) {
			this.imageHint.setVisibility(View.GONE);
			if (this.hintBitmap != null) {
				{
					hintBitmap.recycle();
					imageHint.setImageDrawable(null);
					this.hintBitmap = null;
				}
			}
		} else {
			this.loadImageSuggestion(imageUrl);
			this.imageHint.setVisibility(View.VISIBLE);
		}

		String txt = suggestion.text;
		String adjusted = Utility.adjustSuggestion(txt, this.getActivity());
		this.txtHint.setText(adjusted);
		int size = this.suggestions.size();
		if (this.suggestionLevel == size - 1) {
			this.buttonsContainer.setVisibility(View.INVISIBLE);
			this.closeContainer.setVisibility(View.VISIBLE);

		} else {
			this.buttonsContainer.setVisibility(View.VISIBLE);
			this.closeContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Frees the image currently in the view before loading the suggestion's local file, whose path
	 * is derived from the URL.
	 */
	private void loadImageSuggestion(String url) {
		CandyMemoryTool.recycleImage(this.imageHint);

		String fileUrl = CandyErrorDataManager.getImagePathFromUrl(url, this.ctx);
		CandyMemoryTool.postLoadImageFromFile(this.imageHint, fileUrl, "", this.ctx, false);
	}
}
