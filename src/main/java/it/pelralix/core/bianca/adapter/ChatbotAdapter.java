/*
 * Shows a chatbot conversation through an ArrayAdapter, choosing a row layout by message type.
 * Error messages get an error card whose text is the warning's full claim, plus a button that
 * opens BiancaTroubleShootingActivity with that warning as an extra. Every other message becomes a
 * bubble whose alignment, spacer and icon depend on whether the user sent it. Messages are added
 * through the standard ArrayAdapter methods, and each call inflates a new row.
 */
package it.pelralix.core.bianca.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.model.chatbot.ChatbotErrorMessage;
import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.bianca.ui.activities.BiancaTroubleShootingActivity;

public class ChatbotAdapter extends ArrayAdapter<ChatbotMessage> {

    private Context mContext;

    /**
     * Default Constructor
     * @param context Context
     * @param resource See {@link ArrayAdapter}
     */
    public ChatbotAdapter(Context context, int resource) {
        // The resource is passed to ArrayAdapter as is, and getView below builds its own rows from
        // fixed layouts instead of using it.
        super(context, resource);

        // This same context inflates the rows and starts the troubleshooting screen.
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View      messageContainerView = null;
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        final ChatbotMessage message = getItem(position);

        // Error messages are checked first because they get a different layout and need a cast to
        // reach their warning.
        if (message instanceof ChatbotErrorMessage) {

            messageContainerView = inflater.inflate(R.layout.bianca_chatbot_error_message, null);

            Button troubleshootingButton = messageContainerView.findViewById(R.id.troubleshooting_button);

            // The click handler keeps this row's message, so the screen that opens gets the
            // warning of the error that was tapped.
            troubleshootingButton.setOnClickListener(view -> {

                ChatbotErrorMessage errorMessage = (ChatbotErrorMessage) message;

                Intent intent = new Intent(mContext, BiancaTroubleShootingActivity.class);
                // The warning is passed under the key that BiancaTroubleShootingActivity defines,
                // so both sides use the same name.
                intent.putExtra(BiancaTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, errorMessage.getWarning());

                mContext.startActivity(intent);
            });

            TextView errorTitle = messageContainerView.findViewById(R.id.error_title);
            TextView errorContent = messageContainerView.findViewById(R.id.error_content);

            // The text comes through the warning's error code entry, so a warning without that
            // entry cannot be shown here.
            errorContent.setText(((ChatbotErrorMessage) message).getWarning().errorCodeEntry.fullClaim);

        } else {

            messageContainerView = inflater.inflate(R.layout.bianca_chatbot_message, null);

            View      washerContainer = messageContainerView.findViewById(R.id.washer_icon);
            View      userContainer   = messageContainerView.findViewById(R.id.user_icon);
            TextView  text            = messageContainerView.findViewById(R.id.content);
            ViewGroup container       = messageContainerView.findViewById(R.id.container);

            View space = messageContainerView.findViewById(R.id.space);
            // The spacer is shown only for messages the user sent.
            space.setVisibility(message.isFromUser() ? View.VISIBLE : View.GONE);

            container.setLayoutParams(container.getLayoutParams());

            text.setText(message.getContent());
            // User messages are right-aligned and chatbot replies are left-aligned.
            text.setGravity(message.isFromUser() ? Gravity.RIGHT : Gravity.LEFT);

            // The two visibility settings are opposites, so each message shows exactly one icon:
            // the user icon for the user's messages and the washer icon for the chatbot's.
            userContainer.setVisibility(message.isFromUser() ? View.VISIBLE : View.GONE);
            washerContainer.setVisibility(!message.isFromUser() ? View.VISIBLE : View.GONE);
        }

        return messageContainerView;
    }
}
