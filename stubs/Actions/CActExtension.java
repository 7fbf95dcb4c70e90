// Stand-in for the game runtime's action call: not part of this project, only what the pad calls.
package Actions;

import RunLoop.CRun;

public class CActExtension
{
	int[] params;

	public CActExtension(int... params)
	{
		this.params=params;
	}

	public int getParamExpression(CRun rh, int num)
	{
		return params[num];
	}

	/**
	 * The host gives colours as 0x00BBGGRR; the object gets them as java.awt RGB, 0x00RRGGBB.
	 */
	public int getParamColour(CRun rh, int num)
	{
		int c=params[num];
		return ((c&0xFF)<<16) | (c&0xFF00) | ((c>>16)&0xFF);
	}
}
