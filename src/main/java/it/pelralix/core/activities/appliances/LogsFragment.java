/*
 * Lists log files from the app's private storage and lets the user read, delete or upload them.
 * Tapping a file loads its text, shows a wait dialog and displays the text after a one-second
 * timer. A long press offers Upload, Delete or Close. Upload opens an in-layout name dialog and
 * remembers the chosen log in logname until Send or Cancel. Send zips the log under the entered
 * name and hands it to ConnectionManager, whose success and failure callbacks report by toast. The
 * host must be APP_01_HomeActivity, which is also asked to close the fragment.
 */
package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.pelralix.core.R;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.classes.Compress;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.connectionmanager.ConnectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LogsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	Context ctx;
	APP_01_HomeActivity delegate;
	private View logDialogContainer;
	private EditText editFilename;
	private Button sendButton;
	private Button cancelButton;
	private Button buttonBack;
	private ListView listViewFile;
	private ArrayAdapter<String> adapter;
	/**
	 * Same order as the adapter's items, so list positions index straight into it.
	 */
	private String[] listFile;
	private ProgressDialog pd;
	private View logTextContainer;
	private TextView logTextVIew;

	private ArrayList<String> logFiles;
	/**
	 * Log chosen for upload, held from the opening of the name dialog until Send or Cancel.
	 */
	private String logname;
	/**
	 * True while a log's text is shown. Back then hides the text instead of closing the fragment.
	 */
	private boolean showingText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_log, container, false);

		// Throws ClassCastException if the host is any other activity type.
		this.delegate = (APP_01_HomeActivity) this.getActivity();
		this.ctx = this.getActivity();

		this.initUI(view);

		return view;
	}

	private void initUI(View view) {

		this.buttonBack = (Button) view
				.findViewById(R.id.fragment_log_back_imagebutton);
		CandyUIUtility.setFontBackButton(buttonBack, ctx);
		this.buttonBack.setOnClickListener(this);

		this.listViewFile = (ListView) view.findViewById(R.id.loglist);
		this.listViewFile.setBackgroundColor(Color.WHITE);
		this.logTextContainer = view.findViewById(R.id.logtext_container);
		this.logTextVIew = (TextView) view.findViewById(R.id.logtext);
		this.logTextVIew.setTextSize(18);
		this.logTextVIew.setBackgroundColor(Color.WHITE);

		this.logDialogContainer = view
				.findViewById(R.id.fragment_log_filename_dialog_layer);
		editFilename = (EditText) view
				.findViewById(R.id.fragment_log_filename);
		this.sendButton = (Button) view
				.findViewById(R.id.fragment_log_button_send);
		this.sendButton.setOnClickListener(this);
		this.cancelButton = (Button) view
				.findViewById(R.id.fragment_log_button_cancel);
		this.cancelButton.setOnClickListener(this);

		// Must run after listViewFile is set, since listing attaches the adapter to it.
		this.listAllFiles();

	}

	/**
	 * Rebuilds the list from scratch, so it also runs after a delete. It keeps names starting with
	 * "cady_log" or "st_" but drops ".zip" files, so archives made with the default upload name
	 * stay out. Example: "cady_log_1" is listed, "cady_log_1.zip" is not.
	 */
	private void listAllFiles() {
		String[] tempLisFile = this.getActivity().fileList();
		if (this.logFiles != null) {
			logFiles.clear();
			logFiles = null;
		}
		logFiles = new ArrayList<String>();
		for (String fileName : tempLisFile) {
			if ((fileName.startsWith("cady_log") || (fileName
					.startsWith("st_")))
					&& (!fileName.endsWith(".zip"))) {
				logFiles.add(fileName);
			}
		}

		this.listFile = new String[logFiles.size()];
		this.listFile = logFiles.toArray(this.listFile);
		this.adapter = new ArrayAdapter<String>(this.delegate,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				listFile);
		this.listViewFile.setAdapter(this.adapter);
		this.listViewFile.setOnItemClickListener(this);
		this.listViewFile.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View view) {

		if (view == this.buttonBack) {
			if (this.showingText) {
				this.logTextVIew.setText("");
				this.logTextContainer.setVisibility(View.GONE);
				this.showingText = false;
				return;
			}
			delegate.closeLogFragment();
		} else if (view == sendButton) {
			// An empty name keeps the dialog open and puts an error on the field.
			if (!isValidFilename())
				return;

			String uploadName = this.editFilename.getText().toString();
			this.editFilename.setText("");
			this.logDialogContainer.setVisibility(View.GONE);
			// logname is cleared only after uploadLog has received it.
			uploadLog(logname, uploadName, this.getActivity());
			this.logname = null;
		} else if (view == cancelButton) {
			this.editFilename.setText("");
			this.logDialogContainer.setVisibility(View.GONE);
			this.logname = null;
		}
	}

	private boolean isValidFilename() {

		if (!CandyStringUtility.checkStringMandatory(this.editFilename)) {
			this.editFilename.setError("Please provide a filename");
			return false;
		}

		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		String fileName = listFile[position];
		handleLongClick(this.getActivity(), fileName);
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}

	private void handleLongClick(final Context ctx, final String txtName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.getActivity());
		builder.setTitle("File: " + txtName)
				.setItems(new String[] { "Upload", "Delete", "Close" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index into the items array: 0 is Upload, 1 is
								// Delete, 2 is Close.
								switch (which) {
								case 0:
									// UPLOAD
									requestFileName(ctx, txtName);
									break;
								case 1:
									// DELETE
									ctx.deleteFile(txtName);
									// Relists so the deleted name disappears and positions stay in
									// step with listFile.
									listAllFiles();
									break;
								case 2:
									// CLOSE
									dialog.dismiss();
									break;
								}
							}
						});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String item = listFile[position];
		// The file is read here on the UI thread before the wait dialog appears. The timer only
		// delays the display by one second.
		String txt = CandyStringUtility.readNewLineFromFileReverted(item, ctx);
		this.pd = CandyUIUtility.showWaitProgress(this.getActivity(),
				R.string.GEN_WAIT);
		this.pd.show();
		final String fdelegatereversetxt = txt;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The timer is one-shot, so cancelling it lets its background thread end.
				timer.cancel();
				startReverse(fdelegatereversetxt);
			}
		}, 1000);
	}

	/**
	 * Runs on the timer thread, so the text is handed to the UI thread. If the fragment is no
	 * longer attached there is no activity, and the text is dropped.
	 */
	private void startReverse(final String ftxt) {
		Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishedReversing(ftxt);
			}
		});
	}

	/**
	 * Hides the wait dialog and shows the text. From then on, Back hides the text first.
	 */
	private void finishedReversing(String ftxt) {
		CandyUIUtility.hideWaitProgress(this.getActivity(), this.pd);

		this.logTextVIew.setText(ftxt);
		this.logTextContainer.setVisibility(View.VISIBLE);
		this.showingText = true;
	}

	/**
	 * Stores the chosen log and opens the name dialog with a default of "cady_log_", then
	 * getNowYYYYMMDDhhmmss, then ".zip".
	 */
	public void requestFileName(Context ctx, String logname) {
		this.logname = logname;
		String defaultName = "cady_log_"
				+ DateTimeUtility.getNowYYYYMMDDhhmmss() + ".zip";
		this.editFilename.setText(defaultName);
		this.logDialogContainer.setVisibility(View.VISIBLE);

	}

	private void uploadLog(final String logname, String uploadName,
			final Context ctx) {
		this.pd = CandyUIUtility.showWaitProgress(this.getActivity(),
				"Uploading file " + uploadName);
		this.pd.show();
		// The archive is written into the app's files directory under the entered name. The upload
		// starts only after zip returns.
		String sourcePath = ctx.getFilesDir() + File.separator + logname;
		String outPath = ctx.getFilesDir() + File.separator + uploadName;
		Compress zipper = new Compress(new String[] { sourcePath }, outPath);
		zipper.zip();
		File log2zip = new File(outPath);
		ConnectionManager.uploadLog(ctx, log2zip, new Runnable() {

			@Override
			public void run() {
				uploadResult(true);

			}
		}, new Runnable() {

			@Override
			public void run() {
				uploadResult(false);
			}
		});

	}

	/**
	 * Dismisses the wait dialog only if one is still held, then toasts the outcome.
	 */
	private void uploadResult(final boolean result) {
		if (this.pd != null) {
			this.pd.dismiss();
			this.pd = null;
		}

		if (result)
			Toast.makeText(this.getActivity(), "log correctly uploaded",
					Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this.getActivity(), "log not uploaded",
					Toast.LENGTH_LONG).show();
	}
}
