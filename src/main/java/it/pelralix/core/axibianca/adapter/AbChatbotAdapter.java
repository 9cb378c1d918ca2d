/*
 * ArrayAdapter that turns chat messages held in its own storage into list rows. Error messages get
 * an error layout whose button opens the troubleshooting activity with the message's warning
 * attached. Other messages are placed left or right, with either the washer icon or the user icon,
 * depending on isFromUser. getView inflates its own two layouts rather than the resource passed to
 * the constructor.
 */
package it.pelralix.core.axibianca.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.text.util.LinkifyCompat;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.chatbot.ChatbotErrorMessage;
import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.axibianca.ui.activities.AbTroubleShootingActivity;

public class AbChatbotAdapter extends ArrayAdapter<ChatbotMessage> {

    /**
     * Kept for inflating rows and for starting the troubleshooting activity from a row's button.
     */
    private Context mContext;

    public AbChatbotAdapter(Context context, int resource) {
        super(context, resource);

        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        View rowView = null;

        final ChatbotMessage message = getItem(position);

        // The message's runtime class picks the layout, so each call inflates the layout that
        // matches this message.
        if (message instanceof ChatbotErrorMessage) {

            rowView = layoutInflater.inflate(R.layout.bianca_chatbot_error_message, null);

            Button openFaq = rowView.findViewById(R.id.troubleshooting_button);
            // The click handler puts the message's warning under
            // AbTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, so the activity can read the same
            // warning the row shows.
            openFaq.setOnClickListener((View v) -> {

                ChatbotErrorMessage chatbotErrorMessage = ((ChatbotErrorMessage) message);

                Intent intentTroubleshooting = new Intent(mContext, AbTroubleShootingActivity.class);
                intentTroubleshooting.putExtra(AbTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, chatbotErrorMessage.getWarning());
                mContext.startActivity(intentTroubleshooting);
            });

            TextView errorTitle = rowView.findViewById(R.id.error_title);


            TextView errorText = rowView.findViewById(R.id.error_content);
            // Shows the warning's errorCodeEntry.fullClaim, so every error message needs a warning
            // with a non-null errorCodeEntry.
            errorText.setText(((ChatbotErrorMessage) message).getWarning().errorCodeEntry.fullClaim);

        } else {

            rowView = layoutInflater.inflate(R.layout.bianca_chatbot_message, null);

            View washerIcon = rowView.findViewById(R.id.washer_icon);
            View userIcon = rowView.findViewById(R.id.user_icon);
            TextView content = rowView.findViewById(R.id.content);
            ViewGroup container = rowView.findViewById(R.id.container);
            View space = rowView.findViewById(R.id.space);
            // The spacer is shown only for messages from the user.
            space.setVisibility(message.isFromUser() ? View.VISIBLE : View.GONE);

            container.setLayoutParams(container.getLayoutParams());

            content.setText(message.getContent());
            // addLinks turns URLs in the text currently set into links, so it has to come after
            // setText.
            LinkifyCompat.addLinks(content, Linkify.WEB_URLS);

            // User messages are right-aligned with the user icon, and machine messages are
            // left-aligned with the washer icon; exactly one icon is visible.
            content.setGravity(message.isFromUser() ? Gravity.RIGHT : Gravity.LEFT);
            userIcon.setVisibility(message.isFromUser() ? View.VISIBLE : View.GONE);
            washerIcon.setVisibility(message.isFromUser() ? View.GONE : View.VISIBLE);

        }


        return rowView;
    }

}
