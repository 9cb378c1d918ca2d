/*
 * A row layout that inflates cell_enrollment_wifi and fills its image and text views during
 * construction. Image names starting with http are fetched with Glide, with a spinning progress
 * drawable shown as the placeholder. Any other name is resolved to a resource id and loaded
 * through CandyMemoryTool. terminate clears the shown bitmap.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyEnrollmentPicCell extends RelativeLayout
{
	private ImageView		image;
	private TextView		text;

	Context					ctx;

	public CandyEnrollmentPicCell(String txt, String imgName, Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_enrollment_wifi, this);
		initUI(txt, imgName);
	}

	public CandyEnrollmentPicCell(String txt, String imgName, Context context)
	{
		super(context);

		ctx = context;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_enrollment_wifi, this);
		initUI(txt, imgName);
	}

	private void initUI(String txt, String imgName)
	{
		image = (ImageView) findViewById(R.id.cell_enrollment_image);
		// The prefix check also matches https; imgName must be non-null.
		if (imgName.startsWith("http")) {

			CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(ctx);
			circularProgressDrawable.setStrokeWidth(5f);
			circularProgressDrawable.setCenterRadius(30f);
			circularProgressDrawable.setColorSchemeColors(ctx.getResources().getColor(R.color.bianca_color_01));
			// The spinner is started here so it animates while the request is pending.
			circularProgressDrawable.start();

			RequestOptions defaultOptions = new RequestOptions();
			defaultOptions.placeholder(circularProgressDrawable);

			Glide.with(ctx)
					.setDefaultRequestOptions(defaultOptions)
					.load(imgName)
					.into(image);
		} else {
			// Names that are not URLs are looked up as resource identifiers by their string name.
			int resId = CandyUIUtility.getResourceIdWithString(imgName, ctx, "");
			CandyMemoryTool.postLoadImage(image, ctx.getResources(), resId, "", ctx, true);
		}

		text = (TextView) findViewById(R.id.cell_enrollment_text);
		CandyUIUtility.setFontCrosbell(text, ctx);
		text.setText(txt);
	}

	public void terminate()
	{
		// Does nothing if the image view was never found.
		if (image != null)
		{
			image.setImageBitmap(null);
		}
	}

}
