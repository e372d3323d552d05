/*
 * Lays out children side by side, each measured to the view's full size, and shows one of them by
 * scrolling horizontally to ecranCourant times the width. scrollToScreen clamps the target and
 * starts a Scroller animation, which computeScroll advances frame by frame; setCurrentScreen2
 * jumps without animating. Touch handling records the down point and intercepts a drag that is
 * mostly horizontal and longer than touchSlop. On release, the view moves one screen in the
 * direction of the drag.
 */
package IxdeNix.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Vue qui place ses enfants cote a cote comme des ecrans aussi larges qu'elle, et en montre un a la
 * fois. Un glissement horizontal plus long que le seuil passe a l'ecran suivant ou precedent.
 */
public class WorkspaceView extends ViewGroup
{
	private static final int ECRAN_PAR_DEFAUT = 0;
	
	private final Scroller scroller;
	private int ecranCourant = ECRAN_PAR_DEFAUT;
	/**
	 * Zero until setTouchSlop is called, so any horizontal motion larger than the vertical one is
	 * intercepted.
	 */
	private int touchSlop;
	
	//point de depart du glissement
	private float departX, departY;
	
	public WorkspaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
	}
	
	public void setTouchSlop(int touchSlop)
	{
		this.touchSlop = touchSlop;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only the sizes are used, whatever the modes, and each child is forced to exactly this
		// size.
		int largeur = MeasureSpec.getSize(widthMeasureSpec);
		int hauteur = MeasureSpec.getSize(heightMeasureSpec);
		
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(largeur, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(hauteur, MeasureSpec.EXACTLY));
		
		setMeasuredDimension(largeur, hauteur);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int largeur = r - l;
		
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * largeur, 0, (i + 1) * largeur, b - t);
		
		// Left alone while an animation runs; otherwise, after a new layout such as a size change,
		// the view realigns on the current screen at the new width.
		if (scroller.isFinished())
			scrollTo(ecranCourant * largeur, 0);
	}
	
	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame, so computeScroll keeps being called until the Scroller
			// finishes.
			postInvalidate();
		}
	}
	
	//deplacement anime vers un ecran
	public void scrollToScreen(int ecran)
	{
		// Clamped to the children; with no children, min gives -1 and max brings it back to 0.
		ecranCourant = Math.max(0, Math.min(ecran, getChildCount() - 1));
		
		int delta = ecranCourant * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels: going from 0 to screen 1 at
		// a width of 480 takes 480 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}
	
	public void scrollRight()
	{
		scrollToScreen(ecranCourant + 1);
	}
	
	//affiche un ecran tout de suite, avec la largeur donnee
	public void setCurrentScreen2(int ecran, int largeur)
	{
		// The width is passed in instead of read from getWidth(), which is 0 before the first
		// layout.
		ecranCourant = Math.max(0, Math.min(ecran, getChildCount() - 1));
		// Stopping the animation keeps it from overriding the jump, and it lets onLayout realign
		// the view later.
		scroller.forceFinished(true);
		scrollTo(ecranCourant * largeur, 0);
		invalidate();
	}
	
	public int getCurrentScreen()
	{
		return ecranCourant;
	}
	
	public boolean isDefaultScreenShowing()
	{
		return ecranCourant == ECRAN_PAR_DEFAUT;
	}
	
	public void showDefaultScreen()
	{
		scrollToScreen(ECRAN_PAR_DEFAUT);
	}
	
	//on prend la main des que le doigt glisse plus a l'horizontale qu'a la verticale, au dela du seuil
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// When a drag is intercepted, the down event went to a child and onTouchEvent never
			// sees it, so the starting point recorded here is the one used later.
			departX = event.getX();
			departY = event.getY();
		}
		
		float dx = Math.abs(event.getX() - departX);
		
		// Example with touchSlop 16: a move of dx 20 and dy 5 is intercepted; dx 20 and dy 30 is
		// not.
		return event.getAction() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(event.getY() - departY);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			departX = event.getX();
			departY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at 300 and up at 250 gives -50, below -16, so the view goes to the
			// next screen.
			float dx = event.getX() - departX;
			
			if (dx < -touchSlop)
				scrollToScreen(ecranCourant + 1);
			else if (dx > touchSlop)
				scrollToScreen(ecranCourant - 1);
			break;
		default:
			break;
		}
		
		// Returning true on the down event keeps the move and up events coming to this view.
		return true;
	}
}
