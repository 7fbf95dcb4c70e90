// Stand-in for the game runtime's object header (ho): not part of this project, only what the pad calls.
package Extensions;

import Conditions.CCndExtension;
import Expressions.CValue;
import RunLoop.CRun;
import Services.CRect;

import java.util.function.IntConsumer;

import javax.swing.JPanel;
import javax.swing.Timer;

public class CExtension
{
	public int hoX;
	public int hoY;
	public int hoImgWidth;
	public int hoImgHeight;
	/** Follows position and size. */
	public CRect hoRect=new CRect();
	/** Bit 2 is set only while a condition of an event that the object pushed is evaluated. */
	public int hoFlags;
	public CRun hoAdRunHeader;

	public CRunExtension ext;
	public JPanel panel;
	public Timer frameLoop;
	/** Told the code of each pushed event that fires. */
	public IntConsumer onEvent;
	/** The text parameter of the expression being evaluated. */
	public CValue expParam;
	int eventParam;

	public void setX(int x)
	{
		hoX=x;
		setRect();
	}

	public void setY(int y)
	{
		hoY=y;
		setRect();
	}

	public void setWidth(int width)
	{
		hoImgWidth=width;
		setRect();
	}

	public void setHeight(int height)
	{
		hoImgHeight=height;
		setRect();
	}

	void setRect()
	{
		hoRect.left=hoX;
		hoRect.top=hoY;
		hoRect.right=hoX+hoImgWidth;
		hoRect.bottom=hoY+hoImgHeight;
	}

	public int getWidth()
	{
		return hoImgWidth;
	}

	public int getHeight()
	{
		return hoImgHeight;
	}

	public JPanel getJPanel()
	{
		return panel;
	}

	public void redraw()
	{
		panel.repaint();
	}

	/** Evaluates condition code at once, with bit 2 of hoFlags set meanwhile, and fires the event when it is true. */
	public void pushEvent(int code, int param)
	{
		eventParam=param;
		hoFlags|=2;
		boolean fires=ext.condition(code, new CCndExtension());
		hoFlags&=~2;
		if(fires)
			onEvent.accept(code);
	}

	public int getEventParam()
	{
		return eventParam;
	}

	public void pause()
	{
		frameLoop.stop();
	}

	public void resume()
	{
		frameLoop.start();
	}

	public CValue getExpParam()
	{
		return expParam;
	}
}
