/*
 * Draggable dishwasher load icon. itemWithType decodes the bitmap for a type flag. initBond places
 * the item by its type within the area and fits the bitmap into its frame. updateFrameWithDelta
 * moves the frame and keeps it on screen, and resetPosition returns it to where initBond put it.
 * frame stays null until initBond runs, so every method that uses the frame needs initBond first.
 */
package it.pelralix.core.models.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import it.pelralix.core.R;
import it.pelralix.core.customviews.CandyDishDroppableView;

public class CandyDroppableItem {
	static int pot = R.drawable.dw_icon_pots;
	/**
	 * Both dish types use this same drawable.
	 */
	static int plates = R.drawable.dw_icon_dishes;
	static int crystal = R.drawable.dw_icon_crystalpng;
	static int biberon = R.drawable.dw_icon_babybottle;
	static int coffecup = R.drawable.dw_icon_coffeecup;
	private Bitmap itemBitmap;
	private Rect drawableOriginalRect;
	private Rect frame;
	private int h;
	private int w;
	private int x;
	Paint itemPain;
	private int y;
	/**
	 * Start position stored by initBond and reused by resetPosition.
	 */
	private int resety;
	private int resetx;
	
	public CandyDroppableItem(int aType)
	{
		type = aType;
	}
	/**
	 * Each type other than None is a distinct power of two.
	 */
	public static final int DishwasheItemNone =0 ; 
	public static final int DishwasheItemPots =1 ;
	public static final int DishwasheItemDishesOne =2 ;
	public static final int DishwasheItemDishesTwo =4 ;
	public static final int DishwasheItemGlasses = 8; 
	public static final int DishwasheItemBabyBottle = 16; 
	
	Context ctx;
	public int type;
	/**
	 * Returns null for None or any unknown value; each call decodes a new bitmap.
	 */
	public static CandyDroppableItem itemWithType(int aType, Context ctx)
	{
		switch (aType) 
		{
		case DishwasheItemPots:
		{
			return CandyDroppablePot(ctx);
		}
		case DishwasheItemDishesOne:
		{
			return CandyDroppableDishes1(ctx);
		}
		case DishwasheItemDishesTwo:
		{
			return CandyDroppableDishes2(ctx);
		}
		case DishwasheItemGlasses:
		{
			return CandyDroppableGlasses(ctx);
		}
		case DishwasheItemBabyBottle:
		{
			return CandyDroppablebabyBottle(ctx);
		}
		default:
			break;
		}
		return null;
	}
	
	private static CandyDroppableItem CandyDroppablebabyBottle(Context ctx)
	{
		CandyDroppableItem item = new CandyDroppableItem(DishwasheItemBabyBottle);
		item.itemBitmap = BitmapFactory.decodeResource(ctx.getResources(), biberon);
		return item;
	}
	private static CandyDroppableItem CandyDroppableGlasses(Context ctx)
	{
		CandyDroppableItem item = new CandyDroppableItem(DishwasheItemGlasses);
		item.itemBitmap = BitmapFactory.decodeResource(ctx.getResources(), crystal);
		return item;
	}
	private static CandyDroppableItem CandyDroppableDishes2(Context ctx)
	{
		CandyDroppableItem item = new CandyDroppableItem(DishwasheItemDishesTwo);
		item.itemBitmap = BitmapFactory.decodeResource(ctx.getResources(), plates);
		return item;
	}
	private static CandyDroppableItem CandyDroppableDishes1(Context ctx)
	{
		CandyDroppableItem item = new CandyDroppableItem(DishwasheItemDishesOne);
		item.itemBitmap = BitmapFactory.decodeResource(ctx.getResources(), plates);
		return item;
	}
	private static CandyDroppableItem CandyDroppablePot(Context ctx)
	{
		CandyDroppableItem item = new CandyDroppableItem(DishwasheItemPots);
		item.itemBitmap = BitmapFactory.decodeResource(ctx.getResources(), pot);
		return item;
	}

	public Bitmap getItemBitmap() {
		return itemBitmap;
	}
	public Rect getUnscaledFrame() {
		return drawableOriginalRect;
	}
	public Rect getFrame() {
		return frame;
	}
	/**
	 * Turns an origin and size into Rect edges: (10,20,80,40) gives left 10, top 20, right 90,
	 * bottom 60.
	 */
	private Rect rectWith(int x, int y, int w, int h) {
		return new Rect(x, y, x+w, y+h);
	}
	
	// Scales r1 to fit the bigger side of rect and centers the result in rect
	private void centerRect(Rect r1, Rect rect) {
		int cx = rect.centerX();
		int cy = rect.centerY();
		
		// Both branches compute the same scale: r1's longer side against the same side of rect. So
		// an image is shrunk or enlarged. For r1 200x100 and rect 80x80, the scale is 0.4, giving
		// 80x40.
		double ratio, rectRatio;
		if (r1.width() > r1.height()) {
			ratio = r1.width();
			rectRatio = rect.width();
		} else {
			ratio = r1.height();
			rectRatio = rect.height();
		}
		
		double scale,newWidth,newHeight;
		if (ratio > rectRatio) {
			
			 scale = rectRatio/ratio;
			 newWidth = (int) Math.floor(r1.width() * scale);
             newHeight = (int) Math.floor(r1.height() * scale);
          } else {
        	  scale = rectRatio/ratio;
  			  newWidth = (int) Math.floor(r1.width() * scale);
              newHeight = (int) Math.floor(r1.height() * scale);
          }
		// Halving truncates, so an odd size loses a pixel: 81 becomes 40 on each side of the
		// centre, 80 in all.
		newWidth = (int) (newWidth / 2 );
		newHeight = (int) (newHeight / 2 );
		rect.set((int) (cx - newWidth) , (int) (cy - newHeight), (int) (cx + newWidth) , (int) (cy + newHeight));
		

	}
	
	public String getType()
	{
		switch (type) {
		case DishwasheItemGlasses: return "CandyDroppableGlasses";
		case DishwasheItemPots:return "CandyDroppablePot";
		case DishwasheItemDishesOne: return "CandyDroppableDishes1";
		case DishwasheItemDishesTwo: return "CandyDroppableDishes2";
		case DishwasheItemBabyBottle: return "CandyDroppablebabyBottle";
		default:
			break;
		}
		// Any other type, None included, gives "blank".
		return "blank";
	}
	
	public void updateFrameWithDelta( int deltax, int deltay,int screenwidth, int screenheight) {
		// After the move, each edge that left the screen shifts the frame back while its size is
		// kept. Left -10, right 70 becomes 0 and 80. The right check runs after the left one, so a
		// frame wider than the screen ends flush right with a negative left.
		frame.offset(deltax, deltay);

			if (frame.left <= 0 )  {
				int delta = 0 - frame.left;
				frame.left = 0;
				frame.right += delta;
			 }
			if ( frame.right > screenwidth ) {
				int delta = frame.right - screenwidth;
				frame.left -= delta;
				frame.right -= delta;
			}
          if ( frame.top <= 0 ) {
        	  int delta = 0 - frame.top;
				frame.top = 0;
				frame.bottom += delta;
			 }
          if ( frame.bottom > screenheight ) {
        	  int delta = frame.bottom - screenheight;
				frame.top -= delta;
				frame.bottom -= delta;
			}
		
	}
	
	public void centerIn(int x, int y, int width, int height) {
		int w = frame.right - frame.left;
		int h = frame.bottom - frame.top;
		
		// Keeps the frame's size and truncates the margin: box width 100 at x with frame width 80
		// moves left to x+10.
		frame.offsetTo(x + (int)((width - w)/2.0), y + (int)((height - h)/2.0));
	}
	
	public void resetPosition()
	{
		// Rebuilds the frame from the stored start position and size, so initBond must have run
		// first.
		drawableOriginalRect = new Rect(0, 0, itemBitmap.getWidth(), itemBitmap.getHeight());
		frame = rectWith(resetx , resety ,w, h);
		centerRect(drawableOriginalRect, frame);
		
	}
	
	public void initBond(int areaLenght, int areaX, int areaHeight,int width, int height)
	{
		// With P as PADDING_BETWEEN_ITEMS and area length 400, the first dishes item starts at x =
		// 200 - width - P/4 and the second at 200 + P/4. Both sit on either side of the centre,
		// below the middle height. The glasses and pots vertical offsets subtract width, not
		// height.
		w = width;
		h = height;
		switch (type) {
		case DishwasheItemDishesOne:
		{	
			resetx = x = (int)((areaLenght / 2.0) - width - (CandyDishDroppableView.PADDING_BETWEEN_ITEMS/4.0));
			resety = y = (int)(areaHeight / 2.0) + CandyDishDroppableView.PADDING_BETWEEN_ITEMS;
			break;
		}
		case DishwasheItemDishesTwo:
		{
			resetx = x = (int)((areaLenght / 2.0) + (CandyDishDroppableView.PADDING_BETWEEN_ITEMS/4.0));
			resety = y = (int)(areaHeight / 2.0) + CandyDishDroppableView.PADDING_BETWEEN_ITEMS;
			break;
		}
		case DishwasheItemGlasses:
		{
			resetx = x = areaX + CandyDishDroppableView.PADDING_BETWEEN_ITEMS;
			resety = y = (int)(areaHeight / 2.0) - width - CandyDishDroppableView.PADDING_BETWEEN_ITEMS;
			break;
		}
		case DishwasheItemPots:
		{	
			resetx = x = (int)((areaLenght - width) / 2.0);
			resety = y = (int)(areaHeight / 2.0) - width -CandyDishDroppableView.PADDING_BETWEEN_ITEMS;
			break;
		}
		case DishwasheItemBabyBottle:
		{
			resetx = x = areaX + CandyDishDroppableView.PADDING_BETWEEN_ITEMS;
			resety = y = (int)(areaHeight / 2.0) + CandyDishDroppableView.PADDING_BETWEEN_ITEMS;
			break;
		}
		default:
			// Other types keep x and y from earlier, which is 0 on a new item.
			break;
		}
		drawableOriginalRect = new Rect(0, 0, itemBitmap.getWidth(), itemBitmap.getHeight());
		frame = rectWith(x , y ,w, h);
		centerRect(drawableOriginalRect, frame);
		
	}
	
	
}
