package it.pelralix.core.activities.appliances.oven;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.managers.CandyS3Manager;

import java.io.File;

/**
 * Activity for viewing the image of the JFF camera
 * 
 */
public class JFFCamViewerActivity extends Activity implements View.OnClickListener, CandyS3Manager.CandyS3ManagerDownloadInterface
{
	// UI
	private ImageView imagePlaceholder;

	private View closeButton;

	/**
	 * Progress bar shown while downloading the image
	 */
	private ProgressBar progress;

	/**
	 * Intent extra key for the appliance MAC address
	 */
	public static final String MAC_ADDRESS = "mac.address";

	/**
	 * Reference to the handler to run stuff on main thread
	 */
	Handler mHandler = new Handler();

	/**
	 * Refresh rate in ms
	 */
	private static final long REFRESH_RATE = 5000L;

	/**
	 * MAC address
	 */
	private String macAddress;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jff_cam_viewer);

		// capture the appliance MAC address
		macAddress = getIntent().getStringExtra(MAC_ADDRESS);

		initUI();
	}

	/**
	 * Initialize the ui
	 */
	private void initUI()
	{
		imagePlaceholder = (ImageView) findViewById(R.id.image_placeholder);
		closeButton = findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);

		progress = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// Demo mode returns before downloadImage, so no polling loop is ever started in demo.
		if (CandyApplication.isDemo(this))
		{
			// hide progress in demo mode
			progress.setVisibility(View.GONE);
			loadDemoImage();
			return;
		}

		// if an image is already downloaded show it immediately
		try
		{
			File image = CandyS3Manager.getCamImageFile(this);
			// The same file is reloaded after each download. Skipping Picasso's memory and network
			// caches makes it read the file again instead of showing the bitmap it already holds
			// for that path.
			Picasso.with(this).load(image).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imagePlaceholder);
		}
		catch (Exception e)
		{
			// ignored: there may be no image to show yet
		}

		// check if there is a new image
		downloadImage();
	}

	/**
	 * Shows the demo image
	 */
	private void loadDemoImage()
	{
		Picasso.with(this).load(R.drawable.jff_demo_image).noFade().into(imagePlaceholder);
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		// stop checking for new image
		mHandler.removeCallbacks(downloadImageRunnable);

		// Drops the static manager's reference to this activity before cancelling, so the manager
		// no longer holds a stopped activity as its delegate.
		CandyS3Manager.delegate = null;
		CandyS3Manager.cancelDownload();
	}

	/**
	 * Initialize the {@link CandyS3Manager} and check if there is a new image
	 */
	private void downloadImage()
	{
		// init runs before every download, including each scheduled retry.
		CandyS3Manager.init(this);
		CandyS3Manager.downloadImage(this, macAddress, this);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// Closing does the same teardown as onStop, so no retry or callback survives finish().
		if (v == closeButton)
		{
			// close
			CandyS3Manager.delegate = null;
			CandyS3Manager.cancelDownload();

			mHandler.removeCallbacks(downloadImageRunnable);

			finish();
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * @see it.pelralix.core.managers.CandyS3Manager.CandyS3ManagerDownloadInterface#onError(java.lang.Exception)
	 */
	@Override
	public void onError(Exception ex)
	{
		progress.setVisibility(View.GONE);
		
		CandyS3Manager.delegate = null;
		CandyS3Manager.cancelDownload();

		// try later
		mHandler.postDelayed(downloadImageRunnable, REFRESH_RATE);
	}

	/**
	 * @see it.pelralix.core.managers.CandyS3Manager.CandyS3ManagerDownloadInterface#onDownloading()
	 */
	@Override
	public void onDownloading()
	{
		// show progress during download
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * @see it.pelralix.core.managers.CandyS3Manager.CandyS3ManagerDownloadInterface#onDonwloadComplete()
	 */
	@Override
	public void onDonwloadComplete()
	{
		progress.setVisibility(View.GONE);
		
		CandyS3Manager.delegate = null;
		CandyS3Manager.cancelDownload();

		// refresh image
		File image = CandyS3Manager.getCamImageFile(this);
		// A null file is skipped, but the next check is still scheduled below.
		if (image != null)
		{
			Picasso.with(this).load(image).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imagePlaceholder);
		}

		// try later
		mHandler.postDelayed(downloadImageRunnable, REFRESH_RATE);
	}

	Runnable downloadImageRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			downloadImage();
		}
	};
}
