// Stand-in for the game runtime's rectangle: not part of this project.
package Services;

public class CRect
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
