/*
 * Shows a list of appliance messages in a ListView and turns taps on each row's buttons into
 * dismissals or requests to the hosting activity. onCreateView reads the message list from the
 * fragment arguments, builds the adapter and takes the activity as a FragmentMessageInterface
 * delegate. updateWith later swaps in a new list when its message codes differ. The inner adapter
 * picks one of several cell layouts per message from its code, type, flags or subclass. It builds
 * a fresh cell with a holder in its tag, then binds text and click listeners from that holder.
 * Most button handlers mark the message dismissed and drop it from the shared list, then either
 * refresh the adapter or, once the list is empty, hand control to the delegate.
 */
package it.pelralix.core.activities.appliances;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.FragmentMessageInterface;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyTDDryngManagerLevelReachedMessage;
import it.pelralix.core.models.appliances.CandyTDOpenedDoorMessage;

import java.util.ArrayList;

/**
 * The adapter reads the messages field on every call, so changing or replacing that list and then
 * calling notifyDataSetChanged is how rows appear and disappear.
 */
public class MessagesFragment extends Fragment implements OnClickListener {

	private CandyMessageAdapter messageAdapter;
	private ListView listError;
	private TextView titleError;

	/**
	 * The hosting activity, set in onCreateView and used both to build the adapter and as the
	 * delegate.
	 */
	Context ctx;

	/**
	 * Cast from the activity in onCreateView, so an activity that does not implement
	 * FragmentMessageInterface makes that cast throw ClassCastException.
	 */
	FragmentMessageInterface delegate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_messages, container,
				false);

		// The fragment must be created with a serializable ArrayList under the key "messages".
		// getArguments() is dereferenced directly, so a fragment without arguments fails here. A
		// missing key leaves messages null, which getCount treats as an empty list.
		messages = (ArrayList<CandyMessage>) getArguments().getSerializable(
				"messages");

		ctx = getActivity();
		// initUI builds the adapter from ctx, so ctx has to be assigned first.
		initUI(view);

		delegate = (FragmentMessageInterface) ctx;

		return view;
	}

	/**
	 * Shared list: the adapter renders it, the dismiss handlers remove from it, and updateWith
	 * replaces it.
	 */
	private ArrayList<CandyMessage> messages;

	/**
	 * Replaces the shown list only when the sizes differ or the new list has a code the current
	 * one lacks; comparison is by code, not by object, and order is ignored. Example: current
	 * codes [A, B] against new [B, A] gives the same size with every code found, so nothing
	 * changes; new [A, C] fails on C and is adopted. Current [A, B] against new [A, A] passes both
	 * checks. Uses messages and messageAdapter from onCreateView, so it must run after the view
	 * exists.
	 */
	public void updateWith(ArrayList<CandyMessage> messages) {

		boolean updateData = false;

		if (this.messages.size() != messages.size()) {
			updateData = true;
		}

		if (!updateData) {
			for (CandyMessage message : messages) {

				if (!containsMessage(this.messages, message)) {
					updateData = true;
					break;
				}
			}
		}

		if (updateData) {

			// The field now refers to the caller's own list, so later removals by the dismiss
			// handlers change that same list.
			this.messages = messages;
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Scans this.messages rather than the parameter; the only caller passes this.messages, so the
	 * result is the same. A stored message with a null code throws NullPointerException on equals.
	 */
	private boolean containsMessage(ArrayList<CandyMessage> messages,
			CandyMessage message) {

		for (CandyMessage msg : this.messages) {

			if (msg.code.equals(message.code))
				return true;
		}

		return false;
	}

	private void initUI(View view) {

		// The adapter holds no list of its own; it reads the fragment's messages field.
		messageAdapter = new CandyMessageAdapter(ctx);

		listError = (ListView) view.findViewById(R.id.error_fragment_message_table);
		listError.setAdapter(messageAdapter);
	}

	/**
	 * Each getView call inflates a new cell and ignores the recycled view passed in, so the holder
	 * read back from the tag is the one the builder just attached.
	 */
	private class CandyMessageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context ctx;

		public CandyMessageAdapter(Context ctx) {

			this.inflater = LayoutInflater.from(ctx);
			this.ctx = ctx;
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows.
			if (messages != null) {
				Log.d("messages",
						String.format("messages size = %d",
								(messages == null) ? 0 : messages.size()));

				return messages.size();
			} else {

				return 0;
			}
		}

		@Override
		public CandyMessage getItem(int position) {

			return messages.get(position);
		}

		/**
		 * Rows carry no distinct id; every position returns 0.
		 */
		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Works in two passes. The first chain picks a builder from the message and inflates the
		 * cell, and the second reads the holder from the cell tag and binds text and listeners.
		 * Tests run in order and the first true one wins, so a message that is both tumbling and a
		 * checkup gets the tumbling cell. Both chains must keep the same order so the holder type
		 * matches the cell. Listeners call getItem(position) at tap time and act on whatever
		 * message sits at that position then.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			CandyMessage item = getItem(position);
			// Tumbling and drying are recognised by comparing the message code with the string
			// form of the type constants, TD completion by the numeric type field, and the last
			// two by subclass.
			boolean isTumbling = String.valueOf(CandyMessage.CNYMessageTypeTumbling).equals(item.code);
			boolean isDrying = String.valueOf(CandyMessage.CNYMessageTypeDryingInPlaceOfTumbling).equals(item.code);
			boolean isTD = item.type == CandyMessage.CNYMessageTypeTDCompleteDefault || item.type == CandyMessage.CNYMessageTypeTDCompleteAskRefresh;
			boolean isCheckup = item.displayCheck;
			boolean isHeat = item.displayHeatReached;
			boolean isDWOpenDoor = item.displayOpenDoorRequest;
			boolean isTDDryingManagerLevel = item instanceof CandyTDDryngManagerLevelReachedMessage;
			boolean isTDDoorOpened = item instanceof CandyTDOpenedDoorMessage;

			if (isTumbling) {

				view = getTumbView(parent);

			} else if (isTD) {

				view = getTDCompleteView(parent, item);

			} else if (isDrying){

                view = getDryInsteadOTumbling(parent);

       		} else if (isCheckup) {

            	// A String tag is taken as the appliance name and selects the appliance-aware
            	// checkup cell; text_extra becomes its special message, with null replaced by an
            	// empty string.
            	if (item.tag != null && item.tag instanceof String)
					view = getCheckupCompletedViewWithAppliance(parent, item.tag.toString(), item.text_extra != null ? item.text_extra : "");
				else
					view = getCheckupCompletedVIew(parent);
			} else if (isHeat) {

				view = getHeatView(parent);
			} else if (isDWOpenDoor) {

				view = getDWCompletedOpenDoorRequestView(parent);
			} else if (isTDDryingManagerLevel) {

				view = ((CandyTDDryngManagerLevelReachedMessage) item).getView(parent, getContext(), inflater);
			} else if (isTDDoorOpened) {

				view = ((CandyTDOpenedDoorMessage) item).getView(parent, getContext(), inflater);
			}
			else {

				// Default case: the generic error cell built by the one-parameter getView
				// overload.
				view = getView(parent);
			}

			ViewHolder holder = null;
			Object obj = view.getTag();

			if (isTumbling) {

				if (obj instanceof ViewHolder) {

					view = getTumbView(parent);
					view.setTag(obj);
				}

				// Close reports the message as tapped, cancel dismisses it, and the tumbling
				// button dismisses it and asks the delegate to tumble; all three remove it from
				// the list.
				ViewHolderTumbling holderTumbling = (ViewHolderTumbling) obj;
				holderTumbling.lblErrorMessage.setText(item.getText());
				holderTumbling.imgBtnClose
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								tappedError(getItem(position));
							}
						});

				holderTumbling.imagebuttonCancel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								closed(getItem(position));
							}
						});

				holderTumbling.imagebuttonTumbling
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								tumbled(getItem(position));
							}
						});
			} else if (isTD) {

				// For a plain TD-complete message the builder leaves the cancel and tumbling
				// fields null because the button container is hidden, hence the null checks. Only
				// ask-refresh messages get working accept and reject buttons.
				ViewHolderTumbling holderTumbling = (ViewHolderTumbling) obj;
				if (holderTumbling.lblErrorMessage != null)
					holderTumbling.lblErrorMessage.setText(item.getText());

				if (holderTumbling.imagebuttonCancel != null)
					holderTumbling.imgBtnClose
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									tappedError(getItem(position));
								}
							});

				if (holderTumbling.imagebuttonCancel != null)
					holderTumbling.imagebuttonCancel
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									closed(getItem(position));
								}
							});

				// This listener replaces any one set on imgBtnClose just above; both paths end in
				// dismissMessage, so the close button dismisses either way.
				if (holderTumbling.imgBtnClose != null)
					holderTumbling.imgBtnClose
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									closed(getItem(position));
								}
							});

				// Accepting the refresh goes through the same dismiss-and-tumble path as the
				// tumbling cell.
				if (holderTumbling.imagebuttonTumbling != null)
					holderTumbling.imagebuttonTumbling
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									tumbled(getItem(position));
								}
							});

            } else if (isDrying) {
                if (obj instanceof ViewHolder) {
                    view = getTumbView(parent);
                    view.setTag(obj);
                }

                // Same holder type and ids as the tumbling cell but from the drying layout. Cancel
                // and accept here only report the choice to the delegate through dontDry and
                // willdry and leave the message in the list.
                ViewHolderTumbling holderTumbling = (ViewHolderTumbling) obj;
                holderTumbling.lblErrorMessage.setText(item.getText());
                holderTumbling.imgBtnClose
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                tappedError(getItem(position));
                            }
                        });

                holderTumbling.imagebuttonCancel
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dontDry(getItem(position));
                            }
                        });

                holderTumbling.imagebuttonTumbling
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                willdry(getItem(position));
                            }
                        });
			} else if (isCheckup) {

				if (obj instanceof ViewHolder
						|| obj instanceof ViewHolderTumbling) {

					view = getCheckupCompletedVIew(parent);
					view.setTag(obj);
				}

				// The OK button dismisses the checkup message; any exception thrown while closing
				// is caught and ignored.
				ViewHolderCheckup holderCheckup = (ViewHolderCheckup) obj;
				holderCheckup.imgButtonOk
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								try {

									closed(getItem(position));
								} catch (Exception ex) {
								}
							}
						});

			} else if (isHeat) {
				// Confirm and cancel both remove the message and pass true or false to the
				// delegate's heatClosed. The adapter is not refreshed here, so redrawing is left
				// to the delegate.
				ViewHolderHeated holderHeated = (ViewHolderHeated) obj;
				holderHeated.imageButtonConfirm
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								heatClosed(true, getItem(position));
							}
						});

				holderHeated.imagebuttonCancel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								heatClosed(false, getItem(position));
							}
						});

			} else if (isDWOpenDoor) {

				if (!(obj instanceof ViewHolderDWCompletedOpenDoorRequest)) {

					view = getDWCompletedOpenDoorRequestView(parent);
					view.setTag(obj);
				}

				// Cancel dismisses the message; the second button dismisses it and asks the
				// delegate to tumble.
				ViewHolderDWCompletedOpenDoorRequest holderOpenDoorRequest = (ViewHolderDWCompletedOpenDoorRequest) obj;

				holderOpenDoorRequest.imagebuttonCancel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								closed(getItem(position));
							}
						});

				holderOpenDoorRequest.imagebuttonTumbling
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								tumbled(getItem(position));
							}
						});
			} else if (isTDDryingManagerLevel) {

				// This cell and its holder type come from the message subclass itself; cancel
				// dismisses, while the accept button goes through acceptDryingManager.
				CandyTDDryngManagerLevelReachedMessage.ViewHolderTDDryingLevelReached holderDryingLevel;
				if (!(obj instanceof CandyTDDryngManagerLevelReachedMessage.ViewHolderTDDryingLevelReached)) {
					view = ((CandyTDDryngManagerLevelReachedMessage) item).getView(parent, getContext(), inflater);
					view.setTag(obj);
				}

				holderDryingLevel = (CandyTDDryngManagerLevelReachedMessage.ViewHolderTDDryingLevelReached) obj;
				holderDryingLevel.lblErrorMessage.setText(item.getText());
				holderDryingLevel.imagebuttonCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closed(getItem(position));
					}
				});
				holderDryingLevel.imagebuttonTumbling.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptDryingManager(getItem(position));
					}
				});
			} else if (isTDDoorOpened) {

				CandyTDOpenedDoorMessage.ViewHolderTDOpenDoor holderTDOpenDoor;
				if (!(obj instanceof CandyTDOpenedDoorMessage.ViewHolderTDOpenDoor)) {
					view = ((CandyTDOpenedDoorMessage) item).getView(parent, getContext(), inflater);
					view.setTag(obj);
				}

				// Only the close button is wired for the opened-door message, and it dismisses it.
				holderTDOpenDoor = (CandyTDOpenedDoorMessage.ViewHolderTDOpenDoor) obj;
				holderTDOpenDoor.imgBtnClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closed(getItem(position));
					}
				});

			} else {

				if (obj instanceof ViewHolderTumbling
						|| obj instanceof ViewHolderCheckup) {

					view = getView(parent);
					view.setTag(obj);
				}

				// Generic cell: the message text plus a close button that dismisses the row.
				holder = (ViewHolder) obj;
				holder.lblErrorMessage.setText(item.getText());

				holder.imgBtnClose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						tappedError(getItem(position));
					}
				});

                // Critical messages show text_extra and the red alert icon, while others hide the
                // extra text and show the green icon. Glide loads the drawable into the icon view
                // on every bind.
                if(item.critical) {
                    holder.extraText.setText(item.text_extra);
                    holder.extraText.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(R.drawable.alerts_icon).into(holder.greenRedIcon);
                } else {
                    holder.extraText.setVisibility(View.GONE);
                    Glide.with(getContext()).load(R.drawable.alerts_icon_green).into(holder.greenRedIcon);
                }
			}

			return view;
		}

		/**
		 * One-parameter overload that builds the generic cell_message row; it does not override
		 * BaseAdapter.getView, which takes three parameters.
		 */
		private View getView(ViewGroup parent) {

			View view = inflater.inflate(R.layout.cell_message, parent, false);

			ViewHolder holder = new ViewHolder();
			holder.imgBtnClose = (ImageButton) view
					.findViewById(R.id.cell_error_imagebutton_close);
			holder.lblErrorMessage = (TextView) view
					.findViewById(R.id.cell_error_lbl_errormessage);
			CandyUIUtility.setFontCrosbell(holder.lblErrorMessage, ctx);

			holder.extraText = (TextView) view.findViewById(R.id.extra_text);
			CandyUIUtility.setFontCrosbell(holder.extraText, ctx);
			holder.greenRedIcon = (ImageView) view.findViewById(R.id.cell_error_alert_icon);

			view.setTag(holder);

			return view;
		}

		/**
		 * Builds the tumbling prompt cell with a fixed localised body text; the item's own text is
		 * set later in getView.
		 */
		private View getTumbView(ViewGroup parent) {

			View view = inflater.inflate(R.layout.cell_message_tumbling, parent,
					false);

			ViewHolderTumbling holder = new ViewHolderTumbling();
			holder.imgBtnClose = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_close);
			holder.lblErrorMessage = (TextView) view
					.findViewById(R.id.cell_message_lbl_message_message);
			CandyUIUtility.setFontCrosbell(holder.lblErrorMessage, ctx);

			holder.txtMessage = (TextView) view
					.findViewById(R.id.cell_message_washer_text);
			CandyUIUtility.setFontCrosbell(holder.txtMessage, ctx);
			holder.txtMessage.setText(CandyStringUtility.internationalize(ctx,
					R.string.WA_TUMBLING_MESSAGE));

			holder.imagebuttonCancel = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_cancel);
			holder.txtCancel = (TextView) view
					.findViewById(R.id.cell_message_txt_cancel);
			CandyUIUtility.setFontCrosbell(holder.txtCancel, ctx);

			holder.imagebuttonTumbling = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_tumbling);
			holder.txtTumbling = (TextView) view
					.findViewById(R.id.cell_message_txt_tumbling);
			CandyUIUtility.setFontCrosbell(holder.txtTumbling, ctx);

			view.setTag(holder);

			return view;
		}

		/**
		 * Reuses the tumbling layout for TD completion, with text_extra as the body. Example: a
		 * CNYMessageTypeTDCompleteDefault message gives isAskRefresh false, so the buttons
		 * container and body are hidden and only the close button and title remain. A
		 * CNYMessageTypeTDCompleteAskRefresh message shows both buttons, relabelled as reject and
		 * accept.
		 */
		private View getTDCompleteView(ViewGroup parent,
				CandyMessage candyMessage) {
			boolean isAskRefresh = candyMessage.type == CandyMessage.CNYMessageTypeTDCompleteAskRefresh;

			View view = inflater.inflate(R.layout.cell_message_tumbling, parent,
					false);

			ViewHolderTumbling holder = new ViewHolderTumbling();
			holder.imgBtnClose = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_close);
			holder.lblErrorMessage = (TextView) view
					.findViewById(R.id.cell_message_lbl_message_message);
			CandyUIUtility.setFontCrosbell(holder.lblErrorMessage, ctx);

			holder.txtMessage = (TextView) view
					.findViewById(R.id.cell_message_washer_text);
			CandyUIUtility.setFontCrosbell(holder.txtMessage, ctx);
			holder.txtMessage.setText(candyMessage.text_extra);

			if (isAskRefresh == false) {
				view.findViewById(R.id.buttons_container).setVisibility(
						View.GONE);
				holder.txtMessage.setVisibility(View.GONE);
			} else {
				holder.imagebuttonCancel = (ImageButton) view
						.findViewById(R.id.cell_message_imagebutton_cancel);
				holder.txtCancel = (TextView) view
						.findViewById(R.id.cell_message_txt_cancel);
				CandyUIUtility.setFontCrosbell(holder.txtCancel, ctx);
				holder.txtCancel.setText(R.string.TD_MESSAGE_ASK_REFRESH_REJECT);

				holder.imagebuttonTumbling = (ImageButton) view
						.findViewById(R.id.cell_message_imagebutton_tumbling);
				holder.txtTumbling = (TextView) view
						.findViewById(R.id.cell_message_txt_tumbling);
				CandyUIUtility.setFontCrosbell(holder.txtTumbling, ctx);
				holder.txtTumbling.setText(R.string.TD_MESSAGE_ASK_REFRESH_ACCEPT);
			}

			view.setTag(holder);

			return view;
		}

		/**
		 * Same holder fields and ids as getTumbView, but inflates the drying layout and sets a
		 * different fixed body text.
		 */
		private View getDryInsteadOTumbling(ViewGroup parent) {

			View view = inflater.inflate(R.layout.cell_message_dry, parent,
					false);

			ViewHolderTumbling holder = new ViewHolderTumbling();
			holder.imgBtnClose = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_close);
			holder.lblErrorMessage = (TextView) view
					.findViewById(R.id.cell_message_lbl_message_message);
			CandyUIUtility.setFontCrosbell(holder.lblErrorMessage, ctx);

			holder.txtMessage = (TextView) view
					.findViewById(R.id.cell_message_washer_text);
			CandyUIUtility.setFontCrosbell(holder.txtMessage, ctx);
			holder.txtMessage.setText(CandyStringUtility.internationalize(ctx,
					R.string.NFC_TD_PROGRAMS_SYNCH_WASHER_FINISHED));

			holder.imagebuttonCancel = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_cancel);
			holder.txtCancel = (TextView) view
					.findViewById(R.id.cell_message_txt_cancel);
			CandyUIUtility.setFontCrosbell(holder.txtCancel, ctx);

			holder.imagebuttonTumbling = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_tumbling);
			holder.txtTumbling = (TextView) view
					.findViewById(R.id.cell_message_txt_tumbling);
			CandyUIUtility.setFontCrosbell(holder.txtTumbling, ctx);

			view.setTag(holder);

			return view;
		}

		/**
		 * The message text view is styled, but its text is left as the layout supplies it; this
		 * holder has no close button.
		 */
		private View getDWCompletedOpenDoorRequestView(ViewGroup parent) {

			View view = inflater.inflate(R.layout.cell_message_dw_opendoor,
					parent, false);

			ViewHolderDWCompletedOpenDoorRequest holder = new ViewHolderDWCompletedOpenDoorRequest();

			holder.txtMessage = (TextView) view
					.findViewById(R.id.cell_message_washer_text);
			CandyUIUtility.setFontCrosbell(holder.txtMessage, ctx);

			holder.imagebuttonCancel = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_cancel);
			holder.txtCancel = (TextView) view
					.findViewById(R.id.cell_message_txt_cancel);
			CandyUIUtility.setFontCrosbell(holder.txtCancel, ctx);

			holder.imagebuttonTumbling = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_tumbling);
			holder.txtTumbling = (TextView) view
					.findViewById(R.id.cell_message_txt_tumbling);
			CandyUIUtility.setFontCrosbell(holder.txtTumbling, ctx);

			view.setTag(holder);

			return view;
		}

		/**
		 * Checkup cell without appliance details: the holder styles the views, fixes the health
		 * line and exposes the OK button.
		 */
		private View getCheckupCompletedVIew(ViewGroup parent) {

			View view = inflater.inflate(R.layout.cell_message_checkup, parent,
					false);

            ViewHolderCheckup vh = new ViewHolderCheckup();
            vh.init(view);

			view.setTag(vh);
			return view;
		}

        /**
         * Inner class of the adapter, so ctx here is the adapter's context and getString is the
         * enclosing fragment's.
         */
        private class ViewHolderCheckup {
            public TextView messMore;
            public TextView mess5;
            public TextView mess4;
            public TextView mess3;
            public TextView mess2;
            public TextView mess1;
            public TextView txtMessage;
            public TextView healtText;
            public TextView completedText;
            public TextView textOK;
            public ImageButton imgButtonOk;

            public void init(View view) {

                txtMessage = (TextView) view.findViewById(R.id.message);
                CandyUIUtility.setFontCrosbell(txtMessage, ctx);

                healtText = (TextView) view.findViewById(R.id.healt_text);
                CandyUIUtility.setFontCrosbell(healtText, ctx);
                healtText.setText("100% " + getString(R.string.NFC_STATS_HEALT_LEVEL));

                completedText = (TextView) view.findViewById(R.id.completed_text);
                CandyUIUtility.setFontCrosbell(completedText, ctx);

                mess1 = (TextView) view.findViewById(R.id.mess_1);
                CandyUIUtility.setFontCrosbell(mess1, ctx);

                mess2 = (TextView) view.findViewById(R.id.mess_2);
                CandyUIUtility.setFontCrosbell(mess2, ctx);

                mess3 = (TextView) view.findViewById(R.id.mess_3);
                CandyUIUtility.setFontCrosbell(mess3, ctx);

                mess4 = (TextView) view.findViewById(R.id.mess_4);
                CandyUIUtility.setFontCrosbell(mess4, ctx);

                mess5 = (TextView) view.findViewById(R.id.mess_5);
                CandyUIUtility.setFontCrosbell(mess5, ctx);

                // The sixth line view is styled but not kept in a field, so the three-argument
                // init never writes to it; the sixth split piece goes to messMore instead.
                TextView mess6 = (TextView) view.findViewById(R.id.mess_6);
                CandyUIUtility.setFontCrosbell(mess6, ctx);

                messMore = (TextView) view.findViewById(R.id.more_message);
                CandyUIUtility.setFontCrosbell(messMore, ctx);

                textOK = (TextView) view.findViewById(R.id.ok_text);
                CandyUIUtility.setFontCrosbell(textOK, ctx);

                imgButtonOk = (ImageButton) view.findViewById(R.id.ok_button);
            }
            /**
             * For a tumble dryer with a non-empty special message, splits it into up to six lines.
             * Example: "Filter__NL__Door" gives mess1 "Filter" and mess2 "Door", and clears mess3
             * to mess5. A sixth piece goes to messMore when that view exists, and pieces after the
             * sixth are ignored. Other appliances, or an empty message, keep the layout's texts.
             */
            public void init(View view, String appliance, String specialMessage) {

                init(view);

                if(appliance.equalsIgnoreCase("tumble_dryer") && !TextUtils.isEmpty(specialMessage)) {

                    // lines of the special message are separated by "__NL__"
                    String[] items = specialMessage.split("__NL__");
                    int size = items.length;

                    if(size > 0)
                    mess1.setText(items[0]);
                    else
                        mess1.setText("");

                    if(size > 1)
                        mess2.setText(items[1]);
                    else
                        mess2.setText("");

                    if(size > 2)
                        mess3.setText(items[2]);
                    else
                        mess3.setText("");

                    if(size > 3)
                        mess4.setText(items[3]);
                    else
                        mess4.setText("");

                    if(size > 4)
                        mess5.setText(items[4]);
                    else
                        mess5.setText("");

                    if(size > 5)
                    {
                        if(messMore != null)
                            messMore.setText(items[5]);
                    }
                }
            }
        }

			/**
			 * Chooses the tumble-dryer checkup layout when the appliance name matches ignoring
			 * case, otherwise the standard one; the holder repeats that check before filling the
			 * lines.
			 */
			private View getCheckupCompletedViewWithAppliance(ViewGroup parent, String appliance, String specialMessage) {

				View view;
				if("tumble_dryer".equalsIgnoreCase(appliance)) {
					view = inflater.inflate(R.layout.cell_message_checkup_td, parent, false);
				} else {
					view = inflater.inflate(R.layout.cell_message_checkup, parent, false);
				}

        ViewHolderCheckup vh = new ViewHolderCheckup();
        vh.init(view, appliance, specialMessage);
        
				view.setTag(vh);

				return view;
			}

		/**
		 * Heat cell holder with two labelled buttons and two text views, all only styled; their
		 * texts come from the layout.
		 */
		private View getHeatView(ViewGroup parent) {

			View view = inflater.inflate(R.layout.cell_message_heated, parent,
					false);

			ViewHolderHeated holder = new ViewHolderHeated();

			holder.imagebuttonCancel = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_cancel);
			holder.txtCancel = (TextView) view
					.findViewById(R.id.cell_message_txt_cancel);
			CandyUIUtility.setFontCrosbell(holder.txtCancel, ctx);

			holder.imageButtonConfirm = (ImageButton) view
					.findViewById(R.id.cell_message_imagebutton_confirm);
			holder.txtConfirm = (TextView) view
					.findViewById(R.id.cell_message_txt_confirm);
			CandyUIUtility.setFontCrosbell(holder.txtConfirm, ctx);

			holder.text1 = (TextView) view
					.findViewById(R.id.cell_message_heated_text_1);
			CandyUIUtility.setFontCrosbell(holder.text1, ctx);

			holder.text2 = (TextView) view
					.findViewById(R.id.cell_message_heated_text_2);
			CandyUIUtility.setFontCrosbell(holder.text2, ctx);

			view.setTag(holder);

			return view;
		}

	}

	/**
	 * Holder for the generic cell. Each holder class here is created by one builder and read back
	 * in getView by casting the cell tag.
	 */
	private class ViewHolder {

		public ImageButton imgBtnClose;
		public TextView lblErrorMessage;
		public TextView extraText;
		public ImageView greenRedIcon;
	}

	/**
	 * Shared by the tumbling, drying and TD-complete cells; in a TD-complete cell without
	 * ask-refresh, the cancel and tumbling fields stay null.
	 */
	private class ViewHolderTumbling {

		public ImageButton imgBtnClose;
		public TextView lblErrorMessage;

		public TextView txtMessage;

		public ImageButton imagebuttonCancel;
		public TextView txtCancel;

		public ImageButton imagebuttonTumbling;
		public TextView txtTumbling;
	}

	private class ViewHolderHeated {

		public ImageButton imagebuttonCancel;
		public TextView txtCancel;

		public ImageButton imageButtonConfirm;
		public TextView txtConfirm;

		public TextView text1;
		public TextView text2;
	}

	private class ViewHolderDWCompletedOpenDoorRequest {

		public TextView txtMessage;

		public ImageButton imagebuttonCancel;
		public TextView txtCancel;

		public ImageButton imagebuttonTumbling;
		public TextView txtTumbling;
	}

	/**
	 * Public entry for a row tap; it behaves the same as closed.
	 */
	public void tappedError(final CandyMessage c) {

		dismissMessage(c);
	}

	private void closed(final CandyMessage c) {

		dismissMessage(c);
	}

	/**
	 * Removes the message the same way dismissMessage does, but reports through
	 * closeMessageAcceptAction. It passes true when this was the last message and false otherwise,
	 * and refreshes the list only in the latter case.
	 */
	protected void acceptDryingManager(final CandyMessage c) {
		c.dismissed = true;
		messages.remove(c);

		if (messages.size() == 0) {

			if (delegate != null) {

				delegate.closeMessageAcceptAction(c, true, this);
			}
		} else {
			delegate.closeMessageAcceptAction(c, false, this);

			messageAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Marks the message dismissed and removes it from the shared list; ArrayList.remove drops the
	 * first element equal to it. If the list is now empty, the delegate's closeMessage is called
	 * instead of a refresh; otherwise the adapter redraws the remaining rows. Example: dismissing
	 * one of three messages leaves two and triggers notifyDataSetChanged.
	 */
	public void dismissMessage(CandyMessage candyMessage) {

		candyMessage.dismissed = true;

		messages.remove(candyMessage);

		if (messages.size() == 0) {

			if (delegate != null) {

				delegate.closeMessage(this, candyMessage);
			}
		} else {

			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same removal as dismissMessage. An emptied list goes to closeMessageAndTumble; otherwise the
	 * delegate is asked to tumble and the list redraws.
	 */
	private void dismissMessageAndTumble(CandyMessage candyMessage) {

		candyMessage.dismissed = true;

		messages.remove(candyMessage);

		if (messages.size() == 0) {

			if (delegate != null) {

				delegate.closeMessageAndTumble(this);
			}
		} else {
			delegate.tumble();
			messageAdapter.notifyDataSetChanged();
		}
	}

	private void tumbled(final CandyMessage c) {

		dismissMessageAndTumble(c);
	}

	/**
	 * Removes the message and reports the user's choice to the delegate whether or not other
	 * messages remain; it does not call notifyDataSetChanged.
	 */
	private void heatClosed(boolean heat, final CandyMessage c) {

		c.dismissed = true;
		messages.remove(c);

		if (delegate != null) {

			delegate.heatClosed(heat, this);
		}
	}

	/**
	 * This method and willdry below report the drying choice without marking or removing the
	 * message, so the delegate decides what happens to it.
	 */
	protected void dontDry(CandyMessage item) {

		if (delegate != null) {

			delegate.willdry(false, item);
		}
	}

	protected void willdry(CandyMessage item) {
		if (delegate != null) {

			delegate.willdry(true, item);
		}
	}

	/**
	 * Each row button gets its own anonymous listener in getView, so this handler has nothing to
	 * do.
	 */
	@Override
	public void onClick(View v) {

	}
}
