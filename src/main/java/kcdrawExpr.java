/*
 * Reports the drawing object's current state to the host as CValue results. get() switches on the
 * expression id and returns strings for mode, tool and the style ids, and integers for colours and
 * thicknesses. For the mode, tool and style ids it first reads a string parameter from the host,
 * then calls the getter. Values are read from the fields the action handler sets, so they reflect
 * the latest actions; an unknown id gives the number 0.
 */
import Expressions.CValue;

public class kcdrawExpr
{
	CRunkcdraw thisObject;
	public kcdrawExpr( CRunkcdraw thisObject1 ){
		thisObject = thisObject1;
	}
	public CValue get( int id )
	{
		switch( id )
		{
		case EXP_MODE:
			return GetExpMode( thisObject.ho.getExpParam().getString() );
		case EXP_TOOL:
			return GetExpTool( thisObject.ho.getExpParam().getString() );
		case EXP_FCOLOR:
			return GetExpFcolor(  );
		case EXP_OCOLOR:
			return GetExpOcolor(  );
		case EXP_PCOLOR:
			return GetExpPcolor(  );
		case EXP_BRUSH_STYLE:
			return GetExpBrush_style( thisObject.ho.getExpParam().getString() );
		case EXP_LINE_THICKNESS:
			return GetExpLine_thickness(  );
		case EXP_RECTANGLE_STYLE:
			return GetExpRectangle_style( thisObject.ho.getExpParam().getString() );
		case EXP_RECTANGLE_THICKNESS:
			return GetExpRectangle_thickness(  );
		case EXP_ELLIPSE_STYLE:
			return GetExpEllipse_style( thisObject.ho.getExpParam().getString() );
		case EXP_ELLIPSE_THICKNESS:
			return GetExpEllipse_thickness(  );
		case EXP_SHAPE_STYLE:
			return GetExpShape_style( thisObject.ho.getExpParam().getString() );
		case EXP_SHAPE_THICKNESS:
			return GetExpShape_thickness(  );
		case EXP_POLYGON_STYLE:
			return GetExpPolygon_style( thisObject.ho.getExpParam().getString() );
		case EXP_POLYGON_THICKNESS:
			return GetExpPolygon_thickness(  );
		}
		// Fallback result for ids with no case.
		return new CValue( 0 );
	}
	final static int EXP_MODE = 0;
	final static int EXP_TOOL = 1;
	final static int EXP_FCOLOR = 2;
	final static int EXP_OCOLOR = 3;
	final static int EXP_PCOLOR = 4;
	final static int EXP_BRUSH_STYLE = 5;
	final static int EXP_LINE_THICKNESS = 6;
	final static int EXP_RECTANGLE_STYLE = 7;
	final static int EXP_RECTANGLE_THICKNESS = 8;
	final static int EXP_ELLIPSE_STYLE = 9;
	final static int EXP_ELLIPSE_THICKNESS = 10;
	final static int EXP_SHAPE_STYLE = 11;
	final static int EXP_SHAPE_THICKNESS = 12;
	final static int EXP_POLYGON_STYLE = 13;
	final static int EXP_POLYGON_THICKNESS = 14;
	private CValue GetExpMode( String param )
	{
		if ( thisObject.mInteractive )
			return new CValue( "interactive" );
		else
			return new CValue( "passive" );
	}
	private CValue GetExpTool( String param )
	{
		// The text is whatever mTool.toString() returns for the current tool.
		return new CValue( thisObject.mTool.toString() );
	}
	private CValue GetExpFcolor(  )
	{
		// Packs blue into bits 16 to 23, green into 8 to 15 and red into 0 to 7, dropping alpha:
		// opaque red (255,0,0) gives 255 and pure blue (0,0,255) gives 16711680.
		int colr = thisObject.mFillColour.getBlue()*256*256 + thisObject.mFillColour.getGreen()*256 + thisObject.mFillColour.getRed();
		return new CValue( colr );
	}
	private CValue GetExpOcolor(  )
	{
		// Same packing as the fill colour, applied to the outline colour.
		int colr = thisObject.mOutlineColour.getBlue()*256*256 + thisObject.mOutlineColour.getGreen()*256 + thisObject.mOutlineColour.getRed();
		return new CValue( colr );
	}
	private CValue GetExpPcolor(  )
	{
		// Same packing as the fill colour, applied to the paper colour.
		int colr = thisObject.mPaperColour.getBlue()*256*256 + thisObject.mPaperColour.getGreen()*256 + thisObject.mPaperColour.getRed();
		return new CValue( colr );
	}
	private CValue GetExpBrush_style( String param )
	{
		// onetouch is spelled "one-touch"; other brush styles report their toString text.
		if ( thisObject.mBrushStyle == CRunkcdraw.BrushStyle.onetouch )
			return new CValue( "one-touch" );
		else
			return new CValue( thisObject.mBrushStyle.toString() );
	}
	private CValue GetExpLine_thickness(  )
	{
		return new CValue( thisObject.mLineThickness );
	}
	private CValue GetExpRectangle_style( String param )
	{
		// Both flags give "outlined-filled", fill alone gives "filled", and anything else, neither
		// flag included, gives "outlined". The ellipse, shape and polygon style getters below
		// follow the same rule.
		if ( thisObject.mRectangleFilled & thisObject.mRectangleOutlined )
			return new CValue( "outlined-filled" );
		else if ( thisObject.mRectangleFilled )
			return new CValue( "filled" );
		else
			return new CValue( "outlined" );
	}
	private CValue GetExpRectangle_thickness(  )
	{
		// Already at least 1, since every thickness setter clamps its value.
		return new CValue( thisObject.mRectangleThickness );
	}
	private CValue GetExpEllipse_style( String param )
	{
		if ( thisObject.mEllipseFilled & thisObject.mEllipseOutlined )
			return new CValue( "outlined-filled" );
		else if ( thisObject.mEllipseFilled )
			return new CValue( "filled" );
		else
			return new CValue( "outlined" );
	}
	private CValue GetExpEllipse_thickness(  )
	{
		return new CValue( thisObject.mEllipseThickness );
	}
	private CValue GetExpShape_style( String param )
	{
		if ( thisObject.mShapeFilled & thisObject.mShapeOutlined )
			return new CValue( "outlined-filled" );
		else if ( thisObject.mShapeFilled )
			return new CValue( "filled" );
		else
			return new CValue( "outlined" );
	}
	private CValue GetExpShape_thickness(  )
	{
		return new CValue( thisObject.mShapeThickness );
	}
	private CValue GetExpPolygon_style( String param )
	{
		if ( thisObject.mPolygonFilled & thisObject.mPolygonOutlined )
			return new CValue( "outlined-filled" );
		else if ( thisObject.mPolygonFilled )
			return new CValue( "filled" );
		else
			return new CValue( "outlined" );
	}
	private CValue GetExpPolygon_thickness(  )
	{
		return new CValue( thisObject.mPolygonThickness );
	}
}
