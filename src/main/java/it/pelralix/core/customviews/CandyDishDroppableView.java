/*
 * Draws a square drop box centred in the view, with five draggable item bitmaps and two arrow
 * bitmaps, and lets the user drag items into the box, where each accepted item snaps to a slot on
 * a two-row shelf. onLayout computes every rectangle through initBounds, and onDraw paints from
 * those rectangles. onTouchEvent drives a drag through startDragItem, dragItem and dropItem, which
 * share draggingItem, the last touch point and the dishwasherShelf slot list. Results go to the
 * delegate and can be read back with getItemsInDishwash.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.models.common.CandyDroppableItem;

import java.util.ArrayList;

public class CandyDishDroppableView extends View {


    /**
     * Optional listener; every call site checks it for null first, so leaving it unset just
     * silences the drop callbacks.
     */
    public CandyDishDroppableInterface delegate;

    private Context context;


    /**
     * -1 marks that no gesture is in progress; startDragItem and dragItem set these to the
     * previous pointer position so each move applies only the change since the last event.
     */
    int lastTouchedX = -1;
    int lastTouchedY = -1;
    public static int DELTA_FRAME_DRAG_START=10; //delta to let the item move off hand
    public static int PADDING_BETWEEN_ITEMS=10;
    /**
     * Static, so every instance shares it, and initBounds overwrites it with 4% of the box side on
     * each layout pass.
     */
    public static int BG_PADDING=10;


    /**
     * Marker left in a freed shelf slot so that later slots keep their indices and therefore their
     * drawn positions.
     */
    private static String EMPTY_PLACE="empty.place";
    private Bitmap dropBoxBackground;
    int dropBox = R.drawable.dw_dragdrop_box;
    private Paint bgPaint;
    private Paint itemsPaint;
    private Rect bgOrginalRect;
    private Rect bgScaledRect;
    private Rect areaRect;

    private int singleSourceW;
    private int singleSourceH;

    private int dropBoxW;
    private int dropBoxH;
    private int dropBoxX;
    private int dropBoxY;

    private int sourceLeftW; //left edge of the drop box
    private int sourceRightW; //right edge of the drop box

    private int viewWidth;
    private int viewHeight;

    private ArrayList<CandyDroppableItem> model = new ArrayList<CandyDroppableItem>(5);
    /**
     * The index is the shelf slot, and each entry is an item's type string or EMPTY_PLACE.
     */
    private ArrayList<String> dishwasherShelf = new ArrayList<String>(6); //shelf where stuff will fall

    /**
     * The item under the finger from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; null when
     * nothing is being dragged.
     */
    private CandyDroppableItem draggingItem;
    private Bitmap dropLeftArrow;
    private Bitmap dropRightArrow;

    private Rect leftArrowOriginalRect;
    private Rect leftArrowScaledRect;
    private Rect rightArrowOriginalRect;
    private Rect rightArrowScaledRect;


    public CandyDishDroppableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initPaints();
        initModel();


        // The bitmaps are decoded once here because initBounds reads their sizes on every layout.
        dropBoxBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.dw_dragdrop_box);

        dropRightArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.dw_dragdrop_arrow_r);
        dropLeftArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.dw_dragdrop_arrow_l);

    }


    /**
     * Creates the five items with types 1, 2, 4, 8 and 16; list order is both the draw order and
     * the hit-test order.
     */
    private void initModel() {

        model.add(CandyDroppableItem.itemWithType(1,context));
        model.add(CandyDroppableItem.itemWithType(2,context));
        model.add(CandyDroppableItem.itemWithType(4,context));
        model.add(CandyDroppableItem.itemWithType(8,context));
        model.add(CandyDroppableItem.itemWithType(16,context));

    }


    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);

        // The geometry depends on the measured size, so all rectangles are rebuilt on every layout
        // pass.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        initBounds();

    }

    private void initPaints() {

        bgPaint= new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(1);
        bgPaint.setColor(Color.RED);
        bgPaint.setAntiAlias(true);
        bgPaint.setFilterBitmap(true); //resizing quality
        bgPaint.setDither(true);

        itemsPaint= new Paint();
        itemsPaint.setStyle(Paint.Style.FILL);
        itemsPaint.setStrokeWidth(1);
        itemsPaint.setColor(Color.RED);
        itemsPaint.setAntiAlias(true);
        itemsPaint.setFilterBitmap(true); //resizing quality
        itemsPaint.setDither(true);

    }


    /**
     * Derives all geometry from the view size. For example, an 800x300 view gives a 300x300 box at
     * x 250 with sourceRightW 550, BG_PADDING (int)(0.04*300)=12, and cells (int)((300-24)/3.0)=92
     * pixels square, so exactly three cells fit across the padded area.
     */
    private void initBounds() {

        dropBoxW = viewHeight;
        dropBoxH = viewHeight;


        int centerW = (int) ((viewWidth-dropBoxW)/2.);


        sourceLeftW=centerW;


        dropBoxX =sourceLeftW;
        dropBoxY =0;


        int bgToItemsPadding = (int) (0.04 * dropBoxW);
        BG_PADDING = bgToItemsPadding;


        sourceRightW = dropBoxX + dropBoxW;


        bgOrginalRect = new Rect(0,0 ,dropBoxBackground.getWidth(), dropBoxBackground.getHeight());
        bgScaledRect = new Rect(dropBoxX, dropBoxY, dropBoxX + dropBoxW, dropBoxY + dropBoxH);


        areaRect = new Rect(dropBoxX + BG_PADDING,dropBoxY + BG_PADDING, dropBoxX + dropBoxW - BG_PADDING, dropBoxY + dropBoxH - BG_PADDING);

        singleSourceW= (int) ( (dropBoxW - BG_PADDING * 2) / 3.0);
        singleSourceH = singleSourceW;

        //init items size and position
        for (CandyDroppableItem item : model){
            // Passes the box edges, the view height and the cell size to every item on each
            // layout.
            item.initBond(sourceLeftW, sourceRightW, viewHeight, singleSourceW, singleSourceH);
        }

        //arrows position

        double arrowRatio = .3;
        double arrowHeightRatio = .1;
        // With the 300-pixel box, the arrows are 90x30: 30% of the box width and 10% of its
        // height.
        int arrowW = (int) (dropBoxW * arrowRatio);
        int arrowH = (int) (dropBoxH * arrowHeightRatio);

        /*************
         * LEFT
         ***********/

        int leftArrowBottom = dropBoxH - arrowH - BG_PADDING * 2 /*border of the droppable area*/;
        // With the box at x 250 and an arrow width of 90, this gives 205, and leftArrowBottom is
        // 300-30-24=246.
        int leftX = (int) (dropBoxX - arrowW / 2. /*half arrow out of the box, half in*/);

        /*************
         * RIGHT
         ***********/
        int rightArrowTop = BG_PADDING;
        // The same half-in, half-out placement on the right edge: 550-45=505.
        int rightX = (int) (dropBoxX + dropBoxW - arrowW / 2.);

        leftArrowOriginalRect = new Rect(0,0 ,dropLeftArrow.getWidth(),dropLeftArrow.getHeight());
        leftArrowScaledRect = new Rect(rightX, rightArrowTop, rightX + arrowW, rightArrowTop + arrowH);

        rightArrowOriginalRect = new Rect(0,0 ,dropRightArrow.getWidth(),dropRightArrow.getHeight());
        rightArrowScaledRect = new Rect(leftX, leftArrowBottom, leftX + arrowW, leftArrowBottom + arrowH);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Items are drawn first, so the box and arrows are painted over them.
        for (CandyDroppableItem item : model){
            drawItemOnCanvas(item,canvas);
        }

        //draw background
        canvas.drawBitmap(dropBoxBackground, bgOrginalRect, bgScaledRect, bgPaint);

        canvas.drawBitmap(dropRightArrow, rightArrowOriginalRect, rightArrowScaledRect,bgPaint);
        canvas.drawBitmap(dropLeftArrow, leftArrowOriginalRect,leftArrowScaledRect,bgPaint);


    }


    private void drawItemOnCanvas(CandyDroppableItem item, Canvas canvas) {


        canvas.drawBitmap(item.getItemBitmap(), item.getUnscaledFrame(), item.getFrame(), itemsPaint);

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true even when no item was hit, so the view keeps receiving the rest of the
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            CandyDroppableItem item = touchedItem(event);
            if (item !=null){
                startDragItem(item, event);
                invalidate();

            }
            return true;

        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (draggingItem !=null){
                    dragItem(draggingItem, event);
                    invalidate();
                }
            return true;

        }


        if (event.getAction() == MotionEvent.ACTION_UP) {

                if (draggingItem !=null){
                    dropItem(draggingItem, event);
                    invalidate();
                }
            return true;

        }


        // A cancelled gesture puts the item back with resetPosition instead of running the drop
        // logic, then clears the touch point.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                if (draggingItem !=null){
                    draggingItem.resetPosition();
                    draggingItem=null;
                    invalidate();
                }
                clearLastTouch();
            return true;

        }


        // Any other action falls through to View's default handling.
        return super.onTouchEvent(event);

    }


    /**
     * Moves the item by the pointer's change since the previous event. A move from (100,40) to
     * (112,35) gives a delta of (12,-5), and the stored point becomes (112,35) before the frame is
     * updated.
     */
    private void dragItem(CandyDroppableItem item, MotionEvent event) {

        int lastX = (int) event.getX();
        int lastY = (int) event.getY();

        int deltaX = lastX - lastTouchedX;
        int deltaY = lastY - lastTouchedY;

        updateLastTouchWith(event);

        item.updateFrameWithDelta(deltaX, deltaY, viewWidth, viewHeight);

    }

    /**
     * The outcome depends on where the frame's centre lands. Outside the box, the item stays where
     * it was released and onItemDropped fires. Inside and allowed, it takes a shelf slot and snaps
     * there. Inside but refused, it goes back via resetPosition and onItemNotDroppable fires.
     * Every path ends by clearing draggingItem and the touch point.
     */
    private void dropItem(CandyDroppableItem item, MotionEvent event) {

        //check if dropped inside area
        if (droppedItemIntoDishwaser(item)){

                //if droppable add, else reset position and notify onItemNotDroppable
                if (dropAllowed(item)) {

                    int newShelfPos = getShelfFreePos();

                    // A free index below the size is an EMPTY_PLACE slot to overwrite; an index
                    // equal to the size must be appended, because set would throw there.
                    if (newShelfPos < dishwasherShelf.size()) {
                        dishwasherShelf.set(newShelfPos, item.getType());
                    } else {
                        dishwasherShelf.add(item.getType());
                    }


                    int[] itemPos = getShelfPosition(newShelfPos);
                    int posX = itemPos[0];
                    int posY = itemPos[1];


                    // Snaps the item into the cell at the position getShelfPosition computed for
                    // that slot.
                    item.centerIn(posX, posY, singleSourceW, singleSourceH);

                    if (delegate !=null){
                        delegate.onItemDropped();
                    }


                } else { //notify not droppable
                    item.resetPosition();
                    if (delegate != null) {
                        delegate.onItemNotDroppable(item);
                    }
                }



        } else {
            if (delegate !=null) {
                delegate.onItemDropped();
            }
        }


        draggingItem=null;
        clearLastTouch();

    }

    /**
     * Each drop takes the lowest free index: the shelf [A, empty, B] yields 1, and [A, B] yields
     * 2.
     */
    private int getShelfFreePos() {

        //first empty slot, or the end of the shelf
        int result=dishwasherShelf.size();
        for (int i =0; i< dishwasherShelf.size(); i++){
            String currentValue = dishwasherShelf.get(i);
            if (currentValue.equals(EMPTY_PLACE)) {
                result=i;
                break;
            }
        }
        return result;

    }

    /**
     * Refuses type 16 while the shelf holds "CandyDroppableGlasses" and type 8 while it holds
     * "CandyDroppablebabyBottle"; every other combination is allowed.
     */
    private boolean dropAllowed(CandyDroppableItem item) {

            if (item.type == 16){
                if (dishwasherShelf != null && dishwasherShelf.contains("CandyDroppableGlasses")){
                    return false;
                }
            }

            if (item.type == 8){
                if (dishwasherShelf != null && dishwasherShelf.contains("CandyDroppablebabyBottle")){
                    return false;
                }
            }

        return true;

    }

    /**
     * Tests only the centre of the item's frame against the whole box rectangle, padding included,
     * so an item lying half outside the box still counts as dropped in.
     */
    private boolean droppedItemIntoDishwaser(CandyDroppableItem item) {
        int botX = item.getFrame().centerX();
        int botY = item.getFrame().centerY();

        if (bgScaledRect.contains(botX, botY)) {


            return true;
        } else {
            return false;

        }
    }

    /**
     * Nudges the item 10 pixels right and 10 up, records the touch point for dragItem, then frees
     * the item's shelf slot so it can be placed again.
     */
    private void startDragItem(CandyDroppableItem selected, MotionEvent event) {

        draggingItem = selected;
        draggingItem.updateFrameWithDelta(DELTA_FRAME_DRAG_START,-DELTA_FRAME_DRAG_START, viewWidth, viewHeight);
        updateLastTouchWith(event);

            int index =0;

            //free the shelf slot the item was in
            for (String element: dishwasherShelf){
                if (selected.getType().equals(element)){

                    // Only the first matching entry is freed; an item that is not on the shelf
                    // leaves the shelf unchanged.
                    dishwasherShelf.set(index, EMPTY_PLACE);
                    break;
                }
                index++;
            }



    }

    private void updateLastTouchWith(MotionEvent event) {

        int lastX = (int) event.getX();
        int lastY = (int) event.getY();

        lastTouchedX = lastX;
        lastTouchedY = lastY;

    }

    private void clearLastTouch() {
            lastTouchedY = -1;
            lastTouchedX = -1;

    }

    /**
     * Returns the first item in model order whose frame contains the touch point, or null when the
     * touch misses every item.
     */
    private CandyDroppableItem touchedItem(MotionEvent event) {

        int lastX = (int) event.getX();
        int lastY = (int) event.getY();



        for (CandyDroppableItem element: model) {
            if (element.getFrame().contains(lastX, lastY)){
                 return element;
            }
        }



        return null;


    }



    /**
     * Slots 0-2 form the top row, ending BG_PADDING*2 above the middle of the box, and slots 3 and
     * up form the bottom row, starting BG_PADDING below it; each slot is one cell wide. With the
     * 300-pixel box (padding 12, cell 92), slot 1 gives (dropBoxX+104, 34) and slot 4 gives
     * (dropBoxX+104, 162).
     */
    public int[] getShelfPosition(int shelfPosition) {
        int[] result = {0,0};

        //positions past 2 go on the second row
        if (shelfPosition>2){
            int posY = (int) (dropBoxH/2. + BG_PADDING);

            int posX = dropBoxX + BG_PADDING + singleSourceW * (shelfPosition - 3);

            result[0] = posX;
            result[1] = posY;
        } else {

            int posY = (int) (dropBoxH/2. - singleSourceH - BG_PADDING*2);

            int posX = dropBoxX + BG_PADDING + singleSourceW * shelfPosition;

            result[0] = posX;
            result[1] = posY;
        }
        return result;
    }



    /**
     * Returns a new list of the types on the shelf in slot order, skipping EMPTY_PLACE entries, so
     * callers can change it without touching the shelf.
     */
    public ArrayList<String> getItemsInDishwash() {

        ArrayList<String> result = new ArrayList<>(6);

        for (String element : dishwasherShelf){
            if (!element.equals(EMPTY_PLACE) ){
                result.add(element);
            }
        }


        return result;
    }
}
