/*
 * Turns the object into a paint surface: an ARGB image the size of the object is painted by the
 * selected tool and drawn at the object's position every frame. Left presses record a start point
 * or act at once (dot, flood fill, colour pick), handleRunObject paints or collects points each
 * frame while the button is held, and mouseReleased commits lines, rectangles, ellipses and
 * freehand shapes. Polygons gather one vertex per left click and are committed by a right click.
 * displayRunObject overlays XOR previews built from the same shared origin, mouse-down flag and
 * point lists. saveRunObject and loadRunObject stream the image and every field in one fixed order
 * that both must keep.
 */
import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import Extensions.CRunExtension;

import RunLoop.CCreateObjectInfo;

import Services.CBinaryFile;
import Services.CFontInfo;
import Services.CRect;

import Sprites.CMask;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CRunkcdraw extends CRunExtension implements MouseListener
{
	/**
	 * Copy of the screen area under the object, filled by saveBackground and drawn back by
	 * restoreBackground; null before the first save and after killBackground.
	 */
	BufferedImage backSave=null;
	CRect backRect=null;

	/*
	 Data
	 */
	BufferedImage mDrawing;
	/**
	 * When set, displayRunObject draws a black one-pixel frame just outside the image.
	 */
	boolean mBorder;
	/**
	 * Paper mode read from the object data: 1 gives transparent paper, 2 leaves the new image
	 * uncleared, any other value gives white paper.
	 */
	short mPaper;
	boolean mInteractive;
	/**
	 * Last mouse position in frame coordinates, not image coordinates; the brush and eraser
	 * subtract hoX and hoY when drawing from it.
	 */
	int mLastMouseX;
	int mLastMouseY;
	boolean mMouseDown;
	/**
	 * Press point in image coordinates, set for the line, rectangle, ellipse and shape tools and
	 * read by the preview and the commit on release.
	 */
	int mToolOriginX;
	int mToolOriginY;
	int mToolManPosX;
	int mToolManPosY;
	/**
	 * May be null; it is written as an empty name so loading can restore the null.
	 */
	Tool mToolSaved;
	Tool mTool;
	/**
	 * Tool that the colour picker switches back to after one pick.
	 */
	Tool mLastTool;
	Color mFillColour;
	Color mOutlineColour;
	Color mPaperColour;
	BrushStyle mBrushStyle;
	int mLineThickness;
	boolean mRectangleOutlined;
	boolean mRectangleFilled;
	int mRectangleThickness;
	boolean mEllipseOutlined;
	boolean mEllipseFilled;
	int mEllipseThickness;
	boolean mShapeOutlined;
	boolean mShapeFilled;
	int mShapeThickness;
	/**
	 * Freehand points of the current shape in image coordinates, one added per frame while the
	 * button is held; the two lists grow together and always have the same length.
	 */
	ArrayList<Integer> shapesX;
	ArrayList<Integer> shapesY;
	boolean mPolygonOutlined;
	boolean mPolygonFilled;
	int mPolygonThickness;
	/**
	 * Polygon vertices in image coordinates, one per left click, emptied when a right click
	 * commits the polygon.
	 */
	ArrayList<Integer> polygonsX;
	ArrayList<Integer> polygonsY;
	boolean mPolygonStarted;
	/**
	 * True while the mouse was inside the object on the last frame, so enter and exit events fire
	 * once per crossing.
	 */
	boolean mEntered;

	kcdrawActs actions;
	kcdrawCnds conditions;
	kcdrawExpr expressions;

	/**
	 * Tools are saved by constant name and restored with valueOf, so renaming a constant makes
	 * older saved states fail to load.
	 */
	public enum Tool {
		brush,
		line,
		rectangle,
		ellipse,
		shape,
		polygon,
		fill,
		colorpicker,
		eraser }

	public int getNumberOfConditions()
	{
		return 2;
	}

	/**
	 * Reads width, height, border flag and paper mode in that order from the object data, then
	 * sets the defaults: red outline and fill colours, the continuous brush, and outlined,
	 * unfilled shapes of thickness 1.
	 */
	public boolean createRunObject( CBinaryFile file, CCreateObjectInfo cob, int version )
	{
		// TRANSFER THE PARAMETERS FROM THE .CCN FILE TO THE CRUNXXX OBJECT
		//-----------------------------------------------------------------

		actions = new kcdrawActs( this );
		conditions = new kcdrawCnds( this );
		expressions = new kcdrawExpr( this );

		ho.setX(cob.cobX);					// Coordonnees
		ho.setY(cob.cobY);

		ho.setWidth( file.readShort() );	// Largeur et hauteur de l'objet
		ho.setHeight( file.readShort() );

		// Any nonzero value turns the border on.
		mBorder = (file.readInt()!=0);

		mPaper = file.readShort();			// Special Transparent Paper?

		// Initialisations des variables de travail
		//------------------------------------------
		mInteractive = true;								// Active
		// The ABGR type keeps an alpha channel, so transparent paper lets the frame show through.
		mDrawing=new BufferedImage(ho.getWidth(), ho.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g=mDrawing.createGraphics();
		mPaperColour=Color.WHITE;
		// Transparent black is also what the eraser paints with in this mode.
		if(mPaper==1)
			mPaperColour=new Color(0, 0, 0, 0);
		// Mode 2 skips the clear, so the new image keeps its zeroed, fully transparent pixels
		// while mPaperColour stays white and the eraser paints white.
		if(mPaper!=2)
		{
			g.setBackground(mPaperColour);
			g.clearRect(0, 0, ho.getWidth(), ho.getHeight());
		}
		g.dispose();

		mOutlineColour=Color.RED;
		mFillColour=Color.RED;
		mTool=Tool.brush;
		mLastTool=Tool.brush;
		mBrushStyle= BrushStyle.continuous;
		mLineThickness=1;

		mRectangleFilled=false;
		mRectangleOutlined=true;
		mRectangleThickness=1;

		mEllipseFilled=false;
		mEllipseOutlined=true;
		mEllipseThickness=1;

		mShapeFilled=false;
		mShapeOutlined=true;
		mShapeThickness=1;
		shapesX=new ArrayList<Integer>();
		shapesY=new ArrayList<Integer>();

		mPolygonFilled=false;
		mPolygonOutlined=true;
		mPolygonThickness=1;
		polygonsX=new ArrayList<Integer>();
		polygonsY=new ArrayList<Integer>();
		mPolygonStarted=false;

		// The listener is removed in destroyRunObject, so every create must be paired with a
		// destroy or the panel keeps calling this object.
		ho.getJPanel().addMouseListener(this);
		ho.redraw();
		return true;
	}

	// ODL - Release the Runtime Object
	// ---------------------------------------

	public void destroyRunObject( boolean bFast )
	{
		ho.getJPanel().removeMouseListener(this);
	}

	/**
	 * Scanline flood fill: paints the run of matching pixels on row y to the left and right of x,
	 * then recurses from every pixel above and below that run that still has the old colour. It
	 * paints with mOutlineColour, not mFillColour. Example: a run from x=3 to x=7 on row 10 leads
	 * to checks of columns 3 to 7 on rows 9 and 11.
	 */
	public void floodLoop(Rectangle bounds, final int x, final int y, Color oldCol)
	{
		// Filling with the colour already there would never terminate
		if(coloursSame(mOutlineColour.getRGB(), oldCol.getRGB()))
			return;

		// The start pixel is painted before any test, so it is always filled even if it does not
		// match.
		int curx=x;
		//First scan to the left edge
		do
		{
			mDrawing.setRGB(curx, y, mOutlineColour.getRGB());
		}while(--curx>=0 && coloursSame(mDrawing.getRGB(curx, y), oldCol.getRGB()));
		// The loop stops one past the last match (at -1 or on a different colour), so stepping
		// back gives the run's west end.
		curx++;
		final int west=curx;

		//Now scan to the right
		curx=x;

		do
		{
			mDrawing.setRGB(curx, y, mOutlineColour.getRGB());
		}while(++curx<bounds.width && coloursSame(mDrawing.getRGB(curx, y), oldCol.getRGB()));
		// Same step back from the first non-matching column or from bounds.width.
		curx--;
		final int east=curx;

		// Now, search above and below points to see if there are any on that line that have the colour we want to replace
		for(int i=west; i<=east; i++)
		{
			// The y>0 and y<height-1 tests keep getRGB inside the image on the first and last
			// rows.
			if(y>0 && coloursSame(mDrawing.getRGB(i, y-1), oldCol.getRGB()))
			{
					floodLoop(bounds, i, y-1, oldCol);
			}
			if(y<bounds.height-1 && coloursSame(mDrawing.getRGB(i, y+1), oldCol.getRGB()))
			{
					floodLoop(bounds, i, y+1, oldCol);
			}
		}
	}

	/**
	 * Compares only the red, green and blue bytes and ignores alpha. Example: 0x00FF0000 and
	 * 0xFFFF0000 count as the same colour.
	 */
	private boolean coloursSame(int p, int oldCol)
	{
		if(((p>>16)&0xff)==((oldCol>>16)&0xff) && ((p>>8)&0xff)==((oldCol>>8)&0xff) && ((p>>0)&0xff)==((oldCol>>0)&0xff))
			return true;
		return false;
	}

	public void mouseClicked(MouseEvent event) {}
	/**
	 * The last mouse position is stored before the interactive check, so a continuous brush stroke
	 * starts from the press point and not from an old position.
	 */
	public void mousePressed(MouseEvent event)
	{
		mLastMouseX=rh.rh2MouseX;
		mLastMouseY=rh.rh2MouseY;

		if(!mInteractive)
			return;

		// Check mouse
		if(event.getButton()==MouseEvent.BUTTON1)
		{
			int width=ho.getWidth();
			int height=ho.getHeight();

			// Only react when the mouse is over the drawing area
			if ((rh.rh2MouseX >= ho.hoX)
					&& (rh.rh2MouseX < (ho.hoX + width))
					&& (rh.rh2MouseY >= ho.hoY)
					&& (rh.rh2MouseY < (ho.hoY + height)))
			{
				mMouseDown=true;

				switch(mTool)
				{
					case brush:
						// Only the one-touch style draws here; the continuous and discontinuous
						// styles paint from handleRunObject while the button is held.
						if(mBrushStyle== BrushStyle.onetouch)
						{
							Graphics2D g=mDrawing.createGraphics();
							g.setStroke(new BasicStroke(7, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
							g.setColor(mOutlineColour);
							int localX=rh.rh2MouseX-ho.hoX;
							int localY=rh.rh2MouseY-ho.hoY;
							// A zero-length line with round caps gives a round dot 7 pixels
							// across.
							g.drawLine(localX, localY, localX, localY);
							g.dispose();
							ho.redraw();
						}
						break;

					case line:
						mToolOriginX=rh.rh2MouseX-ho.hoX;
						mToolOriginY=rh.rh2MouseY-ho.hoY;
						break;

					case rectangle:
						mToolOriginX=rh.rh2MouseX-ho.hoX;
						mToolOriginY=rh.rh2MouseY-ho.hoY;
						break;

					case ellipse:
						mToolOriginX=rh.rh2MouseX-ho.hoX;
						mToolOriginY=rh.rh2MouseY-ho.hoY;
						break;

					case shape:
						mToolOriginX=rh.rh2MouseX-ho.hoX;
						mToolOriginY=rh.rh2MouseY-ho.hoY;
						// Each press begins a new freehand shape, discarding the points of the
						// previous stroke.
						shapesX.clear();
						shapesY.clear();										
						break;

					case polygon:
						{
							mPolygonStarted=true;
							// A left click only adds a vertex; nothing is drawn into the image
							// until a right click.
							polygonsX.add(rh.rh2MouseX-ho.hoX);
							polygonsY.add(rh.rh2MouseY-ho.hoY);
						}
						break;
					case fill:
						{
							int localX=rh.rh2MouseX-ho.hoX;
							int localY=rh.rh2MouseY-ho.hoY;
								// The seed colour is the pixel under the cursor; new Color(int)
								// drops its alpha, which coloursSame ignores anyway.
								floodLoop(mDrawing.getRaster().getBounds(), localX, localY, new Color(mDrawing.getRGB(localX,localY)));
								ho.redraw();
						}
						break;
					case colorpicker:
						{
							int localX=rh.rh2MouseX-ho.hoX;
							int localY=rh.rh2MouseY-ho.hoY;
							// A pick sets only the outline colour and leaves the fill colour
							// unchanged.
							mOutlineColour=new Color(mDrawing.getRGB(localX, localY));
							// The picker works for a single click and then hands control back to
							// the previous tool.
							mTool=mLastTool;
						}
						break;
				}
			}
		}
		else if(event.getButton()==MouseEvent.BUTTON3)
		{
			// A right click closes the polygon when vertices exist: the lists are copied to
			// arrays, the fill is drawn first and the outline second so the outline stays on top.
			if(mPolygonStarted & polygonsX.size()>0)
			{
				mPolygonStarted=false;
				Graphics2D g=mDrawing.createGraphics();
				int[] polygonsXInt;
				int[] polygonsYInt;

				polygonsXInt=new int[polygonsX.size()];
				polygonsYInt=new int[polygonsX.size()];

				for(int i=0; i<polygonsXInt.length; i++)
				{
					polygonsXInt[i]=polygonsX.get(i);
					polygonsYInt[i]=polygonsY.get(i);
				}

				if(mPolygonFilled)
				{
					g.setColor(mFillColour);
					g.fillPolygon(polygonsXInt, polygonsYInt, polygonsX.size());
				}
				if(mPolygonOutlined)
				{
					g.setStroke(new BasicStroke(mPolygonThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					g.setColor(mOutlineColour);
					g.drawPolygon(polygonsXInt, polygonsYInt, polygonsX.size());
				}
				// The lists are emptied so the next left click starts a new polygon.
				polygonsX.clear();
				polygonsY.clear();
				g.dispose();
				ho.redraw();
			}
		}
	}
	/**
	 * Commits only when mMouseDown is set, which happens only for a left press inside the object,
	 * so a release after a press outside draws nothing.
	 */
	public void mouseReleased(MouseEvent event)
	{
		int endX;
		int endY;

		int w;
		int h;

		if(event.getButton()==MouseEvent.BUTTON1 && mMouseDown)
		{
			mMouseDown=false;
			int X;
			int Y;
			Graphics2D g;

			switch(mTool)
			{
				case line:
					g=mDrawing.createGraphics();
					g.setStroke(new BasicStroke(mLineThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					g.setColor(mOutlineColour);

					endX=rh.rh2MouseX-ho.hoX;
					endY=rh.rh2MouseY-ho.hoY;

					g.drawLine(mToolOriginX, mToolOriginY, endX, endY);
					g.dispose();
					ho.redraw();
					break;

				case rectangle:
					g=mDrawing.createGraphics();
					X=mToolOriginX;
					Y=mToolOriginY;
					// Negative sizes are turned around. Example: origin x 50 and mouse x 30 give
					// w=-20, so X becomes 30 and w 20.
					w=(rh.rh2MouseX-ho.hoX)-mToolOriginX;
					h=(rh.rh2MouseY-ho.hoY)-mToolOriginY;
					if (w < 0)
					{
						X+=w;
						w=Math.abs(w);
					}
					if (h < 0)
					{
						Y+=h;
						h=Math.abs(h);
					}
					if(mRectangleFilled)
					{
						g.setColor(mFillColour);
						g.fillRect(X, Y, w, h);
					}
					if(mRectangleOutlined)
					{
						g.setStroke(new BasicStroke(mRectangleThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
						g.setColor(mOutlineColour);
						g.drawRect(X, Y, w, h);
					}
					g.dispose();
					ho.redraw();
					break;

				case ellipse:
					g=mDrawing.createGraphics();
					X=mToolOriginX;
					Y=mToolOriginY;
					w=(rh.rh2MouseX-ho.hoX)-mToolOriginX;
					h=(rh.rh2MouseY-ho.hoY)-mToolOriginY;
					if (w < 0)
					{
						X+=w;
						w=Math.abs(w);
					}
					if (h < 0)
					{
						Y+=h;
						h=Math.abs(h);
					}
					if(mEllipseFilled)
					{
						g.setColor(mFillColour);
						g.fillOval(X, Y, w, h);
					}
					if(mEllipseOutlined)
					{
						g.setStroke(new BasicStroke(mEllipseThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
						g.setColor(mOutlineColour);
						g.drawOval(X, Y, w, h);
					}
					g.dispose();
					ho.redraw();
					break;

				// drawPolygon joins the last freehand point back to the first, so the committed
				// stroke is always closed.
				case shape:
					g=mDrawing.createGraphics();

					// Copy the arrays to ints
					int[] shapesXInt;
					int[] shapesYInt;

					shapesXInt=new int[shapesX.size()];
					shapesYInt=new int[shapesX.size()];

					for(int i=0; i<shapesXInt.length; i++)
					{
						shapesXInt[i]=shapesX.get(i);
						shapesYInt[i]=shapesY.get(i);
					}

					if(mShapeFilled)
					{
						g.setColor(mFillColour);
						g.fillPolygon(shapesXInt, shapesYInt, shapesX.size());
					}
					if(mShapeOutlined)
					{
						g.setStroke(new BasicStroke(mShapeThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
						g.setColor(mOutlineColour);
						g.drawPolygon(shapesXInt, shapesYInt, shapesX.size());
					}
					g.dispose();
					ho.redraw();
					break;
			}
		}
	}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}

	// HANDLE - Called every loop
	// ----------------------------------------------------------------
	public int handleRunObject()
	{
		int width=ho.getWidth();
		int height=ho.getHeight();
		if(!mEntered)
		{
			// Mouse has entered the drawing area
			if ((rh.rh2MouseX >= ho.hoX)
					&& (rh.rh2MouseX < (ho.hoX + width))
					&& (rh.rh2MouseY >= ho.hoY)
					&& (rh.rh2MouseY < (ho.hoY + height)))
			{
				mEntered=true;
				// The pushed events are the two conditions, mouse entering and leaving. mEntered
				// makes each fire once per crossing.
				ho.pushEvent( kcdrawCnds.CND_MOUSE_ENTER, ho.getEventParam() );
			}
		}
		else
		{
			boolean entered=false;
			// Is the mouse still over the drawing area?
			if ((rh.rh2MouseX >= ho.hoX)
					&& (rh.rh2MouseX < (ho.hoX + width))
					&& (rh.rh2MouseY >= ho.hoY)
					&& (rh.rh2MouseY < (ho.hoY + height)))
			{
				entered=true;
			}
			
			if(!entered)
			{
				mEntered=false;
				ho.pushEvent( kcdrawCnds.CND_MOUSE_EXIT, ho.getEventParam() );
			}
		}

		// Draw while mouse held
		if (mMouseDown)
		{
			Graphics2D g;
			switch(mTool)
			{
			case brush:

				// Draws a segment from the last position to the current one, so fast moves leave
				// no gaps, and then moves the last position forward.
				if(mBrushStyle== BrushStyle.continuous)
				{
					g=mDrawing.createGraphics();
					g.setStroke(new BasicStroke(7, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					g.setColor(mOutlineColour);
					g.drawLine(mLastMouseX-ho.hoX, mLastMouseY-ho.hoY, rh.rh2MouseX-ho.hoX, rh.rh2MouseY-ho.hoY);
					g.dispose();
					mLastMouseX=rh.rh2MouseX;
					mLastMouseY=rh.rh2MouseY;
					return 1;
				}
				else if(mBrushStyle== BrushStyle.discontinuous)
				{
					g=mDrawing.createGraphics();
					g.setStroke(new BasicStroke(7, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					g.setColor(mOutlineColour);
					int x=rh.rh2MouseX-ho.hoX;
					int y=rh.rh2MouseY-ho.hoY;
					g.drawLine(x, y, x, y);
					g.dispose();
					return 1;
				}
				// The one-touch style already drew on the press, so it falls through to return 0.
				break;

			// These tools change nothing here; returning 1 keeps their XOR preview updating while
			// the button is held.
			case line:
				return 1;
			case rectangle:
				return 1;
			case ellipse:
				return 1;

			case shape:
				// One point per frame, so the shape's detail depends on frame rate and mouse
				// speed.
				shapesX.add(rh.rh2MouseX-ho.hoX);
				shapesY.add(rh.rh2MouseY-ho.hoY);
				return 1;

			// The eraser is a 13-pixel stroke in the paper colour; the Src composite replaces
			// pixels with their alpha, so on transparent paper it restores transparency instead of
			// drawing nothing.
			case eraser:
				g=mDrawing.createGraphics();
				g.setStroke(new BasicStroke(13, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g.setColor(mPaperColour);
				g.setComposite(AlphaComposite.Src);
				g.drawLine(mLastMouseX-ho.hoX, mLastMouseY-ho.hoY, rh.rh2MouseX-ho.hoX, rh.rh2MouseY-ho.hoY);
				g.dispose();
				mLastMouseX=rh.rh2MouseX;
				mLastMouseY=rh.rh2MouseY;
				return 1;
			}
		}
		else
		{
			// While a polygon is open, returning 1 keeps its rubber-band edge following the mouse.
			if(mPolygonStarted && polygonsX.size()>0)
				return 1;
		}

		return 0;
	}

	// DISPLAY - Called every time the runobject is displayed
	// ----------------------------------------------------------------

	public void displayRunObject(Graphics2D g)
	{
		// Draws the image at the object position, then the border and the previews inside a clip
		// one pixel larger on every side.
		g.drawImage(mDrawing,null,ho.hoX,ho.hoY);
		Shape saveClip=g.getClip();
		Color saveColor=g.getColor();
		g.setClip(ho.hoX-1, ho.hoY-1, ho.hoImgWidth+2, ho.hoImgHeight+2);
		
		if(mBorder)
		{
			g.setColor(Color.BLACK);
			g.drawRect(ho.hoX-1, ho.hoY-1, ho.hoImgWidth+1, ho.hoImgHeight+1);			
		}
		
		int w;
		int h;
		int X;
		int Y;

		switch(mTool)
		{
			case line:
				if(mMouseDown)
				{
					g.setColor(Color.BLACK);
					// XOR mode inverts the pixels under the preview, so it stays visible on any
					// background.
					g.setXORMode(Color.WHITE);
					// Previews use frame coordinates, so the stored origin gets hoX and hoY added
					// back while the mouse position is used as it is.
					g.drawLine(ho.hoX+mToolOriginX, ho.hoY+mToolOriginY, rh.rh2MouseX, rh.rh2MouseY);
				}
				break;
			case rectangle:
				if(mMouseDown)
				{
					g.setColor(Color.BLACK);
					g.setXORMode(Color.WHITE);
					X=ho.hoX+mToolOriginX;
					Y=ho.hoY+mToolOriginY;
					w=(rh.rh2MouseX-ho.hoX)-mToolOriginX;
					h=(rh.rh2MouseY-ho.hoY)-mToolOriginY;
					if (w < 0)
					{
						X+=w;
						w=Math.abs(w);
					}
					if (h < 0)
					{
						Y+=h;
						h=Math.abs(h);
					}
					g.drawRect(X, Y, w, h);
				}
				break;
			case ellipse:
				if(mMouseDown)
				{
					g.setColor(Color.BLACK);
					g.setXORMode(Color.WHITE);
					X=ho.hoX+mToolOriginX;
					Y=ho.hoY+mToolOriginY;
					w=(rh.rh2MouseX-ho.hoX)-mToolOriginX;
					h=(rh.rh2MouseY-ho.hoY)-mToolOriginY;
					if (w < 0)
					{
						X+=w;
						w=Math.abs(w);
					}
					if (h < 0)
					{
						Y+=h;
						h=Math.abs(h);
					}
					g.drawOval(X, Y, w, h);
				}
				break;
			case shape:
				if(mMouseDown)
				{
					g.setColor(Color.BLACK);
					g.setXORMode(Color.WHITE);
					int[] shapesXints=new int[shapesX.size()];
					int[] shapesYints=new int[shapesX.size()];

					for(int i=0; i<shapesXints.length; i++)
					{
						shapesXints[i]=shapesX.get(i)+ho.hoX;
						shapesYints[i]=shapesY.get(i)+ho.hoY;
					}
					g.drawPolygon(shapesXints, shapesYints, shapesX.size());
				}
				break;
			case polygon:
				if(mPolygonStarted)
				{
					g.setColor(Color.BLACK);
					g.setXORMode(Color.WHITE);

					int[] polygonsXints;
					int[] polygonsYints;

					int len=polygonsX.size(); 

					polygonsXints=new int[len+1];
					polygonsYints=new int[len+1];

					for(int i=0; i<len; i++)
					{
						polygonsXints[i]=polygonsX.get(i)+ho.hoX;
						polygonsYints[i]=polygonsY.get(i)+ho.hoY;
					}

					// The extra last vertex is the current mouse position; drawPolyline leaves the
					// outline open until the right click closes it.
					polygonsXints[len]=rh.rh2MouseX;
					polygonsYints[len]=rh.rh2MouseY;

					g.drawPolyline(polygonsXints, polygonsYints, len+1);
				}
				break;
		}
		g.setClip(saveClip);
		// The graphics is shared with the host, so its paint mode and colour are given back.
		g.setPaintMode();
		g.setColor(saveColor);
		// The redraw zone includes the one-pixel border on each side.
		CRect rc=new CRect();
		rc.left	  = ho.hoX -1;
		rc.top	  = ho.hoY -1;
		rc.right  = rc.left + ho.hoImgWidth + 2;
		rc.bottom = rc.top  + ho.hoImgHeight+ 2;
		ho.hoAdRunHeader.rhApp.winMan.winAddZone(rc);
	}

	// PAUSE
	// --------------------------------------------
	public void pauseRunObject()
	{
	}

	// CONTINUE
	// -----------------------------------------
	public void continueRunObject()
	{
	}

	// Sauvegarde
	// ----------------------------------------
	public boolean saveRunObject(DataOutputStream dos)
	{
		try
		{
			// loadRunObject rejects any version number other than 1.
			dos.writeInt(1);//Version

			int[] rgbPixels = mDrawing.getRGB(0, 0, ho.hoImgWidth, ho.hoImgHeight,
					null, 0, ho.hoImgWidth*4);
			
			dos.writeInt(rgbPixels.length);

			for(int i=0; i<rgbPixels.length; i++)
			{
				dos.writeInt(rgbPixels[i]);
			}

			dos.writeBoolean(mBorder);
			dos.writeShort(mPaper);
			dos.writeBoolean(mInteractive);
			dos.writeInt(mLastMouseX);
			dos.writeInt(mLastMouseY);
			dos.writeBoolean(mMouseDown);
			dos.writeInt(mToolOriginX);
			dos.writeInt(mToolOriginY);
			dos.writeInt(mToolManPosX);
			dos.writeInt(mToolManPosY);
			// An empty name stands for no saved tool yet.
			dos.writeUTF(mToolSaved==null ? "" : mToolSaved.name());
			dos.writeUTF(mTool.name());
			dos.writeUTF(mLastTool.name());
			// Fill and outline colours are read back with new Color(int), which makes them opaque;
			// only the paper colour is read back with its alpha.
			dos.writeInt(mFillColour.getRGB());
			dos.writeInt(mOutlineColour.getRGB());
			dos.writeInt(mPaperColour.getRGB());
			dos.writeUTF(mBrushStyle.name());
			dos.writeInt(mLineThickness);
			dos.writeBoolean(mRectangleOutlined);
			dos.writeBoolean(mRectangleFilled);
			dos.writeInt(mRectangleThickness);
			dos.writeBoolean(mEllipseOutlined);
			dos.writeBoolean(mEllipseFilled);
			dos.writeInt(mEllipseThickness);
			dos.writeBoolean(mShapeOutlined);
			dos.writeBoolean(mShapeFilled);
			dos.writeInt(mShapeThickness);
			
			// Each point list is written as a count followed by x,y pairs, which loadRunObject
			// reads back in the same order.
			dos.writeInt(shapesX.size());//Number of drawing points
			
			for(int i=0; i<shapesX.size(); i++)
			{
				dos.writeInt(shapesX.get(i));
				dos.writeInt(shapesY.get(i));
			}
			
			dos.writeBoolean(mPolygonOutlined);
			dos.writeBoolean(mPolygonFilled);
			dos.writeInt(mPolygonThickness);
			
			dos.writeInt(polygonsX.size());//number of polygon points
			
			for(int i=0; i<polygonsX.size(); i++)
			{
				dos.writeInt(polygonsX.get(i));
				dos.writeInt(polygonsY.get(i));
			}
			
			dos.writeBoolean(mPolygonStarted);
			dos.writeBoolean(mEntered);
		}
		catch(IOException e)
		{
			return false;
		}
		return true;
	}

	// Chargement
	// ---------------------------------------
	public boolean loadRunObject(DataInputStream dis)
	{
		try
		{
			// A wrong version returns false before any field is changed.
			int version=dis.readInt();
			
			if(version!=1)
				return false;
			
			
			// The length prefix sizes the pixel array before the pixels are read.
			int[] rgbPixels = new int[dis.readInt()];
			for(int i=0; i<rgbPixels.length; i++)
			{
				rgbPixels[i]=dis.readInt();
			}
			
			mDrawing.setRGB(0, 0, ho.hoImgWidth, ho.hoImgHeight, rgbPixels, 0, ho.hoImgWidth*4);
			mBorder=dis.readBoolean();
			mPaper=dis.readShort();
			mInteractive=dis.readBoolean();
			mLastMouseX=dis.readInt();
			mLastMouseY=dis.readInt();
			mMouseDown=dis.readBoolean();
			mToolOriginX=dis.readInt();
			mToolOriginY=dis.readInt();
			mToolManPosX=dis.readInt();
			mToolManPosY=dis.readInt();
			String toolSaved=dis.readUTF();
			// An empty name is read back as no saved tool.
			mToolSaved=(toolSaved.isEmpty() ? null : Tool.valueOf(toolSaved));
			mTool=Tool.valueOf(dis.readUTF());
			mLastTool=Tool.valueOf(dis.readUTF());
			mFillColour=new Color(dis.readInt());
			mOutlineColour=new Color(dis.readInt());
			// The true flag keeps the alpha, so transparent paper stays transparent after loading.
			mPaperColour=new Color(dis.readInt(), true);
			mBrushStyle= BrushStyle.valueOf(dis.readUTF());
			mLineThickness=dis.readInt();
			mRectangleOutlined=dis.readBoolean();
			mRectangleFilled=dis.readBoolean();
			mRectangleThickness=dis.readInt();
			mEllipseOutlined=dis.readBoolean();
			mEllipseFilled=dis.readBoolean();
			mEllipseThickness=dis.readInt();
			mShapeOutlined=dis.readBoolean();
			mShapeFilled=dis.readBoolean();
			mShapeThickness=dis.readInt();
			int numPoints=dis.readInt();
			// The lists are emptied first so the loaded points replace the current ones.
			shapesX.clear();
			shapesY.clear();
			
			for(int i=0; i<numPoints; i++)
			{
				shapesX.add(dis.readInt());
				shapesY.add(dis.readInt());
			}
			
			mPolygonOutlined=dis.readBoolean();
			mPolygonFilled=dis.readBoolean();
			mPolygonThickness=dis.readInt();
			numPoints=dis.readInt();
			polygonsX.clear();
			polygonsY.clear();
			for(int i=0; i<numPoints; i++)
			{
				polygonsX.add(dis.readInt());
				polygonsY.add(dis.readInt());
			}
			mPolygonStarted=dis.readBoolean();
			mEntered=dis.readBoolean();

			actions = new kcdrawActs( this );
			conditions = new kcdrawCnds( this );
			expressions = new kcdrawExpr( this );

		}
		catch(IOException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Copies the screen area under the object from surf into backSave, making a new buffer only
	 * when the width or height changed; an empty object rectangle skips the copy.
	 */
	public void saveBackground(BufferedImage surf)
	{

		if(ho.hoRect.left<ho.hoRect.right && ho.hoRect.top<ho.hoRect.bottom)
		{
			int w=(ho.hoRect.right-ho.hoRect.left);
			int h=(ho.hoRect.bottom-ho.hoRect.top);
			if(backRect==null
					|| (w!=backRect.right-backRect.left)
					|| (h!=backRect.bottom-backRect.top))
			{
				backSave=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				backRect=new CRect();
			}

			backRect.left=ho.hoRect.left;
			backRect.top=ho.hoRect.top;
			backRect.right=ho.hoRect.left+w;
			backRect.bottom=ho.hoRect.top+h;

			Graphics2D g=backSave.createGraphics();

			//Draw previous background to backSave
			g.drawImage(surf, 0, 0, w, h, ho.hoRect.left, ho.hoRect.top, ho.hoRect.left+w, ho.hoRect.top+h, null);
			g.dispose();		
		}
	}

	/**
	 * Draws the saved area back at its recorded position; nothing happens if no background was
	 * saved or it was discarded.
	 */
	public void restoreBackground(Graphics2D g)
	{
		if(backRect!=null)
			g.drawImage(backSave, backRect.left, backRect.top, backRect.right-backRect.left, backRect.bottom-backRect.top, null);
	}

	public void killBackground()
	{
		//Dispose of background bitmap
		backSave=null;
		backRect=null;
	}

	/**
	 * No font, text colour, collision mask or surface is offered to the host; these methods return
	 * null or 0 and the setters ignore their input.
	 */
	public CFontInfo getRunObjectFont()
	{
		return null;
	}
	public void setRunObjectFont(CFontInfo fi, CRect pRect)
	{
	}

	public int getRunObjectTextColor()
	{
		return 0;
	}
	public void setRunObjectTextColor(int rgb)
	{
	}

	public CMask getRunObjectCollisionMask(int flags)
	{
		return null;
	}

	public BufferedImage getRunObjectSurface()
	{
		return null;
	}

	public void getZoneInfos()
	{
	}

	// Fonctions de d'extensions
	// -------------------------
	public boolean condition(int num, CCndExtension cnd)
	{
		return conditions.get(num, cnd);
	}

	public void action(int num, CActExtension act)
	{
		actions.action(num, act);
	}

	public CValue expression(int num)
	{
		return expressions.get(num);
	}

	/**
	 * Brush styles are also saved by name, so the constant names must stay stable for saved states
	 * to load.
	 */
	public enum BrushStyle
	{ 	
		continuous,
		discontinuous,
		onetouch
	}

}
