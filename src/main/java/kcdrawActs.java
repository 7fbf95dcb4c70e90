/*
 * Turns numbered host actions into changes on the shared CRunkcdraw object and into drawing on its
 * mDrawing image. action() switches on the id, reads colour or integer arguments from the
 * CActExtension at indices 0 and 1, and calls one private method per id. The tool, style, colour
 * and thickness setters only change fields that later drawing and the expression handler read. The
 * Draw methods paint at once, starting from the tool position stored by MoveTool, and then ask the
 * host to redraw. MoveTool therefore has to run before a point, line, rectangle, ellipse or fill
 * for them to start at the intended place.
 */
import Actions.CActExtension;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JColorChooser;

public class kcdrawActs
{
	/**
	 * Drawing object shared with the condition and expression handlers; every action here reads or
	 * writes its fields, so later conditions and expressions see the results.
	 */
	CRunkcdraw thisObject;
	public kcdrawActs( CRunkcdraw thisObject1 ){
		thisObject = thisObject1;
	}
	/**
	 * An id with no case does nothing. Argument 0 is the first action parameter and 1 the second,
	 * each evaluated through thisObject.rh.
	 */
	public void action( int id, CActExtension act )
	{
		switch( id )
		{
		case ACT_MODE_INTERACTIVE:
			SetModeInteractive(  );
			break;
		case ACT_MODE_PASSIVE:
			SetModePassive(  );
			break;
		case ACT_BRUSH:
			SetToolBrush(  );
			break;
		case ACT_LINE:
			SetToolLine(  );
			break;
		case ACT_RECTANGLE:
			SetToolRectangle(  );
			break;
		case ACT_ELLIPSE:
			SetToolEllipse(  );
			break;
		case ACT_SHAPE:
			SetToolShape(  );
			break;
		case ACT_POLYGON:
			SetToolPolygon(  );
			break;
		case ACT_FILL:
			SetToolFill(  );
			break;
		case ACT_COLORPICKER:
			SetToolColorPicker(  );
			break;
		case ACT_ERASER:
			SetToolEraser(  );
			break;
		case ACT_CHANGE_FCOLOR:
			// Colours arrive as ints and are wrapped in Color objects by the Change methods below.
			ChangeFillColor( act.getParamColour(thisObject.rh, 0 ) );
			break;
		case ACT_CHANGE_OCOLOR:
			ChangeOutlineColor( act.getParamColour(thisObject.rh, 0 ) );
			break;
		case ACT_CHANGE_PCOLOR:
			ChangePaperColor( act.getParamColour(thisObject.rh, 0 ) );
			break;
		case ACT_QUERY_FCOLOR:
			QueryFillColor(  );
			break;
		case ACT_QUERY_OCOLOR:
			QueryOutlineColor(  );
			break;
		case ACT_QUERY_PCOLOR:
			QueryPaperColor(  );
			break;
		case ACT_CLEAR_PAPER:
			Clear(  );
			break;
		case ACT_MOVE_TOOL:
			// The two expressions become the stored tool position that every Draw action uses as
			// its start point.
			MoveTool( act.getParamExpression(thisObject.rh, 0 ), act.getParamExpression(thisObject.rh, 1 ) );
			break;
		case ACT_BRUSH_CONTINUOUS:
			SetStyleBrushContinuous(  );
			break;
		case ACT_BRUSH_DISCONTINUOUS:
			SetStyleBrushDiscontinuous(  );
			break;
		case ACT_BRUSH_ONE_TOUCH:
			SetStyleBrushOneTouch(  );
			break;
		case ACT_LINE_THICKNESS:
			SetStyleLineThickness( act.getParamExpression(thisObject.rh, 0 ) );
			break;
		case ACT_RECTANGLE_OUTLINED:
			SetStyleRectangleOutlined(  );
			break;
		case ACT_RECTANGLE_FILLED:
			SetStyleRectangleFilled(  );
			break;
		case ACT_RECTANGLE_OUTLINED_FILLED:
			SetStyleRectangleOutlinedFilled(  );
			break;
		case ACT_RECTANGLE_THICKNESS:
			SetStyleRectangleThickness( act.getParamExpression(thisObject.rh, 0 ) );
			break;
		case ACT_ELLIPSE_OUTLINED:
			SetStyleEllipseOutlined(  );
			break;
		case ACT_ELLIPSE_FILLED:
			SetStyleEllipseFilled(  );
			break;
		case ACT_ELLIPSE_OUTLINED_FILLED:
			SetStyleEllipseOutlinedFilled(  );
			break;
		case ACT_ELLIPSE_THICKNESS:
			SetStyleEllipseThickness( act.getParamExpression(thisObject.rh, 0 ) );
			break;
		case ACT_SHAPE_OUTLINED:
			SetStyleShapeOutlined(  );
			break;
		case ACT_SHAPE_FILLED:
			SetStyleShapeFilled(  );
			break;
		case ACT_SHAPE_OUTLINED_FILLED:
			SetStyleShapeOutlinedFilled(  );
			break;
		case ACT_SHAPE_THICKNESS:
			SetStyleShapeThickness( act.getParamExpression(thisObject.rh, 0 ) );
			break;
		case ACT_POLYGON_OUTLINED:
			SetStylePolygonOutlined(  );
			break;
		case ACT_POLYGON_FILLED:
			SetStylePolygonFilled(  );
			break;
		case ACT_POLYGON_OUTLINED_FILLED:
			SetStylePolygonOutlinedFilled(  );
			break;
		case ACT_POLYGON_THICKNESS:
			SetStylePolygonThickness( act.getParamExpression(thisObject.rh, 0 ) );
			break;
		case ACT_DRAW_POINT:
			DrawPoint(  );
			break;
		case ACT_DRAW_LINE:
			// The arguments give the far end; the near end is the position last set by MoveTool.
			DrawLine( act.getParamExpression(thisObject.rh, 0 ), act.getParamExpression(thisObject.rh, 1 ) );
			break;
		case ACT_DRAW_RECTANGLE:
			DrawRectangle( act.getParamExpression(thisObject.rh, 0 ), act.getParamExpression(thisObject.rh, 1 ) );
			break;
		case ACT_DRAW_ELLIPSE:
			DrawEllipse( act.getParamExpression(thisObject.rh, 0 ), act.getParamExpression(thisObject.rh, 1 ) );
			break;
		case ACT_DRAW_FILL:
			DrawFill(  );
			break;
		case ACT_ALL_THICKNESS:
			SetStyleAllThickness( act.getParamExpression(thisObject.rh, 0 ) );
			break;
		case ACT_SAVE_TOOL:
			SaveTool(  );
			break;
		case ACT_RESTORE_TOOL:
			RestoreTool(  );
			break;
		}
	}
	/**
	 * The ids run from 0 to 46 without gaps, and each has exactly one case in action().
	 */
	final static int ACT_MODE_INTERACTIVE = 0;
	final static int ACT_MODE_PASSIVE = 1;
	final static int ACT_BRUSH = 2;
	final static int ACT_LINE = 3;
	final static int ACT_RECTANGLE = 4;
	final static int ACT_ELLIPSE = 5;
	final static int ACT_SHAPE = 6;
	final static int ACT_POLYGON = 7;
	final static int ACT_FILL = 8;
	final static int ACT_COLORPICKER = 9;
	final static int ACT_ERASER = 10;
	final static int ACT_CHANGE_FCOLOR = 11;
	final static int ACT_CHANGE_OCOLOR = 12;
	final static int ACT_CHANGE_PCOLOR = 13;
	final static int ACT_QUERY_FCOLOR = 14;
	final static int ACT_QUERY_OCOLOR = 15;
	final static int ACT_QUERY_PCOLOR = 16;
	final static int ACT_CLEAR_PAPER = 17;
	final static int ACT_MOVE_TOOL = 18;
	final static int ACT_BRUSH_CONTINUOUS = 19;
	final static int ACT_BRUSH_DISCONTINUOUS = 20;
	final static int ACT_BRUSH_ONE_TOUCH = 21;
	final static int ACT_LINE_THICKNESS = 22;
	final static int ACT_RECTANGLE_OUTLINED = 23;
	final static int ACT_RECTANGLE_FILLED = 24;
	final static int ACT_RECTANGLE_OUTLINED_FILLED = 25;
	final static int ACT_RECTANGLE_THICKNESS = 26;
	final static int ACT_ELLIPSE_OUTLINED = 27;
	final static int ACT_ELLIPSE_FILLED = 28;
	final static int ACT_ELLIPSE_OUTLINED_FILLED = 29;
	final static int ACT_ELLIPSE_THICKNESS = 30;
	final static int ACT_SHAPE_OUTLINED = 31;
	final static int ACT_SHAPE_FILLED = 32;
	final static int ACT_SHAPE_OUTLINED_FILLED = 33;
	final static int ACT_SHAPE_THICKNESS = 34;
	final static int ACT_POLYGON_OUTLINED = 35;
	final static int ACT_POLYGON_FILLED = 36;
	final static int ACT_POLYGON_OUTLINED_FILLED = 37;
	final static int ACT_POLYGON_THICKNESS = 38;
	final static int ACT_DRAW_POINT = 39;
	final static int ACT_DRAW_LINE = 40;
	final static int ACT_DRAW_RECTANGLE = 41;
	final static int ACT_DRAW_ELLIPSE = 42;
	final static int ACT_DRAW_FILL = 43;
	final static int ACT_ALL_THICKNESS = 44;
	final static int ACT_SAVE_TOOL = 45;
	final static int ACT_RESTORE_TOOL = 46;
	private void SetModeInteractive(  )
	{
		// Only flips the flag, which the mode expression reports as "interactive" or "passive".
		thisObject.mInteractive = true;
	}
	private void SetModePassive(  )
	{
		thisObject.mInteractive = false;
	}
	private void SetToolBrush(  )
	{
		// Each tool setter copies the current tool into mLastTool first, keeping one step of
		// history; choosing the same tool twice leaves mLastTool equal to the current tool.
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.brush;
	}
	private void SetToolLine(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.line;
	}
	private void SetToolRectangle(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.rectangle;
	}
	private void SetToolEllipse(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.ellipse;
	}
	private void SetToolShape(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.shape;
	}
	private void SetToolPolygon(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.polygon;
	}
	private void SetToolFill(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.fill;
	}
	private void SetToolColorPicker(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.colorpicker;
	}
	private void SetToolEraser(  )
	{
		thisObject.mLastTool = thisObject.mTool;
		thisObject.mTool = CRunkcdraw.Tool.eraser;
	}
	private void ChangeFillColor( int colour )
	{
		// new Color(int) takes bits 16 to 23 as red, 8 to 15 as green and 0 to 7 as blue with
		// alpha 255, so 0xFF0000 gives opaque red.
		thisObject.mFillColour = new Color( colour );
	}
	private void ChangeOutlineColor( int colour )
	{
		thisObject.mOutlineColour = new Color( colour );
	}
	private void ChangePaperColor( int colour )
	{
		thisObject.mPaperColour = new Color( colour );
	}
	private void QueryFillColor(  )
	{
		// The modal colour chooser, preselected with the current fill colour, is bracketed by
		// pause and resume on the host object.
		thisObject.ho.pause();
		Color colour = JColorChooser.showDialog( thisObject.ho.getJPanel(), "Color", thisObject.mFillColour );
		thisObject.ho.resume();
		// showDialog returns null when the dialog is cancelled, so cancelling keeps the previous
		// colour.
		if ( colour != null )
			thisObject.mFillColour = colour;
	}
	private void QueryOutlineColor(  )
	{
		thisObject.ho.pause();
		Color colour = JColorChooser.showDialog( thisObject.ho.getJPanel(), "Color", thisObject.mOutlineColour );
		thisObject.ho.resume();
		if ( colour != null )
			thisObject.mOutlineColour = colour;
	}
	private void QueryPaperColor(  )
	{
		thisObject.ho.pause();
		Color colour = JColorChooser.showDialog( thisObject.ho.getJPanel(), "Color", thisObject.mPaperColour );
		thisObject.ho.resume();
		if ( colour != null )
			thisObject.mPaperColour = colour;
	}
	private void Clear(  )
	{
		// When mPaper is 1 the image is replaced by a fresh, fully transparent ABGR image sized to
		// the object, discarding earlier drawing; any other value paints the existing image over
		// with the paper colour.
		if ( thisObject.mPaper == 1 )
		{
			thisObject.mDrawing = new BufferedImage( thisObject.ho.getWidth(), thisObject.ho.getHeight(), BufferedImage.TYPE_4BYTE_ABGR );
		}
		else
		{
			Graphics2D g = thisObject.mDrawing.createGraphics();
			g.setBackground( thisObject.mPaperColour );
			// clearRect uses the background colour set just above, not the current drawing colour.
			g.clearRect( 0, 0, thisObject.ho.getWidth(), thisObject.ho.getHeight() );
			g.dispose();
		}
	}
	private void MoveTool( int x, int y )
	{
		// The position is stored as given; outside the image DrawFill does nothing and the other
		// draws are clipped to the image.
		thisObject.mToolManPosX = x;
		thisObject.mToolManPosY = y;
	}
	private void SetStyleBrushContinuous(  )
	{
		// Brush style setters only record the style; nothing is drawn here.
		thisObject.mBrushStyle = CRunkcdraw.BrushStyle.continuous;
	}
	private void SetStyleBrushDiscontinuous(  )
	{
		thisObject.mBrushStyle = CRunkcdraw.BrushStyle.discontinuous;
	}
	private void SetStyleBrushOneTouch(  )
	{
		thisObject.mBrushStyle = CRunkcdraw.BrushStyle.onetouch;
	}
	private void SetStyleLineThickness( int nthick )
	{
		// Clamped to at least 1, so 0 or -5 both become 1; larger values are kept.
		thisObject.mLineThickness = Math.max( 1, nthick );
	}
	private void SetStyleRectangleOutlined(  )
	{
		// Each outlined, filled or outlined-filled setter writes both flags together, so after any
		// of them the style expressions report exactly the chosen style.
		thisObject.mRectangleOutlined = true;
		thisObject.mRectangleFilled = false;
	}
	private void SetStyleRectangleFilled(  )
	{
		thisObject.mRectangleOutlined = false;
		thisObject.mRectangleFilled = true;
	}
	private void SetStyleRectangleOutlinedFilled(  )
	{
		thisObject.mRectangleOutlined = true;
		thisObject.mRectangleFilled = true;
	}
	private void SetStyleRectangleThickness( int nthick )
	{
		thisObject.mRectangleThickness = Math.max( 1, nthick );
	}
	private void SetStyleEllipseOutlined(  )
	{
		thisObject.mEllipseOutlined = true;
		thisObject.mEllipseFilled = false;
	}
	private void SetStyleEllipseFilled(  )
	{
		thisObject.mEllipseOutlined = false;
		thisObject.mEllipseFilled = true;
	}
	private void SetStyleEllipseOutlinedFilled(  )
	{
		thisObject.mEllipseOutlined = true;
		thisObject.mEllipseFilled = true;
	}
	private void SetStyleEllipseThickness( int nthick )
	{
		thisObject.mEllipseThickness = Math.max( 1, nthick );
	}
	private void SetStyleShapeOutlined(  )
	{
		thisObject.mShapeOutlined = true;
		thisObject.mShapeFilled = false;
	}
	private void SetStyleShapeFilled(  )
	{
		thisObject.mShapeOutlined = false;
		thisObject.mShapeFilled = true;
	}
	private void SetStyleShapeOutlinedFilled(  )
	{
		thisObject.mShapeOutlined = true;
		thisObject.mShapeFilled = true;
	}
	private void SetStyleShapeThickness( int nthick )
	{
		thisObject.mShapeThickness = Math.max( 1, nthick );
	}
	private void SetStylePolygonOutlined(  )
	{
		thisObject.mPolygonOutlined = true;
		thisObject.mPolygonFilled = false;
	}
	private void SetStylePolygonFilled(  )
	{
		thisObject.mPolygonOutlined = false;
		thisObject.mPolygonFilled = true;
	}
	private void SetStylePolygonOutlinedFilled(  )
	{
		thisObject.mPolygonOutlined = true;
		thisObject.mPolygonFilled = true;
	}
	private void SetStylePolygonThickness( int nthick )
	{
		thisObject.mPolygonThickness = Math.max( 1, nthick );
	}
	private void DrawPoint(  )
	{
		Graphics2D g = thisObject.mDrawing.createGraphics();
		// A zero-length line at the tool position with a fixed 7-wide round-capped stroke in the
		// outline colour; no thickness setting affects it.
		g.setStroke( new BasicStroke( 7, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
		g.setColor( thisObject.mOutlineColour );
		g.drawLine( thisObject.mToolManPosX, thisObject.mToolManPosY, thisObject.mToolManPosX, thisObject.mToolManPosY );
		g.dispose();
		thisObject.ho.redraw();
	}
	private void DrawLine( int x, int y )
	{
		Graphics2D g = thisObject.mDrawing.createGraphics();
		// Uses mLineThickness and the outline colour; round caps reach half the thickness past
		// each end.
		g.setStroke( new BasicStroke( thisObject.mLineThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
		g.setColor( thisObject.mOutlineColour );
		g.drawLine( thisObject.mToolManPosX, thisObject.mToolManPosY, x, y );
		g.dispose();
		thisObject.ho.redraw();
	}
	private void DrawRectangle( int x, int y )
	{
		Graphics2D g = thisObject.mDrawing.createGraphics();
		// Tool position and (x, y) are turned into a top-left corner and non-negative size: with
		// the tool at (50,40) and target (20,60), wi starts at -30, so minX becomes 20 and wi 30,
		// while he stays 20.
		int minX = thisObject.mToolManPosX, minY = thisObject.mToolManPosY;
		int wi = x - thisObject.mToolManPosX, he = y - thisObject.mToolManPosY;
		if ( wi < 0 )
		{
			minX += wi;
			wi = Math.abs( wi );
		}
		if ( he < 0 )
		{
			minY += he;
			he = Math.abs( he );
		}
		// Fill is painted before the outline so the outline lies on top when both flags are set;
		// with neither flag nothing is drawn, but redraw is still called.
		if ( thisObject.mRectangleFilled )
		{
			g.setColor( thisObject.mFillColour );
			g.fillRect( minX, minY, wi, he );
		}
		if ( thisObject.mRectangleOutlined )
		{
			// The stroke is set only for the outline, as fillRect does not use it.
			g.setStroke( new BasicStroke( thisObject.mRectangleThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
			g.setColor( thisObject.mOutlineColour );
			g.drawRect( minX, minY, wi, he );
		}
		g.dispose();
		thisObject.ho.redraw();
	}
	private void DrawEllipse( int x, int y )
	{
		Graphics2D g = thisObject.mDrawing.createGraphics();
		// Same corner normalisation as DrawRectangle; the ellipse fits inside the resulting box.
		int minX = thisObject.mToolManPosX, minY = thisObject.mToolManPosY;
		int wi = x - thisObject.mToolManPosX, he = y - thisObject.mToolManPosY;
		if ( wi < 0 )
		{
			minX += wi;
			wi = Math.abs( wi );
		}
		if ( he < 0 )
		{
			minY += he;
			he = Math.abs( he );
		}
		if ( thisObject.mEllipseFilled )
		{
			g.setColor( thisObject.mFillColour );
			g.fillOval( minX, minY, wi, he );
		}
		if ( thisObject.mEllipseOutlined )
		{
			g.setStroke( new BasicStroke( thisObject.mEllipseThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
			g.setColor( thisObject.mOutlineColour );
			g.drawOval( minX, minY, wi, he );
		}
		g.dispose();
		thisObject.ho.redraw();
	}
	private void DrawFill(  )
	{
		// The seed colour is the pixel under the tool position, and the fill is limited to the
		// raster bounds. A tool position outside the image fills nothing.
		int x = thisObject.mToolManPosX, y = thisObject.mToolManPosY;
		if ( !thisObject.mDrawing.getRaster().getBounds().contains( x, y ) )
			return;
		// The seed colour comes from getRGB in ARGB form, alpha included, and floodLoop does the
		// fill within the raster bounds.
		thisObject.floodLoop( thisObject.mDrawing.getRaster().getBounds(), x, y, new Color( thisObject.mDrawing.getRGB( x, y ) ) );
		thisObject.ho.redraw();
	}
	private void SetStyleAllThickness( int nthick )
	{
		// Every shape thickness gets the same value with the same clamp to at least 1.
		thisObject.mLineThickness = Math.max( 1, nthick );
		thisObject.mRectangleThickness = Math.max( 1, nthick );
		thisObject.mEllipseThickness = Math.max( 1, nthick );
		thisObject.mShapeThickness = Math.max( 1, nthick );
		thisObject.mPolygonThickness = Math.max( 1, nthick );
	}
	private void SaveTool(  )
	{
		// There is a single save slot, so a second save overwrites the first.
		thisObject.mToolSaved = thisObject.mTool;
	}
	private void RestoreTool(  )
	{
		// A null saved tool leaves the current tool unchanged; restoring does not touch mLastTool.
		if ( thisObject.mToolSaved != null )
			thisObject.mTool = thisObject.mToolSaved;
	}
}
