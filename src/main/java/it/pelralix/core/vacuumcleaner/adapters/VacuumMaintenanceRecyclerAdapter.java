/*
 * Shows a vacuum cleaner's maintenance screen as one list: error cards first, then one card per
 * maintenance model. A position below the error count is an error card, and any later position is
 * shifted back by that count to index the items. Binding a maintenance card fills its texts and
 * places a triangle marker along a gradient bar by the model's percent. It then sends info, switch
 * and reset events to an optional listener. The adapter must be attached to a RecyclerView before
 * any card is bound, because the marker's pre-draw listener is removed through that list.
 */
package it.pelralix.core.vacuumcleaner.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.vacuumcleaner.models.VacuumMaintenanceAbstractModel;
import it.pelralix.core.vacuumcleaner.models.VacuumMaintenanceErrorModel;

import java.util.List;

public class VacuumMaintenanceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<VacuumMaintenanceAbstractModel> items;
    protected final Context ctx;

    /**
     * Callbacks for a maintenance card's controls; each receives the model that was bound to the
     * card when it was tapped.
     */
    public interface VacuumMaintenanceInterface{
        void onInfoSelected(VacuumMaintenanceAbstractModel item);
        void onSwitchChanged(VacuumMaintenanceAbstractModel item, boolean isChecked);
        void onResetSelected(VacuumMaintenanceAbstractModel item);
    }

    protected  VacuumMaintenanceInterface listener;


    /**
     * May be null, and null counts as zero error cards in the count, view type and position
     * arithmetic.
     */
    protected List<VacuumMaintenanceErrorModel> errors;
    /**
     * View type codes: positions before the end of the error list get ERROR_ITEM and every later
     * position gets NOTIFICATION_ITEM.
     */
    public static final int ERROR_ITEM = 0;
    public static final int NOTIFICATION_ITEM = 1;

    public VacuumMaintenanceRecyclerAdapter(List<VacuumMaintenanceAbstractModel> items, List<VacuumMaintenanceErrorModel> errors,Context ctx) {
        this.items = items;
        this.errors = errors;
        this.ctx = ctx;

    }

    /**
     * Set by onAttachedToRecyclerView and read by the pre-draw listener in onBindViewHolder, so a
     * bind before attachment would dereference null.
     */
    private RecyclerView list;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        list = recyclerView;
    }

    public VacuumMaintenanceInterface getListener() {
        return listener;
    }

    public void setListener(VacuumMaintenanceInterface listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than ERROR_ITEM is inflated as a maintenance card.
        if(viewType!=ERROR_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_maintenance, parent, false);
            return new ViewHolderItem(v, parent.getContext());
        }else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_maintenance_error, parent, false);
            return new ViewHolderError(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType()!=ERROR_ITEM) {
            // Error cards fill the first positions, so maintenance rows are offset by their count:
            // with 2 errors, position 3 reads items.get(1).
            final VacuumMaintenanceAbstractModel data = errors != null ? items.get(position - errors.size()) : items.get(position);
            final ViewHolderItem holderItem = (ViewHolderItem) holder;

            holderItem.title.setText(data.title);
            holderItem.minLabel.setText(data.minLabel);
            holderItem.maxLabel.setText(data.maxLabel);
            // The old listener is cleared first because the holder may be recycled. Otherwise
            // setChecked would fire onSwitchChanged for the previously bound model.
            holderItem.notificationSwitch.setOnCheckedChangeListener(null);
            holderItem.notificationSwitch.setChecked(data.notificationIsActive);
            holderItem.time.setText(data.getDurationString());


            CandyUIUtility.setFontMediumNFC(holderItem.title,ctx);

            // Placed at once from the current widths, which can still be zero before the first
            // layout; the pre-draw pass below repeats it with measured sizes.
            holderItem.setArrowPosition(data.percent);

            /**
             * obtaining the real size of the view only when calculated in order to set the correct position
             */
            ViewTreeObserver vto = holderItem.triangle.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so it runs once per bind. Returning false
                    // cancels the current draw, and the next frame shows the triangle at its
                    // corrected position. It is removed through the list, whose observer is the
                    // window's that calls it: a card laid out only for an animation's first pass
                    // has left the window by now, and its own observer would miss it.
                    list.getViewTreeObserver().removeOnPreDrawListener(this);
                    holderItem.setArrowPosition(data.percent);
                    return false;
                }
            });

            // The final data reference is captured, so each click reports the model bound here; a
            // later bind replaces the listener.
            holderItem.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onInfoSelected(data);
                }
            });

            holderItem.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(listener!=null)
                        listener.onSwitchChanged(data,isChecked);
                }
            });


            // The reset listener is only set while the button is visible; a hidden button keeps
            // any earlier listener but cannot be tapped.
            if(data.showReset){
                holderItem.resetButton.setVisibility(View.VISIBLE);
                holderItem.resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null)
                            listener.onResetSelected(data);
                    }
                });
            }else{
                holderItem.resetButton.setVisibility(View.GONE);
            }

        }else{
            // Error cards sit at the first positions, so the adapter position is used directly as
            // the error index.
            VacuumMaintenanceErrorModel data = errors.get(position);
            ViewHolderError holderItem = (ViewHolderError) holder;
            holderItem.titleError.setText(data.title);
            // LinkMovementMethod makes links in the HTML error text respond to taps.
            holderItem.textError.setMovementMethod(LinkMovementMethod.getInstance());
            holderItem.textError.setText(Html.fromHtml(data.text));
            CandyUIUtility.setFontMediumNFC(holderItem.titleError,ctx);
            holderItem.textError.setClickable(true);
        }

    }

    @Override
    public int getItemCount() {
        // Either list may be null and then adds nothing to the count.
        int errorSize = errors!=null ? errors.size() : 0 ;
        int itemsSIze = items!=null ? items.size() : 0 ;
        return errorSize + itemsSIze;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 errors, positions 0 and 1 are ERROR_ITEM and position 2 onward is
        // NOTIFICATION_ITEM.
        if (errors != null && position < errors.size())
            return ERROR_ITEM;

        return NOTIFICATION_ITEM;
    }

    public void updateAll(List<VacuumMaintenanceAbstractModel> items,List<VacuumMaintenanceErrorModel> errors){
        this.items = items;
        this.errors = errors;
        notifyDataSetChanged();
    }

    /**
     * Replaces the first item whose type equals the new model's and redraws only that row. The
     * row's adapter position is the item index plus the error count, e.g. index 1 with 2 errors
     * notifies position 3. A model with no matching type is ignored.
     */
    public void refreshMaintenance(VacuumMaintenanceAbstractModel model){
        int index = -1;
        for(int i=0; i<items.size();i++){
            VacuumMaintenanceAbstractModel item = items.get(i);
            if(model.type == item.type){
                index = i;
                break;
            }
        }
        if(index < 0)
            return;
        items.set(index,model);
        notifyItemChanged(index+getErrorsCount());
    }

    private int getErrorsCount() {
        return errors!=null ? errors.size() : 0 ;
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;
        public TextView minLabel;
        public TextView maxLabel;
        public SwitchCompat notificationSwitch;
        public TextView resetButton;
        public View triangle;
        public View gradientView;
        public View infoButton;

        public ViewHolderItem(View v, Context ctx) {
            super(v);
            title = (TextView) v.findViewById(R.id.title_text);
            time = (TextView) v.findViewById(R.id.time_text);
            minLabel = (TextView) v.findViewById(R.id.min_label_text);
            maxLabel = (TextView) v.findViewById(R.id.max_label_text);
            notificationSwitch = (SwitchCompat) v.findViewById(R.id.notification_switch);
            resetButton = (TextView) v.findViewById(R.id.reset_button);
            triangle = v.findViewById(R.id.triangle);
            gradientView = v.findViewById(R.id.gradient_view);
            infoButton = v.findViewById(R.id.info_button);

            if(ctx!=null) {
                resetButton.setText(CandyStringUtility.internationalize(ctx, R.string.VACUUM_CLEANER_RESET, new String[]{""}));
                ((TextView) v.findViewById(R.id.notification_label)).setText(CandyStringUtility.internationalize(ctx, R.string.VACUUM_CLEANER_NOTIFICATION, new String[]{""}));
            }
        }

        /**
         * Centers the triangle on the point percent of the way along the gradient: width 400,
         * percent 25 and triangle width 20 give x = 100 - 10 = 90.
         */
        public void setArrowPosition(int percent){
            int totalWidth = gradientView.getWidth();
            float triangleWidth = triangle.getWidth()/2.0f;
            Log.d("MAINTANACE_ADAPTER","TOTAL : "+triangle.getWidth() + " - MID; "+ triangleWidth);
            triangle.setX(((( (float) totalWidth) * percent) / 100) - triangleWidth);

        }
    }

    public static class ViewHolderError extends RecyclerView.ViewHolder {
        public TextView titleError;
        public TextView textError;

        public ViewHolderError(View v) {
            super(v);
            titleError = (TextView) v.findViewById(R.id.title_error);
            textError = (TextView) v.findViewById(R.id.text_error);

        }

    }


    /**
     * Error cards take two spans and maintenance cards take one, so an error card is as wide as
     * two maintenance cards.
     */
    public int getSpanForType(int position) {
        return getItemViewType(position) != ERROR_ITEM ? 1 : 2;
    }
}
