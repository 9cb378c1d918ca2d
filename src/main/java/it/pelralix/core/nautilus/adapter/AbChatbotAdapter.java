/*
 * Turns chatbot messages into list rows, inflating a new row on each call instead of reusing
 * convertView. An error message whose warning has an error code entry gets an error card whose
 * button opens the troubleshooting screen with that warning. Every other message, including an
 * error without an entry, gets a chat bubble laid out by who sent it.
 */
package it.pelralix.core.nautilus.adapter;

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
import it.pelralix.core.nautilus.model.chatbot.ChatbotErrorMessage;
import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.nautilus.ui.activities.NautilusTroubleShootingActivity;

public class AbChatbotAdapter extends ArrayAdapter<ChatbotMessage>
{
	private Context mContext;
	
    public AbChatbotAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
        
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	LayoutInflater inflater = LayoutInflater.from(mContext);
    	
    	ChatbotMessage message = getItem(position);
    	
    	// Testing errorCodeEntry here lets the error branch read fullClaim from it below without
    	// another null test; the cast on the right only runs once instanceof has passed, because
    	// && stops at the first false operand.
    	if (message instanceof ChatbotErrorMessage && ((ChatbotErrorMessage) message).getWarning().errorCodeEntry != null)
		{
			final ChatbotErrorMessage errorMessage = (ChatbotErrorMessage) message;
			
			View view = inflater.inflate(R.layout.bianca_chatbot_error_message, null);

			((Button) view.findViewById(R.id.troubleshooting_button)).setOnClickListener( v ->
			{
				// The warning travels as an intent extra under the troubleshooting activity's key.
				// The activity is started from the context given to the constructor.
				Intent troubleshootingActivityIntent = new Intent(mContext, NautilusTroubleShootingActivity.class);
				troubleshootingActivityIntent.putExtra(NautilusTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, errorMessage.getWarning());
				
				mContext.startActivity(troubleshootingActivityIntent);
			});
			
			TextView errorTitle = (TextView) view.findViewById( R.id.error_title);
			TextView errorContent = (TextView) view.findViewById(R.id.error_content);
			errorContent.setText(errorMessage.getWarning().errorCodeEntry.fullClaim);
			
			return view;
		}

        View view = inflater.inflate(R.layout.bianca_chatbot_message, null);

        //	Washer icon
		View washerIcon = view.findViewById(R.id.washer_icon);
		
		//	User icon
		View userIcon = view.findViewById(R.id.user_icon);
		
        //	Message content
        TextView content = (TextView) view.findViewById(R.id.content);

        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);

        //	Space shown only for user messages
        View space = view.findViewById(R.id.space);
        // User messages show the spacer, right-aligned text and the user icon. Washer messages
        // hide the spacer and the user icon and show the washer icon, so each row has exactly one
        // icon visible.
        space.setVisibility(message.isFromUser() ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams params = container.getLayoutParams();
        container.setLayoutParams(params);

        content.setText(message.getContent());

        content.setGravity(message.isFromUser() ? Gravity.RIGHT : Gravity.LEFT);
        userIcon.setVisibility(message.isFromUser() ? View.VISIBLE : View.GONE);
        washerIcon.setVisibility(message.isFromUser() ? View.GONE : View.VISIBLE);
 
        return view;
    }

}
