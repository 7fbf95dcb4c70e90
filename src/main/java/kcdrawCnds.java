/*
 * Answers the two mouse conditions by testing the mouse position held in rh against the object's
 * box at hoX and hoY with its current width and height. get() returns false for any other id.
 */
import Conditions.CCndExtension;

public class kcdrawCnds
{
	CRunkcdraw thisObject;
	public kcdrawCnds( CRunkcdraw thisObject1 ){
		thisObject = thisObject1;
	}
	public boolean get( int id, CCndExtension cnd )
	{
		switch( id )
		{
		case CND_MOUSE_ENTER:
			return IsMouseEnter(  );
		case CND_MOUSE_EXIT:
			return IsMouseExit(  );
		}
		return false;
	}
	final static int CND_MOUSE_ENTER = 0;
	final static int CND_MOUSE_EXIT = 1;
	private boolean IsMouseEnter( )
	{
		// object flag bit 2 makes the condition true regardless of the mouse position
		if ( ( thisObject.ho.hoFlags & 2 ) != 0 )
			return true;
		int xMouse = thisObject.rh.rh2MouseX;
		int yMouse = thisObject.rh.rh2MouseY;
		int sprW = thisObject.ho.getWidth();
		int sprH = thisObject.ho.getHeight();
		// The box is half-open: with hoX 100 and width 50, x from 100 to 149 is inside and 150 is
		// outside. Exit is the exact negation of enter, except that the flag makes both true.
		if ( xMouse >= thisObject.ho.hoX && xMouse < thisObject.ho.hoX + sprW && yMouse >= thisObject.ho.hoY && yMouse < thisObject.ho.hoY + sprH )
			return true;
		return false;
	}
	private boolean IsMouseExit( )
	{
		// object flag bit 2 makes the condition true regardless of the mouse position
		if ( ( thisObject.ho.hoFlags & 2 ) != 0 )
			return true;
		int xMouse = thisObject.rh.rh2MouseX;
		int yMouse = thisObject.rh.rh2MouseY;
		int sprW = thisObject.ho.getWidth();
		int sprH = thisObject.ho.getHeight();
		if ( xMouse >= thisObject.ho.hoX && xMouse < thisObject.ho.hoX + sprW && yMouse >= thisObject.ho.hoY && yMouse < thisObject.ho.hoY + sprH )
			return false;
		return true;
	}
}
